/*
 * Static helpers that forward a raw value to the DataConverter passed as the first argument. The
 * nullable variants call the converter's two-argument overload with null as the fallback. The
 * primitive variants call the one-argument overload and substitute the caller's default whenever
 * that call returns null.
 */
package app.data;

import androidx.annotation.Nullable;

import io.bidmachine.utils.data.DataConverter;

public final class DataConverterHelper {

    @Nullable
    public static Double toDoubleOrNull(DataConverter DataConverter,
                                        @Nullable Object o) {
        return DataConverter.toDoubleOrNull(o, null);
    }

    @Nullable
    public static Boolean toBooleanOrNull(DataConverter DataConverter,
                                          @Nullable Object o) {
        return DataConverter.toBooleanOrNull(o, null);
    }

    @Nullable
    public static Object toOrNull(DataConverter DataConverter,
                                  @Nullable Object o) throws Exception {
        // Unlike the other wrappers, this one declares Exception, so callers must handle or
        // propagate whatever the converter's toOrNull throws.
        return DataConverter.toOrNull(o, null);
    }

    @Nullable
    public static Integer toIntegerOrNull(DataConverter DataConverter,
                                          @Nullable Object o) {
        return DataConverter.toIntegerOrNull(o, null);
    }

    @Nullable
    public static Float toFloatOrNull(DataConverter DataConverter,
                                      @Nullable Object o) {
        return DataConverter.toFloatOrNull(o, null);
    }

    public static int toInt(DataConverter DataConverter,
                            @Nullable Object o, int i) {
        Integer v = DataConverter.toIntegerOrNull(o);
        // The null check comes before unboxing, so a null result cannot throw; for example, a null
        // result with i = 5 returns 5.
        return v != null ? v : i;
    }

    @Nullable
    public static String toStringOrNull(DataConverter DataConverter,
                                        @Nullable Object o) {
        return DataConverter.toStringOrNull(o, null);
    }

    public static double toDouble(DataConverter DataConverter,
                                  @Nullable Object o, double d) {
        Double v = DataConverter.toDoubleOrNull(o);
        // The same pattern as toInt: for example, a null result with d = 1.5 returns 1.5 instead
        // of failing on unboxing.
        return v != null ? v : d;
    }

    public static float toFloat(DataConverter DataConverter,
                                @Nullable Object o, float value) {
        Float v = DataConverter.toFloatOrNull(o);
        // A null Float falls back to the caller's value rather than being unboxed.
        return v != null ? v : value;
    }

    public static boolean toBoolean(DataConverter DataConverter,
                                    @Nullable Object o, boolean b) {
        Boolean v = DataConverter.toBooleanOrNull(o);
        // A null Boolean falls back to b, so a missing conversion never becomes an implicit false.
        return v != null ? v : b;
    }
}
