/*
 * Decides once, in init, whether this app may write to logcat, and routes every logging call
 * through two printers that apply that decision. The flag turns on when any of these holds: a
 * debug build setting, a stored preference string of "true", enabled adb on API 21 or 22 with
 * AppLocation set to 1, or a marker file on external storage. The print-based methods log only if
 * the flag or UserAppHelper's debug mode is on. The debugAlways path ignores both.
 */
package app.util4;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.util.Log;

import app.payment.config.MarketConfig;
import app.payment.config.PayConstantReader;
import app.payment.config.UserAppHelper;

import com.common.common.utils.SharedPreferencesUtil;

import java.io.File;

public class DevLogger {
    private static final String TAG = "COM-SDK_DEV";
    /**
     * Set only when shouldLog reaches the marker-file check; it stays null if an earlier condition
     * already enabled logging.
     */
    public static String logFilePath;
    /**
     * False until init runs, so print-based calls made before init are dropped unless
     * UserAppHelper reports debug mode.
     */
    public static boolean enabled;
    public static void init(Context c) {
        enabled = shouldLog(c);
    }
    public static boolean isEnabled() {
        return enabled;
    }
    /**
     * Checks its sources in a fixed order and returns on the first match, so later sources are not
     * read once one of them says yes.
     */
    private static boolean shouldLog(Context context) {
        if (MarketConfig.debugEnabled) {
            return true;
        }
        SharedPreferencesUtil pref= SharedPreferencesUtil.getInstance();
        String enFlagStr=pref.getString(context, "apptool_log","");
        boolean enFlag = "true".equals(enFlagStr);
        if (enFlag) {
            return true;
        } else {
            // On API 21 and 22 both conditions must hold, AppLocation equal to 1 and the
            // adb_enabled setting above 0; otherwise control falls through to the file check.
            if (Build.VERSION.SDK_INT == 21 || Build.VERSION.SDK_INT == 22) {
                int appLoc = PayConstantReader.getInt("AppLocation", 0);
                if (appLoc == 1) {
                    int adbCheck = Settings.Secure.getInt(context.getContentResolver(), "adb_enabled", 0);
                    if (adbCheck > 0) {
                        return true;
                    }
                }
            }
            // Logging is also on when the test marker file exists on external storage.
            String appkey = CommonUtil.readBuildAppKey(MarketConfig.appType.name, context);
            // For an app key K the file checked is <external storage
            // root>/APP_TOOLS/K_CommonTestModel.
            logFilePath = Environment.getExternalStorageDirectory().getAbsolutePath()
                    + File.separator + "APP_TOOLS" + File.separator + appkey + "_CommonTestModel";
            return new File(logFilePath).exists();
        }
    }
    private static void print(String tag, String msg, final int priority) {
        if (tag == null || msg == null) {
            return;
        }
        // Either switch is enough; logging is skipped only when both are off.
        if (!enabled && !UserAppHelper.isDebugMode()) {
            return;
        }
        // Codes: 0 goes to debug, 1 to error and 2 to info; any other value is dropped silently.
        switch (priority) {
            case 0:
                Log.d(tag, msg);
                break;
            case 1:
                Log.e(tag, msg);
                break;
            case 2:
                Log.i(tag, msg);
                break;
            default:
                break;
        }
    }
    // Logs regardless of the enabled flag; priority 2 also writes an error entry.
    private static void printAlways(String tag, String msg, final int priority) {
        if (tag == null || msg == null) {
            return;
        }
        switch (priority) {
            case 0:
                Log.d(tag, msg);
                break;
            case 1:
                Log.e(tag, msg);
                break;
            case 2:
                Log.i(tag, msg);
                Log.e(tag, msg);
                break;
            default:
                break;
        }
    }
    public static void errorWithDefaultTag(String msg) {
        print(TAG, msg, 1);
    }
    public static void errorTagged(String tag, String msg) {
        print(tag, msg, 1);
    }
    public static void error(String msg) {
        errorTagged(TAG, msg);
    }
    public static void errorWithTag(String tag, String msg) {
        print(tag, msg, 1);
    }
    public static void errorWithThrowable(String tag, String msg, Throwable th) {
        // The message and the throwable text are joined with no separator, for example "fail" and
        // "timeout" become "failtimeout".
        print(tag, msg + th.getMessage(), 1);
    }
    public static void debugTagged(String msg) {
        print(TAG, msg, 0);
    }
    public static void debug(String tag, String msg) {
        print(tag, msg, 0);
    }
    public static void debugWithTag(String tag, String msg) {
        print(tag, msg, 0);
    }
    public static void debugDefault(String msg) {
        debug(TAG, msg);
    }
    public static void debugNoTag(String msg) {
        // Uses an empty tag and the always path, so this logs even when the flag is off.
        debugAlways("", msg);
    }
    public static void debugAlways(String tag, String msg) {
        printAlways(tag, msg, 0);
    }
    public static void info(String tag, String msg) {
        print(tag, msg, 2);
    }
    public static void infoDefault(String msg) {
        info(TAG, msg);
    }
}
