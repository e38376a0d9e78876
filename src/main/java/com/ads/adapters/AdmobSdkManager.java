package com.ads.adapters;

import android.content.Context;

import com.google.android.gms.ads.MobileAds;

/**
 * Init manager of the Google Mobile Ads (AdMob) SDK; AdMob needs no app id at init.
 */
public class AdmobSdkManager extends AppBaseInitManager {
    private static final AdmobSdkManager INSTANCE = new AdmobSdkManager();

    private AdmobSdkManager() {
        TAG = "AdmobSdkManager";
    }

    public static AdmobSdkManager getInstance() {
        return INSTANCE;
    }

    @Override
    public void initPlatforSDK(Context context) {
        // Success is reported from the init-complete callback without checking adapter statuses,
        // so this init never reports a failure.
        MobileAds.initialize(context, () -> OnInitSuccess(""));
    }
}
