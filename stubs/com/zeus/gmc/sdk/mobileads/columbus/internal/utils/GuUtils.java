package com.zeus.gmc.sdk.mobileads.columbus.internal.utils;

/** Stand-in for the Columbus SDK's device id helper: no id. */
public final class GuUtils {
    private GuUtils() {
    }

    public static String getGu() {
        return "";
    }
}
