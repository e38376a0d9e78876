/*
 * Exposes the map lookups of MapDataRetriever as UnifiedMediationParams by passing each typed
 * getter to SafeDataReader with this object as the source. The primitive getters return a value
 * directly, while the OrNull variants can return null. getOrNull is the only method declared to
 * throw.
 */
package io.bidmachine.unified;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.data.SafeDataReader;

import io.bidmachine.Function;
import io.bidmachine.utils.data.MapDataRetriever;

public class AdObjectMediationParams extends MapDataRetriever implements UnifiedMediationParams {

    @Override
    public boolean getBoolean(@NonNull Object key) {
        return SafeDataReader.getBoolean(this, key);
    }

    @Nullable
    @Override
    public Boolean getBooleanOrNull(@NonNull Object key) {
        return SafeDataReader.getBooleanOrNull(this, key);
    }

    @Override
    public double getDouble(@NonNull Object key) {
        return SafeDataReader.getDouble(this, key);
    }

    @Nullable
    @Override
    public Double getDoubleOrNull(@NonNull Object key) {
        return SafeDataReader.getDoubleOrNull(this, key);
    }

    @Override
    public float getFloat(@NonNull Object key) {
        return SafeDataReader.getFloat(this, key);
    }

    @Nullable
    @Override
    public Float getFloatOrNull(@NonNull Object key) {
        return SafeDataReader.getFloatOrNull(this, key);
    }

    @Override
    public int getInteger(@NonNull Object key) {
        return SafeDataReader.getInteger(this, key);
    }

    @Nullable
    @Override
    public Integer getIntegerOrNull(@NonNull Object key) {
        return SafeDataReader.getIntegerOrNull(this, key);
    }

    @Nullable
    @Override
    public Object getObjectOrNull(@NonNull Object key) {
        return SafeDataReader.getObjectOrNull(this, key);
    }

    /**
     * Declares Exception, so callers must handle failures here, unlike in the getOrNullSafely
     * variants.
     */
    @Nullable
    @Override
    public Object getOrNull(@NonNull Object key) throws Exception {
        return SafeDataReader.getOrNull(this, key);
    }

    /**
     * The caller's Function converts the raw value, and the result is returned through
     * SafeDataReader.getOrNullSafely.
     */
    @Nullable
    @Override
    public Object getOrNullSafely(@NonNull Object key, @NonNull Function mapper) {
        return SafeDataReader.getOrNullSafely(this, key, mapper);
    }

    /**
     * This overload calls getMapped instead of getOrNullSafely and passes defaultValue along with
     * the mapper.
     */
    @Nullable
    @Override
    public Object getOrNullSafely(@NonNull Object key, @Nullable Object defaultValue, @NonNull Function mapper) {
        return SafeDataReader.getMapped(this, key, defaultValue, mapper);
    }

    @Nullable
    @Override
    public String getStringOrNull(@NonNull Object key) {
        return SafeDataReader.getStringOrNull(this, key);
    }

}
