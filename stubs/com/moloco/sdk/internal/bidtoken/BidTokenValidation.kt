// Stand-in for the Moloco SDK's bid token validation types: the validator contract, the token's expiry and the
// dispatcher the validation runs on.
package com.moloco.sdk.internal.bidtoken

import com.moloco.sdk.internal.Result
import com.moloco.sdk.internal.SdkError
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

interface BidTokenValidator {
    suspend fun decodeToken(token: String): Result<TokenExpiry, SdkError>
}

/** The token's "exp" claim, in seconds since the epoch. */
data class TokenExpiry(val exp: Long)

fun bidTokenDispatcher(): CoroutineDispatcher = Dispatchers.Default
