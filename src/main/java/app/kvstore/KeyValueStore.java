/*
 * Key-value store keyed by strings, with typed getters that take a fallback value and typed
 * putters that write. Parcelables are read back by passing their class. The four get...Value
 * methods take only a key, so each implementation decides what they return for a missing key.
 */
package app.kvstore;

import android.os.Parcelable;

import java.util.Set;

public interface KeyValueStore {


    void clear();

    boolean contains(String s);

    boolean getBoolean(String s, boolean defaultValue);

    float getFloat(String s, float factor);

    int getInt(String s, int code);

    long getLong(String s, long factor);

    <T extends Parcelable> T getParcelable(String key, Class<T> clazz);

    String getString(String s, String s2);

    Set<String> getStringSet(String key, Set<String> defaultValue);

    void putBoolean(String key, boolean value);

    void putFloat(String key, float factor);

    void putInt(String key, int value);

    void putLong(String key, long factor);

    void putParcelable(String key, Parcelable value);

    void putString(String key, String value);

    void putStringSet(String key, Set<String> value);

    void remove(String s);

    float getFloatValue(String key);

    int getIntValue(String key);

    long getLongValue(String key);

    String getStringValue(String key);

    String[] getAllKeys();
}
