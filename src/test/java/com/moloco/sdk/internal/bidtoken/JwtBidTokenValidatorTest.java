/*
 * Tests JwtBidTokenValidator.decodeToken, a suspend function, by calling it from Java through
 * runBlocking and inspecting the Result it returns. jwt builds a token from a v1 prefix, fixed
 * header and signature parts, and the test's JSON as the payload. A payload with an exp claim
 * decodes to a TokenExpiry, and one without it fails with code -1.
 */
package com.moloco.sdk.internal.bidtoken;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import com.moloco.sdk.internal.Result;
import com.moloco.sdk.internal.SdkError;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

/** The Moloco bid token validator reads the JWT payload of a "prefix:header.payload.signature" token. */
@RunWith(RobolectricTestRunner.class)
public class JwtBidTokenValidatorTest {

    private static Object decode(String token) throws InterruptedException {
        // The lambda takes the continuation runBlocking supplies and passes it as decodeToken's
        // last argument, which is the Java form of a suspend call.
        return BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, continuation) -> new JwtBidTokenValidator().decodeToken(token, continuation));
    }

    private static String jwt(String payloadJson) {
        // URL_SAFE, NO_PADDING and NO_WRAP together give the unpadded, single-line base64url that
        // JWT parts use.
        String payload = Base64.encodeToString(payloadJson.getBytes(StandardCharsets.UTF_8),
                Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
        return "v1:eyJhbGciOiJIUzI1NiJ9." + payload + ".c2ln";
    }

    /** JWT parts are base64url: this payload's encoding holds a '-', which plain base64 refuses. */
    @Test
    public void readsTheExpiryClaimOfABase64UrlPayload() throws Exception {
        Object result = decode(jwt("{\"sub\":\"bidder~?\",\"exp\":1700000000}"));

        assertEquals(new TokenExpiry(1700000000L), ((Result.Success<?, ?>) result).getValue());
    }

    @Test
    public void refusesATokenWithoutExpiry() throws Exception {
        Object result = decode(jwt("{\"sub\":\"bidder\"}"));

        assertTrue(result instanceof Result.Failure);
        // The failure's value is an SdkError, and its code is what tells this refusal apart.
        assertEquals(-1, ((SdkError) ((Result.Failure<?, ?>) result).getValue()).getCode());
    }
}
