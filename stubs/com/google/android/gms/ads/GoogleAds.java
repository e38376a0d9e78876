package com.google.android.gms.ads;

import android.util.Log;

import java.util.HashSet;
import java.util.Set;

/**
 * Test-mode state of the Google Mobile Ads stand-in (not part of the real SDK): whether init ran,
 * and the test switches that turn the network, or single ad unit ids, to no-fill.
 */
public final class GoogleAds {
    static final String TAG = "GoogleMobileAds";
    private static boolean initialized;
    private static boolean noFill;
    private static final Set<String> noFillUnits = new HashSet<>();

    private GoogleAds() {
    }

    static synchronized void setInitialized() {
        initialized = true;
    }

    /** Test switch: every load of the network ends in no-fill. */
    public static synchronized void setTestNoFill(boolean enabled) {
        noFill = enabled;
    }

    /** Test switch: loads of these ad unit ids end in no-fill (none given clears it). */
    public static synchronized void setTestNoFillUnits(String... unitIds) {
        noFillUnits.clear();
        for (String id : unitIds) {
            noFillUnits.add(id);
        }
    }

    /** The error a load of the unit ends in, or null when it fills. */
    public static synchronized LoadAdError loadError(String unitId) {
        if (unitId == null || unitId.isEmpty()) {
            return new LoadAdError(AdRequest.ERROR_CODE_INVALID_REQUEST, "empty ad unit id");
        }
        if (!initialized) {
            Log.d(TAG, "load before MobileAds.initialize: " + unitId);
        }
        if (noFill || noFillUnits.contains(unitId)) {
            return new LoadAdError(AdRequest.ERROR_CODE_NO_FILL, "No fill.");
        }
        return null;
    }
}
