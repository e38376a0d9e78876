/*
 * Generates a fresh 2048-bit RSA key pair, signs a purchase JSON with the private key, and passes
 * the Base64 public key and signature to SignatureVerifier.verifyPurchase. The untouched data must
 * verify, while the same signature over changed data, or an empty key, must be refused.
 */
package pay.google.billing;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;

/** The purchase signature check is a real RSA check: only the key's own signature of the data passes. */
@RunWith(RobolectricTestRunner.class)
public class SignatureVerifierTest {

    @Test
    public void onlyTheKeysSignatureOfTheSameDataVerifies() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair keys = generator.generateKeyPair();
        String data = "{\"productIds\":[\"ball.sort.water.puzzle.richpack\"],\"purchaseToken\":\"t\"}";
        // SHA1withRSA over the UTF-8 bytes; verifyPurchase has to check with this same algorithm
        // and encoding for the first assertion to pass.
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(keys.getPrivate());
        signer.update(data.getBytes(StandardCharsets.UTF_8));
        String signature = Base64.encodeToString(signer.sign(), Base64.NO_WRAP);
        // The key goes in as Base64 of its X.509 encoding, without line breaks, which is the form
        // verifyPurchase is handed.
        String publicKey = Base64.encodeToString(keys.getPublic().getEncoded(), Base64.NO_WRAP);

        assertTrue(SignatureVerifier.verifyPurchase(publicKey, data, signature));
        assertFalse(SignatureVerifier.verifyPurchase(publicKey, data.replace("richpack", "megapack"), signature));
        assertFalse(SignatureVerifier.verifyPurchase("", data, signature));
    }
}
