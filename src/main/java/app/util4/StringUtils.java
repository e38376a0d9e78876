package app.util4;

import android.text.TextUtils;
import android.util.Base64;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Null-safe conversions of config, map and SDK values (Strings, Numbers, Booleans) to text and
 * numbers. A null, empty or unparsable value gives the default (0, "" or false where none is
 * passed). Several callers name the same conversion differently; those names are one-liners
 * over the core methods.
 */
public class StringUtils {

    /** Formats billing period times (date and time, as the request builders send them). */
    public static final SimpleDateFormat ByteStringDecoder = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

    // ---- text

    /** The value's text, "" for null. */
    public static String valueOf(Object value) {
        // Only null maps to "", so the text "null" never appears; Numbers and Booleans give
        // String.valueOf text.
        return value == null ? "" : String.valueOf(value);
    }

    /** The value's text, or the default when it is null or empty. */
    public static String getString(Object value, String defaultValue) {
        String text = valueOf(value);
        // Not trimmed, unlike the number parsers: " " is returned as it is, not replaced by the
        // default.
        return TextUtils.isEmpty(text) ? defaultValue : text;
    }

    public static String getString(Object value) {
        return valueOf(value);
    }

    public static String asString(Object value) {
        return valueOf(value);
    }

    public static String safeString(Object value) {
        return valueOf(value);
    }

    public static String toText(Object value) {
        return valueOf(value);
    }

    public static String intToString(int value) {
        return valueOf(value);
    }

    public static String doubleToString(double value) {
        // Plain Java double text with no rounding or grouping: 2 gives "2.0", 1e7 gives "1.0E7".
        return valueOf(value);
    }

    public static String formatDouble(double value) {
        // Same text as doubleToString, not a formatted number.
        return valueOf(value);
    }

    public static String formatMicros(double value) {
        // No scaling: the value is printed as it is, not divided.
        return valueOf(value);
    }

    public static String format(Object value) {
        return valueOf(value);
    }

    public static String formatId(int value) {
        return valueOf(value);
    }

    public static String getAdzTag(int value) {
        return valueOf(value);
    }

    public static String getStringOrDefault(Object value, String defaultValue) {
        return getString(value, defaultValue);
    }

    public static String toStringOrDefault(Object value, String defaultValue) {
        return getString(value, defaultValue);
    }

    public static String parseString(Object value, String defaultValue) {
        return getString(value, defaultValue);
    }

    public static String valueOrDefault(Object value, String defaultValue) {
        return getString(value, defaultValue);
    }

    /** Text of an encrypted request value: byte[] as Base64 (one line), anything else as text. */
    public static String encode(Object value) {
        // Only byte[] is Base64-encoded; other arrays give their object text.
        return value instanceof byte[] ? toBase64((byte[]) value) : valueOf(value);
    }

    public static String normalize(Object value) {
        return encode(value);
    }

    public static String toBase64(byte[] data) {
        // NO_WRAP keeps the text on one line, so it can sit in a request value.
        return data == null ? "" : Base64.encodeToString(data, Base64.NO_WRAP);
    }

    // ---- numbers

    /** Numbers keep their value; text is parsed (a decimal text is truncated for int/long). */
    public static double parseDouble(Object value, double defaultValue) {
        if (value instanceof Number) {
            // A Number keeps its value without parsing; only text is trimmed and parsed.
            return ((Number) value).doubleValue();
        }
        String text = valueOf(value).trim();
        if (text.isEmpty()) {
            return defaultValue;
        }
        try {
            // Java's parser also accepts "NaN", "Infinity" and a trailing d or f, e.g. "1.5f"
            // gives 1.5.
            return Double.parseDouble(text);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static long parseLong(Object value, long defaultValue) {
        if (value instanceof Number) {
            // longValue truncates: a Double 3.9 gives 3.
            return ((Number) value).longValue();
        }
        String text = valueOf(value).trim();
        // Empty text fails here too, then parseDouble returns NaN for it, so the default comes
        // back.
        try {
            return Long.parseLong(text);
        } catch (NumberFormatException e) {
            double parsed = parseDouble(text, Double.NaN);
            // Decimal text truncates toward zero: "-2.7" gives -2; the text "NaN" gives the
            // default, and "1e20" saturates at Long.MAX_VALUE.
            return Double.isNaN(parsed) ? defaultValue : (long) parsed;
        }
    }

    public static int parseInt(Object value, int defaultValue) {
        // Narrowing keeps the low 32 bits: 4294967297 gives 1, so large values wrap rather than
        // clamp.
        return (int) parseLong(value, defaultValue);
    }

    public static int toInt(Object value, int defaultValue) {
        return parseInt(value, defaultValue);
    }

    public static int toInt(Object value) {
        return parseInt(value, 0);
    }

    public static int getInt(Object value, int defaultValue) {
        return parseInt(value, defaultValue);
    }

    public static int toIntOrDefault(Object value, int defaultValue) {
        return parseInt(value, defaultValue);
    }

    public static int parseIntOrDefault(Object value, int defaultValue) {
        return parseInt(value, defaultValue);
    }

    public static long toLong(Object value, long defaultValue) {
        return parseLong(value, defaultValue);
    }

    public static long toLong(Object value) {
        return parseLong(value, 0L);
    }

    public static long parseLongOrDefault(Object value, long defaultValue) {
        return parseLong(value, defaultValue);
    }

    public static long toLongOrDefault(Object value, long defaultValue) {
        return parseLong(value, defaultValue);
    }

    public static double parseDouble(Object value) {
        return parseDouble(value, 0d);
    }

    public static double toDouble(Object value, double defaultValue) {
        return parseDouble(value, defaultValue);
    }

    public static double toDouble(Object value) {
        return parseDouble(value, 0d);
    }

    public static double getDouble(Object value, double defaultValue) {
        return parseDouble(value, defaultValue);
    }

    public static double parseDoubleOrDefault(Object value, double defaultValue) {
        return parseDouble(value, defaultValue);
    }

    public static float toFloat(Object value, float defaultValue) {
        // Narrowed to float, so digits beyond about 7 significant places are lost.
        return (float) parseDouble(value, defaultValue);
    }

    /** A reported price text as a number (0 when it does not parse). */
    public static double formatPrice(Object price) {
        // Text with a currency sign or grouping, e.g. "$1.99" or "1,000", does not parse and gives
        // 0.
        return parseDouble(price, 0d);
    }

    public static double toPriceValue(Object price) {
        return parseDouble(price, 0d);
    }

    public static double parseRate(Object rate) {
        return parseDouble(rate, 0d);
    }

    // ---- booleans

    /** A Boolean keeps its value; text counts as true when it is "true" (any case). */
    public static boolean parseBoolean(Object value, boolean defaultValue) {
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        String text = valueOf(value).trim();
        // Any text other than "true" in some case is false, even "1" or "yes"; only empty text
        // gives the default.
        return text.isEmpty() ? defaultValue : Boolean.parseBoolean(text);
    }

    public static boolean toBoolean(Object value, boolean defaultValue) {
        return parseBoolean(value, defaultValue);
    }

    public static boolean toBoolean(Object value) {
        return parseBoolean(value, false);
    }

    public static boolean getBoolean(Object value, boolean defaultValue) {
        return parseBoolean(value, defaultValue);
    }

    public static boolean isTrue(Object value) {
        // null and empty text both count as false.
        return parseBoolean(value, false);
    }
}
