package pay.net;

import app.util4.DevLogger;

/**
 * The pay module's log; lines show when the app's debug log is on (see DevLogger).
 */
public class Logger2 {
    /**
     * log, log2 and debug write the same debug line; only error differs.
     */
    public static void log(String tag, String msg) {
        DevLogger.debug(tag, msg);
    }

    public static void log2(String tag, String msg) {
        DevLogger.debug(tag, msg);
    }

    public static void debug(String tag, String msg) {
        DevLogger.debug(tag, msg);
    }

    public static void error(String tag, String msg) {
        DevLogger.errorTagged(tag, msg);
    }
}
