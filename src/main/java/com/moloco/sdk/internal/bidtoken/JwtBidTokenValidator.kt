/*
 * Reads the expiry claim from a bid token on the bid token dispatcher and turns any parsing
 * failure into an error result.
 */
package com.moloco.sdk.internal.bidtoken

import android.util.Base64
import com.moloco.sdk.internal.Result
import com.moloco.sdk.internal.SdkError
import kotlinx.coroutines.withContext
import org.json.JSONObject

internal class JwtBidTokenValidator : BidTokenValidator {
    override suspend fun decodeToken(
        token: String
    ): Result<TokenExpiry, SdkError> = withContext(bidTokenDispatcher()) {
        try {
            // Takes the text after the first colon, then its second dot-separated segment; a
            // missing piece throws and lands in the catch.
            val tokenJwtBase64 = token.split(':')[1].split(".")[1]
            val decodedJwtObject =
                JSONObject(
                    Base64.decode(tokenJwtBase64, Base64.URL_SAFE).decodeToString()
                )
            val exp = decodedJwtObject.getLong("exp")
            Result.Success(
                TokenExpiry(exp = exp)
            )
        } catch (e: Exception) {
            // Failures carry the exception text and the fixed code -1.
            Result.Failure(
                SdkError(
                    message = e.toString(),
                    code = -1
                )
            )
        }
    }
}
