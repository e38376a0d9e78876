package com.vungle.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * Stand-in for the Vungle (Liftoff) SDK entry point. It behaves like the network in test mode:
 * init succeeds at once; loads fill after a post (no-fill when the
 * placement id is empty, the SDK is not initialised, or a test switched the network to no-fill).
 */
public final class VungleAds {
    static final String TAG = "VungleAds";
    static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static boolean initialized;
    private static boolean noFill;

    private VungleAds() {
    }

    public static void init(Context context, String appId, final InitializationListener listener) {
        Log.d(TAG, "init appId=" + appId);
        if (appId == null || appId.isEmpty()) {
            listener.onError(new VungleError(VungleError.INVALID_APP_ID, "invalid app id"));
            return;
        }
        initialized = true;
        listener.onSuccess();
    }

    public static boolean isInitialized() {
        return initialized;
    }

    /** The device's token for a server-side bid: names the app, not a fixed value. */
    public static String getBiddingToken(Context context) {
        return initialized ? "test-token-" + context.getPackageName() : null;
    }

    /** Test switch: every load of the network ends in no-fill. */
    public static void setTestNoFill(boolean enabled) {
        noFill = enabled;
    }

    /** The error a load of the placement ends in, or null when it fills. */
    static VungleError loadError(String placementId) {
        if (placementId == null || placementId.isEmpty()) {
            return new VungleError(VungleError.INVALID_PLACEMENT, "invalid placement id");
        }
        if (!initialized) {
            return new VungleError(VungleError.NOT_INITIALIZED, "sdk not initialized");
        }
        if (noFill) {
            return new VungleError(VungleError.NO_FILL, "no fill");
        }
        return null;
    }
}
