package com.zeus.gmc.sdk.mobileads.columbus.remote.module.util;

import android.content.Context;

import java.io.File;

/** Stand-in for the Columbus network module's helpers: the HTTP cache folder in the app's cache (none without a context). */
public final class NetWorkUtils {
    private NetWorkUtils() {
    }

    public static String getOkHttpCacheDir(Context context) {
        return context == null ? null : new File(context.getCacheDir(), "columbus_okhttp").getPath();
    }
}
