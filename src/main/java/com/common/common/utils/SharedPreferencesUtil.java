/*
 * Gives the app one shared accessor for typed settings (String, int, boolean, long) that reads and
 * writes through the CMStore key-value stores. Untagged methods look up the store named by
 * DEFAULT_TAG on each call, while the WithTag methods look up the store for the caller's tag, so
 * the two groups keep separate keys unless the tag is "common_sp". Each overload taking a Context
 * ignores it and delegates to the context-free form. The methods are instance methods, so callers
 * reach them through getInstance.
 */
package com.common.common.utils;

import android.content.Context;

import com.common.common.store.CMStore;

import app.kvstore.KeyValueStore;

/**
 * The app's key-value settings, kept in {@link CMStore}: values without a tag share one namespace,
 * a tag names a namespace of its own. The store is set up at start, so the context parameters are
 * not needed.
 */
public class SharedPreferencesUtil {
    /** Namespace of the values stored without a tag. */
    private static final String DEFAULT_TAG = "common_sp";

    /**
     * Volatile so that a thread passing the unsynchronized first check with a non-null reference
     * also sees a fully built object.
     */
    private static volatile SharedPreferencesUtil instance;

    public static SharedPreferencesUtil getInstance() {
        // Double-checked locking: the outer check skips the lock once the instance exists, and the
        // inner check stops two threads that both saw null from each building one.
        if (instance == null) {
            synchronized (SharedPreferencesUtil.class) {
                if (instance == null) {
                    instance = new SharedPreferencesUtil();
                }
            }
        }
        return instance;
    }

    /**
     * Not cached: every call asks CMStore again for the store of the same tag.
     */
    private KeyValueStore store() {
        return CMStore.getStore(DEFAULT_TAG);
    }

    public String getString(String key, String defValue) {
        return store().getString(key, defValue);
    }

    /**
     * The context is not read, so this reaches the same default namespace as the two-argument
     * form.
     */
    public String getString(Context context, String key, String defValue) {
        return getString(key, defValue);
    }

    public void setString(String key, String value) {
        store().putString(key, value);
    }

    public void setString(Context context, String key, String value) {
        setString(key, value);
    }

    public int getInt(String key, int defValue) {
        return store().getInt(key, defValue);
    }

    public int getInt(Context context, String key, int defValue) {
        return getInt(key, defValue);
    }

    public void setInt(String key, int value) {
        store().putInt(key, value);
    }

    public void setInt(Context context, String key, int value) {
        setInt(key, value);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return store().getBoolean(key, defValue);
    }

    public boolean getBoolean(Context context, String key, boolean defValue) {
        return getBoolean(key, defValue);
    }

    public void setBoolean(String key, boolean value) {
        store().putBoolean(key, value);
    }

    public void setBoolean(Context context, String key, boolean value) {
        setBoolean(key, value);
    }

    public long getLong(String key, long defValue) {
        return store().getLong(key, defValue);
    }

    public long getLong(Context context, String key, long defValue) {
        return getLong(key, defValue);
    }

    public void setLong(String key, long value) {
        store().putLong(key, value);
    }

    public void setLong(Context context, String key, long value) {
        setLong(key, value);
    }

    /**
     * The tag picks the store, so the same key under two tags holds two values; a tag of
     * "common_sp" reaches the untagged values.
     */
    public String getStringWithTag(String tag, String key, String defValue) {
        return CMStore.getStore(tag).getString(key, defValue);
    }

    public void setStringWithTag(String tag, String key, String value) {
        CMStore.getStore(tag).putString(key, value);
    }

    public int getIntWithTag(String tag, String key, int defValue) {
        return CMStore.getStore(tag).getInt(key, defValue);
    }

    public void setIntWithTag(String tag, String key, int value) {
        CMStore.getStore(tag).putInt(key, value);
    }

    /**
     * Removes the key only from the untagged namespace; values under the same key in tagged stores
     * stay.
     */
    public void removeSharePrefParam(String key) {
        store().remove(key);
    }
}
