package com.ads.adapters;

import android.content.Context;

import sg.bigo.ads.BigoAdSdk;
import sg.bigo.ads.api.AdConfig;

/**
 * Init manager of the Bigo Ads SDK; the app id is the first part of the platform ids.
 */
public class BigoInitManager extends AppBaseInitManager {
    private static final BigoInitManager INSTANCE = new BigoInitManager();

    private BigoInitManager() {
        TAG = "BigoInitManager";
    }

    public static BigoInitManager getInstance() {
        return INSTANCE;
    }

    @Override
    public void initPlatforSDK(Context context) {
        // The app id is passed as given; checking it is left to the Bigo SDK.
        AdConfig config = new AdConfig.Builder().setAppId(FIRSTID).build();
        // Success is reported from the init callback, once the SDK has started.
        BigoAdSdk.initialize(context, config, () -> OnInitSuccess(""));
    }
}
