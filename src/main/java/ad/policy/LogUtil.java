package ad.policy;

import app.util4.DevLogger;

/**
 * Ad-side log helpers over {@link DevLogger} (tag "DAU-Ads").
 */
public final class LogUtil {
    private static final String TAG = "DAU-Ads";

    private LogUtil() {
    }

    /**
     * Logs whether or not the developer log is enabled, unlike LogDByDebug.
     */
    public static void LogD(String msg) {
        DevLogger.debugAlways(TAG, msg);
    }

    /** Logs only while the developer log is enabled. */
    public static void LogDByDebug(String msg) {
        DevLogger.debug(TAG, msg);
    }

    public static void LogE(String msg) {
        DevLogger.errorTagged(TAG, msg);
    }
}
