package com.five_corp.ad;

import android.content.Context;
import android.util.Log;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the Five (LINE Ads) SDK entry point. It behaves like the network in test mode:
 * initialisation succeeds at once, loads fill after a post to the main looper. A test can switch
 * the whole network, or single slot ids, to no-fill here.
 */
public final class FiveAd {
    static final String TAG = "FiveAd";
    private static boolean initialized;
    private static boolean noFill;
    private static final Set<String> noFillSlots = new HashSet<>();

    private FiveAd() {
    }

    public static synchronized void initialize(Context context, FiveAdConfig config) {
        Log.d(TAG, "initialize appId=" + config.appId);
        initialized = true;
    }

    public static synchronized boolean isInitialized() {
        return initialized;
    }

    /** Test switch: every load of the network ends in no-fill. */
    public static synchronized void setTestNoFill(boolean enabled) {
        noFill = enabled;
    }

    /** Test switch: loads of these slot ids end in no-fill (an empty list clears it). */
    public static synchronized void setTestNoFillSlots(String... slotIds) {
        noFillSlots.clear();
        for (String slotId : slotIds) {
            noFillSlots.add(slotId);
        }
    }

    /** The error a load of the slot ends in, or null when it fills. */
    static synchronized FiveAdErrorCode loadError(String slotId) {
        if (slotId == null || slotId.isEmpty()) {
            return FiveAdErrorCode.INVALID_CONFIG;
        }
        if (!initialized) {
            return FiveAdErrorCode.NOT_INITIALIZED;
        }
        if (noFill || noFillSlots.contains(slotId)) {
            return FiveAdErrorCode.NO_AD;
        }
        return null;
    }
}
