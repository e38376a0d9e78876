package com.zeus.gmc.sdk.mobileads.columbus.internal.utils;

/**
 * Stand-in for the Columbus SDK's time helper. isWithinInterval tells whether less than
 * intervalMs have passed since the given time: the config fetch asks it whether its config is
 * still fresh.
 */
public final class TimeUtils {
    private TimeUtils() {
    }

    public static boolean isWithinInterval(long since, int intervalMs) {
        return System.currentTimeMillis() - since < intervalMs;
    }
}
