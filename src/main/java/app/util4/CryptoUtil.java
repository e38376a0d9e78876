package app.util4;

import com.common.common.UserAppEnv;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Request encoding for the own servers: the payload is encrypted by the native library (action
 * "3", as the other request builders call it), signed and digested with MD5.
 */
public class CryptoUtil {

    /** The payload as the native library encrypts it, in text form. */
    public static String encrypt(String data) {
        // Action "3" selects the native encryption; a byte[] result becomes one-line Base64,
        // anything else its text, and null gives "".
        return StringUtils.encode(UserAppEnv.getAppEnv().jniCall("3", data));
    }

    /** The encrypted payload, URL-encoded for the ENCODE_DATA query value. */
    public static String encode(String data) {
        try {
            // URL-encoded because Base64 can carry +, / and =, which would change meaning in a
            // query value.
            return URLEncoder.encode(encrypt(data), "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            // UTF-8 is always supported in Java, so this is not reached.
            throw new IllegalStateException(e);
        }
    }

    /** The request signature: the MD5 hex of the plain payload. */
    public static String sign(String data) {
        // Signs the plain payload, not the encrypted one.
        return digest(data);
    }

    /** Lower-case MD5 hex of the text's UTF-8 bytes. */
    public static String digest(String data) {
        try {
            byte[] hash = MessageDigest.getInstance("MD5").digest(data.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder(hash.length * 2);
            for (byte b : hash) {
                // The mask keeps negative bytes from sign-extending: (byte) -1 gives "ff", not
                // "ffffffff".
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
