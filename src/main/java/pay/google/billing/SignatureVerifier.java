/*
 * Verifies a purchase signature: verifyPurchase rejects blank inputs, builds the RSA key through
 * generatePublicKey, then checks the UTF-8 bytes of the purchase JSON against the base64-decoded
 * signature.
 */
package pay.google.billing;

import android.text.TextUtils;
import android.util.Base64;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

/**
 * Checks that Google Play signed a purchase: the app's base64 X.509 RSA key must verify the
 * SHA1withRSA signature of the purchase JSON. Missing data (a blank key included) never verifies.
 */
public class SignatureVerifier {
    public static boolean verifyPurchase(String base64PublicKey, String signedData, String signature)
            throws IOException {
        if (TextUtils.isEmpty(base64PublicKey) || TextUtils.isEmpty(signedData) || TextUtils.isEmpty(signature)) {
            return false;
        }
        // A malformed key does not give false: generatePublicKey throws IOException, which reaches
        // the caller.
        PublicKey key = generatePublicKey(base64PublicKey);
        try {
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(key);
            verifier.update(signedData.getBytes(StandardCharsets.UTF_8));
            // Bad base64 in the signature raises IllegalArgumentException, caught below as a
            // failed check.
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return false;
        }
    }

    private static PublicKey generatePublicKey(String encodedPublicKey) throws IOException {
        try {
            byte[] decodedKey = Base64.decode(encodedPublicKey, Base64.DEFAULT);
            return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(decodedKey));
        } catch (InvalidKeySpecException | IllegalArgumentException e) {
            // Key text that doesn't decode as base64 or parse as an X.509 key becomes an
            // IOException; other security errors, such as no RSA key factory, become
            // IllegalStateException.
            throw new IOException("Invalid key specification: " + e);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
