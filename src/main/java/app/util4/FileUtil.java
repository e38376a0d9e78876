package app.util4;

import android.content.Context;
import android.net.Uri;

import java.io.File;

/**
 * Paths and URIs of the app's private files.
 */
public class FileUtil {

    /** Absolute path of the app's private files folder. */
    public static String getFilePath(Context context) {
        return context.getFilesDir().getAbsolutePath();
    }

    /** A file: URI of the file (no FileProvider is declared). */
    public static Uri getUriForFile(Context context, File file) {
        // A file: URI handed to another app on Android 7 or later throws FileUriExposedException.
        return Uri.fromFile(file);
    }
}
