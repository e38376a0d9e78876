package permission;

import android.util.Log;

/**
 * Stand-in for that ad SDK's permission helper, which app.config.AdConfig2 starts on Android 5.1
 * and older: it only logs the call (tag PermissionHelper).
 */
public final class PermissionHelper {
    private PermissionHelper() {
    }

    public static void init() {
        Log.i("PermissionHelper", "init");
    }
}
