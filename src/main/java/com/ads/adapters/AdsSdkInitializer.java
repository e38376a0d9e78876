package com.ads.adapters;

import android.app.Application;

/**
 * Initialises the icon-cache platform SDK after the base ads SDK setup.
 */
public class AdsSdkInitializer extends AdsAppManager {

    private static String TAG = "AdvApiApp";

    /** The in-house API icon platform, whose slots start the icon cache. */
    public static final int[] PLAT_IDS = {528};

    @Override
    public int[] getPLAT_IDS() {
        return PLAT_IDS;
    }

    @Override
    public void initAdsSdk(Application activity, String chnalId) {
        super.initAdsSdk(activity, chnalId);
        // Runs after super so the base initialisation is already done.
        IconCachePlatformAdapter.getInstance().initPlatforSDK(activity);
    }

}
