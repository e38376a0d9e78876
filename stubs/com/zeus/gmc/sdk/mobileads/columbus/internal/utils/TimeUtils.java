package com.zeus.gmc.sdk.mobileads.columbus.internal.utils;

/**
 * Stand-in for the Columbus SDK's time helper. isWithinInterval tells whether the interval since
 * the given time is used up (at least intervalMs have passed): the config fetch asks it whether
 * its config has expired.
 */
public final class TimeUtils {
    private TimeUtils() {
    }

    public static boolean isWithinInterval(long since, int intervalMs) {
        return System.currentTimeMillis() - since >= intervalMs;
    }
}
