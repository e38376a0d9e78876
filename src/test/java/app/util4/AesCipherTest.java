/*
 * Round-trips text through AesCipher with a 16-byte key and checks the failure cases: decrypting
 * with a different key or an empty key, and encrypting with an empty key, each give null rather
 * than text or an exception.
 */
package app.util4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AesCipherTest {

    private static final String KEY = "k3y-of-16-bytes!";
    private static final String IV = "0000000000000000";

    @Test
    public void encryptedTextDecryptsWithTheSameKeyAndTheCallersIv() {
        String plain = "{\"code\":\"0000\",\"paramValueMap\":{\"age_control\":\"1\"}}";
        String encrypted = AesCipher.encrypt(plain, KEY);
        assertNotEquals(plain, encrypted);
        // encrypt takes no IV while decrypt does, and the round trip succeeds here only because
        // this IV matches the one encrypt used.
        assertEquals(plain, AesCipher.decrypt(encrypted, KEY, IV));
    }

    @Test
    public void anEmptyOrWrongKeyGivesNullInsteadOfText() {
        String encrypted = AesCipher.encrypt("cached value", KEY);
        assertNull(AesCipher.decrypt(encrypted, "another-16-bytes", IV));
        assertNull(AesCipher.decrypt(encrypted, "", IV));
        assertNull(AesCipher.encrypt("cached value", ""));
    }
}
