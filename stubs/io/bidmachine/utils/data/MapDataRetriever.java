package io.bidmachine.utils.data;

import io.bidmachine.Function;

/**
 * Stand-in for the BidMachine SDK's map-backed value reader. Nothing fills its map here, so every
 * read answers the default it is given.
 */
public class MapDataRetriever implements DataRetriever {

    @Override
    public Object getObjectOrNull(Object key, Object defaultValue) {
        return defaultValue;
    }

    @Override
    public Object getOrNull(Object key, Object defaultValue) throws Exception {
        return defaultValue;
    }

    @Override
    public Object getOrNullSafely(Object key, Object defaultValue, Function mapper) {
        return defaultValue;
    }

    @Override
    public String getStringOrNull(Object key, String defaultValue) {
        return defaultValue;
    }

    @Override
    public Boolean getBooleanOrNull(Object key, Boolean defaultValue) {
        return defaultValue;
    }

    @Override
    public Double getDoubleOrNull(Object key, Double defaultValue) {
        return defaultValue;
    }

    @Override
    public Float getFloatOrNull(Object key, Float defaultValue) {
        return defaultValue;
    }

    @Override
    public Integer getIntegerOrNull(Object key, Integer defaultValue) {
        return defaultValue;
    }

    @Override
    public boolean getBoolean(Object key, boolean defaultValue) {
        return defaultValue;
    }

    @Override
    public double getDouble(Object key, double defaultValue) {
        return defaultValue;
    }

    @Override
    public float getFloat(Object key, float defaultValue) {
        return defaultValue;
    }

    @Override
    public int getInteger(Object key, int defaultValue) {
        return defaultValue;
    }
}
