/*
 * Sends debug and info messages to DevLogger only when a flag, read once from the online
 * configuration when the class initializes, is on. The public key strings are decoded by
 * StringDecoder at that same time.
 */
package app.debuglog;

import com.common.common.CommonEventSender;

import app.util4.DevLogger;
import app.util4.StringUtils;
import codec.StringDecoder;

public class OnlineLogger {

    public static String firstKey = StringDecoder.decode(new byte[]{} ,new byte[]{});
    public static String secondKey = StringDecoder.decode(new byte[]{} ,new byte[]{});
    public static String thirdKey = StringDecoder.decode(new byte[]{} ,new byte[]{});
    public static String fourthKey = StringDecoder.decode(new byte[]{} ,new byte[]{});
    public static String fifthKey = StringDecoder.decode(new byte[]{} ,new byte[]{});

    public static String sixthKey = StringDecoder.decode(new byte[]{} ,new byte[]{});
    public static String seventhKey = StringDecoder.decode(new byte[]{} ,new byte[]{});

    public static String eighthKey = StringDecoder.decode(new byte[]{} ,new byte[]{});
    public static String ninthKey = StringDecoder.decode(new byte[]{} ,new byte[]{});

    public static String tenthKey = StringDecoder.decode(new byte[]{} ,new byte[]{});

    private static String onlineConfigKey = StringDecoder.decode(new byte[]{} ,new byte[]{});
    /**
     * The value is parsed as an int with default 0, so a missing or non-numeric value leaves
     * logging off and any nonzero value turns it on. The flag is never read again afterwards.
     */
    private static boolean loggingEnabled = StringUtils.parseInt(CommonEventSender.getOnlineConfigParams(onlineConfigKey), 0) != 0;

    public static void logDebug(String message) {
        if (loggingEnabled) {
            DevLogger.debugDefault(message);
        }
    }

    public static void logInfo(String message) {
        if (loggingEnabled) {
            DevLogger.infoDefault(message);
        }
    }
}
