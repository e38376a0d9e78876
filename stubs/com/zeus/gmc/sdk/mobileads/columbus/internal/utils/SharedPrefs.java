package com.zeus.gmc.sdk.mobileads.columbus.internal.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.zeus.gmc.sdk.mobileads.columbus.common.GlobalHolder;

/** Stand-in for the Columbus SDK's preferences file of the given name, in the app's SharedPreferences. */
public class SharedPrefs {
    private final String name;

    public SharedPrefs(String name) {
        this.name = name;
    }

    private SharedPreferences prefs() {
        return GlobalHolder.getApplicationContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public String getString(String key, String defaultValue) {
        return prefs().getString(key, defaultValue);
    }

    public void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }
}
