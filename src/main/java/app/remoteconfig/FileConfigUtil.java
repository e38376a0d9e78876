/*
 * Static helpers that the config classes share for debug logging, app-private file I/O and AES
 * wrapping of cached strings. encryptWithPrefix puts the value from UserAppHelper.getPayChannel()
 * in front of the ciphertext. decryptLocal decrypts a string only when it starts with that same
 * prefix, so values written by one can be read back by the other while the channel stays the same.
 * writeFile, readFile, fileExists and deleteLocalFile all work on files in the app's private files
 * directory.
 */
package app.remoteconfig;

import app.payment.config.UserAppHelper;

import android.content.Context;
import android.text.TextUtils;

import app.util4.AesCipher;
import app.util4.DevLogger;

import codec.StringDecoder;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class FileConfigUtil {

    /**
     * Shared key for encryptWithPrefix, decryptLocal and decrypt, resolved once when the class
     * loads.
     */
    private static final String cipherKey = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static void logNewOnlineParams(String message) {
        DevLogger.debug("COM-NewOnlineParams", message);
    }

    public static void logGameCallback(String message) {
        DevLogger.debug("COM-NewOnlineParams_gameCallback", message);
    }

    /**
     * Checks Context.getFilesDir(), the directory where openFileOutput in writeFile places its
     * files.
     */
    public static boolean fileExists(Context context, String filename) {
        File file = new File(context.getFilesDir(), filename);
        return file.exists();
    }

    public static boolean deleteLocalFile(Context context, String filename) {
        return context.deleteFile(filename);
    }

    public static String encryptWithPrefix(String value) {
        return UserAppHelper.getPayChannel() + AesCipher.encrypt(value, cipherKey);
    }

    /**
     * Strings without the prefix, including null or empty ones, come back unchanged, so plain
     * values still read as-is; example: with prefix P, the text Pxyz has P stripped and only xyz
     * is decrypted.
     */
    public static String decryptLocal(String value) {
        String userTag = UserAppHelper.getPayChannel();
        if (!TextUtils.isEmpty(value) && value.startsWith(userTag)) {
            value = AesCipher.decrypt(value.substring(userTag.length()), cipherKey, "0000000000000000");
        }
        return value;
    }

    /**
     * Unlike decryptLocal, this expects bare ciphertext with no channel prefix.
     */
    public static String decrypt(String value) {
        return AesCipher.decrypt(value, cipherKey, "0000000000000000");
    }

    /**
     * MODE_PRIVATE replaces any existing content. On any write failure, including a null content,
     * the file is deleted so a partly written file is not left behind, and the error is only
     * printed, not thrown.
     */
    public static void writeFile(Context context, String filename, String content) {
        FileOutputStream outputStream = null;
        try {
            outputStream = context.openFileOutput(filename, Context.MODE_PRIVATE);
            outputStream.write(content.getBytes());
        } catch (Exception e) {
            deleteLocalFile(context, filename);
            e.printStackTrace();
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Line breaks are dropped, because readLine strips them and the lines are appended back to
     * back. A missing file raises FileNotFoundException, an IOException, so the caller gets an
     * empty string rather than an exception, and a read that fails midway returns what was read so
     * far.
     */
    public static String readFile(Context context, String filename) {
        FileInputStream inputStream = null;
        StringBuilder stringBuilder = new StringBuilder();
        try {
            inputStream = context.openFileInput(filename);
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                stringBuilder.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return stringBuilder.toString();
    }
}
