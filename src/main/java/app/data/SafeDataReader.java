/*
 * Static helpers that look up a key through the DataRetriever passed as the first argument. Most
 * nullable getters pass null as the retriever's fallback. The primitive getters pass their type's
 * zero value (0, 0.0, 0.0F or false). getMapped adds a layer: it reads an object, transforms it
 * with a Function, and turns any exception into the supplied default.
 */
package app.data;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.bidmachine.Function;
import io.bidmachine.utils.data.DataRetriever;

public final class SafeDataReader<K> {

    @Nullable
    public static Object getObjectOrNull(DataRetriever DataRetriever,
                                         @NonNull Object key) {
        return DataRetriever.getObjectOrNull(key, null);
    }

    @Nullable
    public static Double getDoubleOrNull(DataRetriever DataRetriever,
                                         @NonNull Object key) {
        return DataRetriever.getDoubleOrNull(key, null);
    }

    @Nullable
    public static Object getOrNull(DataRetriever DataRetriever,
                                   @NonNull Object key) throws Exception {
        // This wrapper declares Exception, so whatever the retriever's getOrNull throws reaches
        // the caller.
        return DataRetriever.getOrNull(key, null);
    }

    @Nullable
    public static String getStringOrNull(DataRetriever DataRetriever,
                                         @NonNull Object key) {
        return DataRetriever.getStringOrNull(key, null);
    }

    @Nullable
    public static Boolean getBooleanOrNull(DataRetriever DataRetriever,
                                           @NonNull Object key) {
        return DataRetriever.getBooleanOrNull(key, null);
    }

    @Nullable
    public static Object getOrNullSafely(DataRetriever DataRetriever,
                                         @NonNull Object key, @NonNull Function function) {
        // The function is handed to the retriever unchanged, together with a null fallback.
        return DataRetriever.getOrNullSafely(key, null, function);
    }

    public static double getDouble(DataRetriever DataRetriever,
                                   @NonNull Object key) {
        return DataRetriever.getDouble(key, 0.0D);
    }

    @Nullable
    public static Integer getIntegerOrNull(DataRetriever DataRetriever,
                                           @NonNull Object key) {
        return DataRetriever.getIntegerOrNull(key, null);
    }

    public static float getFloat(DataRetriever DataRetriever,
                                 @NonNull Object key) {
        return DataRetriever.getFloat(key, 0.0F);
    }

    public static int getInteger(DataRetriever DataRetriever,
                                 @NonNull Object key) {
        return DataRetriever.getInteger(key, 0);
    }

    public static boolean getBoolean(DataRetriever DataRetriever,
                                     @NonNull Object key) {
        return DataRetriever.getBoolean(key, false);
    }

    @Nullable
    public static Float getFloatOrNull(DataRetriever DataRetriever,
                                       @NonNull Object key) {
        return DataRetriever.getFloatOrNull(key, null);
    }

    @Nullable
    public static Object getMapped(DataRetriever DataRetriever, @NonNull Object key,
                                   @Nullable Object defaultValue, @NonNull Function Function) {
        try {
            // defaultValue is used twice: here as the retriever's fallback, and below as the
            // result when anything throws.
            Object value = DataRetriever.getObjectOrNull(key, defaultValue);
            // A null value skips the mapping and returns null, even when defaultValue is non-null.
            return value == null ? null : Function.apply(value);
        } catch (Exception error) {
            // Any Exception from the lookup or from Function.apply is caught here. For example, a
            // mapping that throws on an unexpected type yields defaultValue instead of
            // propagating.
            return defaultValue;
        }
    }
}
