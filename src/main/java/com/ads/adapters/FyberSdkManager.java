package com.ads.adapters;

import android.content.Context;

import com.fyber.inneractive.sdk.external.InneractiveAdManager;

/**
 * Init manager of the Fyber (DT Exchange) SDK; the app id is the first part of the platform ids.
 */
public class FyberSdkManager extends AppBaseInitManager {
    private static final FyberSdkManager INSTANCE = new FyberSdkManager();

    private FyberSdkManager() {
        TAG = "FyberSdkManager";
    }

    public static FyberSdkManager getInstance() {
        return INSTANCE;
    }

    @Override
    public void initPlatforSDK(Context context) {
        InneractiveAdManager.initialize(context, FIRSTID, status -> {
            // Only SUCCESSFULLY counts. Any other status fails the init, and the status name
            // becomes the failure message.
            if (status == InneractiveAdManager.FyberInitStatus.SUCCESSFULLY) {
                OnInitSuccess("");
            } else {
                OnInitFaile(status.toString());
            }
        });
    }
}
