package com.zeus.gmc.sdk.mobileads.columbus.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.zeus.gmc.sdk.mobileads.columbus.internal.volume.ContextHolder;

/** Stand-in for the Columbus SDK's global holder: the main-thread handler and the application context given at initialize. */
public final class GlobalHolder {
    private static final Handler UI_HANDLER = new Handler(Looper.getMainLooper());

    private GlobalHolder() {
    }

    public static Handler getUIHandler() {
        return UI_HANDLER;
    }

    public static Context getApplicationContext() {
        return ContextHolder.getInstance().getContext();
    }
}
