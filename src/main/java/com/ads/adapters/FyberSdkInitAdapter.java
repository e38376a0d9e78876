package com.ads.adapters;

import android.app.Application;

/**
 * App-level entry of the Fyber (DT Exchange) SDK: starts its init at app start with the platform ids of
 * the first slot that names one of its platforms.
 */
public class FyberSdkInitAdapter extends AdsAppManager {
    /**
     * 678 is the only platform id that starts the Fyber init at app start.
     */
    public static final int[] PLAT_IDS = {678};

    @Override
    public int[] getPLAT_IDS() {
        return PLAT_IDS;
    }

    @Override
    public void initAdsSdk(Application application, String adIdVals) {
        FyberSdkManager.getInstance().initSDK(application, adIdVals, null);
    }
}
