package com.zeus.gmc.sdk.mobileads.columbus.remote.module.util;

import android.util.Log;

/** Stand-in for the Columbus network module's log: android.util.Log. */
public final class MLog {
    private MLog() {
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable t) {
        Log.e(tag, msg, t);
    }
}
