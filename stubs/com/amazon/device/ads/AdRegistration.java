package com.amazon.device.ads;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Amazon Publisher Services (DTB) SDK entry point, in test mode: registration
 * succeeds at once; bids answer after a post to the main looper. A test can switch the network to
 * no-fill and give a slot the price point its bids carry (none by default).
 */
public class AdRegistration {
    static final String TAG = "AmazonAPS";
    private static AdRegistration instance;
    private static boolean noFill;
    private static final Map<String, String> pricePoints = new HashMap<>();

    private AdRegistration() {
    }

    public static synchronized AdRegistration getInstance(String appKey, Context context) {
        if (instance == null) {
            Log.d(TAG, "AdRegistration appKey=" + appKey);
            instance = new AdRegistration();
        }
        return instance;
    }

    public static synchronized boolean isInitialized() {
        return instance != null;
    }

    /** Test switch: every bid and creative load of the network fails. */
    public static synchronized void setTestNoFill(boolean enabled) {
        noFill = enabled;
    }

    /** Test setting: the price point the bids for this slot carry. */
    public static synchronized void setTestPricePoint(String slotUUID, String pricePoint) {
        pricePoints.put(slotUUID, pricePoint);
    }

    static synchronized boolean fills(String slotUUID) {
        return instance != null && !noFill && slotUUID != null && !slotUUID.isEmpty();
    }

    static synchronized String pricePoint(String slotUUID) {
        String pricePoint = pricePoints.get(slotUUID);
        return pricePoint == null ? "" : pricePoint;
    }
}
