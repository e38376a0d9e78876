package app.util4;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES of the encrypted server answers and cached values: PKCS5 padding, CBC with the given IV
 * (ECB when the IV is null), Base64 text. The key is the UTF-8 bytes of the key text (16, 24 or
 * 32 bytes).
 */
public class AesCipher {

    /** The IV every caller passes; encrypt uses it too, so its output decrypts with it. */
    private static final String DEFAULT_IV = "0000000000000000";

    /** Base64 of the AES/CBC encrypted text; null when the key is not a valid AES key. */
    public static String encrypt(String plain, String key) {
        try {
            // Encrypt always uses CBC with DEFAULT_IV; a null plain text throws inside the try and
            // comes back as null.
            byte[] data = newCipher(Cipher.ENCRYPT_MODE, key, DEFAULT_IV).doFinal(plain.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(data, Base64.NO_WRAP);
        } catch (Exception e) {
            return null;
        }
    }

    /** The text of Base64 AES data; null when it does not decrypt with this key and IV. */
    public static String decrypt(String base64, String key, String iv) {
        try {
            // Bad Base64, a wrong key or IV and bad padding all end in null, so callers cannot
            // tell them apart.
            byte[] data = newCipher(Cipher.DECRYPT_MODE, key, iv).doFinal(base64Decode(base64));
            return new String(data, StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    public static byte[] base64Decode(String text) {
        return Base64.decode(text, Base64.DEFAULT);
    }

    private static Cipher newCipher(int mode, String key, String iv) throws Exception {
        // The UTF-8 byte count picks AES-128/192/256; any other count, multi-byte characters
        // included, fails in init and gives null.
        SecretKeySpec keySpec = new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES");
        Cipher cipher;
        if (iv == null) {
            // ECB takes no IV; passing a null IV to decrypt selects it.
            cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(mode, keySpec);
        } else {
            cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // The IV must be 16 UTF-8 bytes, one AES block; the 16-character DEFAULT_IV is.
            cipher.init(mode, keySpec, new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
        }
        return cipher;
    }
}
