package io.bidmachine.utils.data;

import io.bidmachine.Function;

/** Stand-in for the BidMachine SDK's keyed value reader: each getter takes the value for a missing key. */
public interface DataRetriever {
    Object getObjectOrNull(Object key, Object defaultValue);

    Object getOrNull(Object key, Object defaultValue) throws Exception;

    Object getOrNullSafely(Object key, Object defaultValue, Function mapper);

    String getStringOrNull(Object key, String defaultValue);

    Boolean getBooleanOrNull(Object key, Boolean defaultValue);

    Double getDoubleOrNull(Object key, Double defaultValue);

    Float getFloatOrNull(Object key, Float defaultValue);

    Integer getIntegerOrNull(Object key, Integer defaultValue);

    boolean getBoolean(Object key, boolean defaultValue);

    double getDouble(Object key, double defaultValue);

    float getFloat(Object key, float defaultValue);

    int getInteger(Object key, int defaultValue);
}
