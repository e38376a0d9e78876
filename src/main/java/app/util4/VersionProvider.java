/*
 * Reads the installed app's own version through one shared instance. Each getter looks the package
 * info up again on every call. A failed lookup becomes a neutral default ("" or 0) rather than an
 * exception.
 */
package app.util4;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * The installed app's version name and code, read from the package manager.
 */
public class VersionProvider {

    /**
     * Created eagerly and holds no state, so every caller shares it without any setup call.
     */
    private static final VersionProvider INSTANCE = new VersionProvider();

    public static VersionProvider getInstance() {
        return INSTANCE;
    }

    /** versionName, "" when unknown. */
    public String getVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    /** versionCode, 0 when unknown. */
    public int getVersionNo(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            // Flag 0 requests no extra info sections; a NameNotFoundException becomes null, which
            // both getters check before reading a field.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
