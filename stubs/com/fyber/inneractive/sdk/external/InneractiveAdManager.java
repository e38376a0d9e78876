package com.fyber.inneractive.sdk.external;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Fyber (DT Exchange) SDK entry point, in test mode: initialisation succeeds at
 * once (fails with an empty app id); a test can switch the network to no-fill.
 */
public class InneractiveAdManager {
    static final String TAG = "FyberAds";
    private static boolean initialized;
    private static boolean noFill;

    public enum FyberInitStatus {
        SUCCESSFULLY, FAILED
    }

    public interface OnFyberMarketplaceInitializedListener {
        void onFyberMarketplaceInitialized(FyberInitStatus status);
    }

    public static void initialize(Context context, final String appId, final OnFyberMarketplaceInitializedListener listener) {
        Log.d(TAG, "initialize appId=" + appId);
        boolean ok = appId != null && !appId.isEmpty();
        synchronized (InneractiveAdManager.class) {
            initialized = initialized || ok;
        }
        if (listener != null) {
            listener.onFyberMarketplaceInitialized(ok ? FyberInitStatus.SUCCESSFULLY : FyberInitStatus.FAILED);
        }
    }

    /** Test switch: every request of the network ends in no-fill. */
    public static synchronized void setTestNoFill(boolean enabled) {
        noFill = enabled;
    }

    static synchronized InneractiveErrorCode requestError(String spotId) {
        if (spotId == null || spotId.isEmpty()) {
            return InneractiveErrorCode.INVALID_INPUT;
        }
        if (!initialized) {
            return InneractiveErrorCode.SDK_NOT_INITIALIZED;
        }
        return noFill ? InneractiveErrorCode.NO_FILL : null;
    }
}
