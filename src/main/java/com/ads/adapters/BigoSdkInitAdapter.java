package com.ads.adapters;

import android.app.Application;

/**
 * App-level entry of the Bigo Ads SDK: starts its init at app start with the platform ids of
 * the first slot that names one of its platforms.
 */
public class BigoSdkInitAdapter extends AdsAppManager {
    /**
     * A slot that names 154 or 224 starts the Bigo init at app start.
     */
    public static final int[] PLAT_IDS = {154, 224};

    @Override
    public int[] getPLAT_IDS() {
        return PLAT_IDS;
    }

    @Override
    public void initAdsSdk(Application application, String adIdVals) {
        // The init is started with no InitListener.
        BigoInitManager.getInstance().initSDK(application, adIdVals, null);
    }
}
