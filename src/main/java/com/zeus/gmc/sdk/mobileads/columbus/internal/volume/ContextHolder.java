/*
 * Holds one process-wide context in a singleton, always stored as the application context of what
 * is passed in.
 */
package com.zeus.gmc.sdk.mobileads.columbus.internal.volume;

import android.annotation.SuppressLint;
import android.content.Context;

public class ContextHolder {

    @SuppressLint("StaticFieldLeak")
    private static ContextHolder instance = new ContextHolder();

    private Context context;

    public static ContextHolder getInstance() {
        return instance;
    }

    private ContextHolder() {

    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        // Passing null clears the context; getContext returns null until set.
        this.context = context != null ? context.getApplicationContext() : null;
    }
}
