package com.zeus.gmc.sdk.mobileads.columbus.ad;

import android.content.Context;
import android.util.Log;

import com.zeus.gmc.sdk.mobileads.columbus.common.SdkConfig;
import com.zeus.gmc.sdk.mobileads.columbus.common.TestMode;
import com.zeus.gmc.sdk.mobileads.columbus.internal.volume.ContextHolder;

/**
 * Stand-in for the Columbus SDK's global entry point, in test mode: initialize succeeds at once (it keeps the application context and the app key).
 * A test can switch the network to no-fill here.
 */
public final class AdGlobalSdk {
    private AdGlobalSdk() {
    }

    public static void setStaging(boolean staging) {
        Log.d(TestMode.TAG, "setStaging " + staging);
        SdkConfig.USE_STAGING = staging;
    }

    public static void setGDPRConsent(boolean consent) {
        Log.d(TestMode.TAG, "setGDPRConsent " + consent);
    }

    public static void setDebugOn(boolean debug) {
        Log.d(TestMode.TAG, "setDebugOn " + debug);
    }

    public static void initialize(Context context, String appKey, String appSecret) {
        Log.d(TestMode.TAG, "initialize appKey=" + appKey);
        ContextHolder.getInstance().setContext(context);
        SdkConfig.APP_KEY = appKey;
        TestMode.setInitialized();
    }

    /** Test switch: every load of the network ends in no-fill. */
    public static void setTestNoFill(boolean enabled) {
        TestMode.setNoFill(enabled);
    }
}
