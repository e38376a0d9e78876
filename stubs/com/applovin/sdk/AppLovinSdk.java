package com.applovin.sdk;

import android.content.Context;
import android.util.Log;

import com.applovin.impl.TestMode;

/**
 * Stand-in for the AppLovin SDK entry point, in test mode: initialisation succeeds at once (its
 * listener is called before initializeSdk returns). A test can switch the network to no-fill, or
 * delay its loads, here.
 */
public final class AppLovinSdk {
    private static AppLovinSdk instance;
    private boolean initialized;
    private String mediationProvider;
    private final AppLovinAdService adService = new AppLovinAdService();

    /** Called when the SDK has initialised. */
    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }

    private AppLovinSdk() {
    }

    public static synchronized AppLovinSdk getInstance(Context context) {
        if (instance == null) {
            instance = new AppLovinSdk();
        }
        return instance;
    }

    public void setMediationProvider(String provider) {
        mediationProvider = provider;
    }

    public void initializeSdk(final SdkInitializationListener listener) {
        Log.d(TestMode.TAG, "initializeSdk provider=" + mediationProvider);
        initialized = true;
        if (listener != null) {
            listener.onSdkInitialized(new AppLovinSdkConfiguration());
        }
    }

    public boolean isInitialized() {
        return initialized;
    }

    public AppLovinAdService getAdService() {
        return adService;
    }

    /** Test switch: every load of the network ends in no-fill. */
    public static void setTestNoFill(boolean enabled) {
        TestMode.setNoFill(enabled);
    }

    /** Test switch: loads answer only after this many milliseconds. */
    public static void setTestLoadDelay(long ms) {
        TestMode.setLoadDelay(ms);
    }
}
