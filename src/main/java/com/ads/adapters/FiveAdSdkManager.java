package com.ads.adapters;

import android.content.Context;

import com.five_corp.ad.FiveAd;
import com.five_corp.ad.FiveAdConfig;

/**
 * Init manager of the Five (LINE Ads) SDK; the app id is the first part of the platform ids.
 */
public class FiveAdSdkManager extends AppBaseInitManager {
    private static final FiveAdSdkManager INSTANCE = new FiveAdSdkManager();

    private FiveAdSdkManager() {
        TAG = "FiveAdSdkManager";
    }

    public static FiveAdSdkManager getInstance() {
        return INSTANCE;
    }

    @Override
    public void initPlatforSDK(Context context) {
        // Initializes at most once per process; a later call goes straight to the state check.
        if (!FiveAd.isInitialized()) {
            FiveAd.initialize(context, new FiveAdConfig(FIRSTID));
        }
        // The state is read back after the call, and that decides between success and failure.
        if (FiveAd.isInitialized()) {
            OnInitSuccess("");
        } else {
            OnInitFaile("init failed");
        }
    }
}
