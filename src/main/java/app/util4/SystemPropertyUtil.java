package app.util4;

import java.lang.reflect.Method;

/**
 * Reads Android system properties (android.os.SystemProperties is hidden, so by reflection).
 */
public class SystemPropertyUtil {

    /** The property as an int, or the default when it is missing, not a number or unreadable. */
    public static int getInt(String key, int defaultValue) {
        // Catches every reflection failure, such as the class being absent off-device, so callers
        // never see an exception.
        try {
            Method getInt = Class.forName("android.os.SystemProperties").getMethod("getInt", String.class, int.class);
            return (Integer) getInt.invoke(null, key, defaultValue);
        } catch (Exception e) {
            return defaultValue;
        }
    }
}
