package com.zeus.gmc.sdk.mobileads.columbus.internal.utils;

/** Stand-in for the Columbus SDK's request-parameter encoder: the value as it is (null as ""). */
public final class ParamUtils {
    private ParamUtils() {
    }

    public static String encode(String value) {
        return value == null ? "" : value;
    }
}
