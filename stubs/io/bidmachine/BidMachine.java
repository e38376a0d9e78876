package io.bidmachine;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the BidMachine SDK entry point, in test mode: initialize succeeds after a post to
 * the main looper (not with an empty seller id). A placement bids only at the price a test gave
 * it ({@link #setTestPlacementPrice}); {@link #setTestNoFill} makes every request fail.
 */
public final class BidMachine {
    public static final String TAG = "BidMachine";
    private static boolean initialized;
    private static boolean testNoFill;
    private static final Map<String, Double> testPrices = new HashMap<>();

    private BidMachine() {
    }

    public static void initialize(Context context, final String sellerId, final InitializationCallback callback) {
        post(() -> {
            initialized = !TextUtils.isEmpty(sellerId);
            Log.d(TAG, "initialize " + sellerId + (initialized ? " done" : " failed: empty seller id"));
            if (initialized && callback != null) {
                callback.onInitialized();
            }
        });
    }

    public static boolean isInitialized() {
        return initialized;
    }

    /** Test switch: every later request answers no fill. */
    public static void setTestNoFill(boolean noFill) {
        testNoFill = noFill;
    }

    /** Test switch: the CPM the placement bids at (null: it answers no bid). */
    public static void setTestPlacementPrice(String placementId, Double price) {
        if (price == null) {
            testPrices.remove(placementId);
        } else {
            testPrices.put(placementId, price);
        }
    }

    /** The price a request for the placement answers with, or null when it answers no bid. */
    public static Double bidPrice(String placementId) {
        if (!initialized || testNoFill || TextUtils.isEmpty(placementId)) {
            return null;
        }
        return testPrices.get(placementId);
    }

    public static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
