package com.applovin.sdk;

import android.content.Context;
import android.util.Log;

import com.applovin.impl.MediationHost;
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
    private final AppLovinSdkSettings settings = new AppLovinSdkSettings();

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
        // This marks the SDK ready at once; the AppLovin SDK initialises in the background and
        // calls the listener later.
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

    public AppLovinSdkSettings getSettings() {
        return settings;
    }

    /**
     * Test set-up: the ad unit is served by a custom network, through the MAX mediation adapter
     * of that class name, with the network's placement id and server parameters.
     */
    public static void setTestMediatedNetwork(String adUnitId, String adapterClassName, String placementId, android.os.Bundle serverParameters) {
        MediationHost.register(adUnitId, adapterClassName, placementId, serverParameters);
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
