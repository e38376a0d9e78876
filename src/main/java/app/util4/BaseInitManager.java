package app.util4;

/**
 * Market package mapping used when the store of a channel is looked up. No package of the
 * market table is known to need a replacement, so every package is kept as it is.
 */
public class BaseInitManager {

    public static boolean needsConversion(String marketPackage) {
        // Always false; convert likewise returns its input unchanged.
        return false;
    }

    public static String convert(String marketPackage) {
        return marketPackage;
    }
}
