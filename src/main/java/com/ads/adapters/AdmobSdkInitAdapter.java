package com.ads.adapters;

import android.app.Application;

/**
 * App-level entry of the Google Mobile Ads (AdMob) SDK: starts its init at app start with the platform ids of
 * the first slot that names one of its platforms.
 */
public class AdmobSdkInitAdapter extends AdsAppManager {
    /**
     * A slot naming any of these platform ids triggers this AdMob init at app start.
     */
    public static final int[] PLAT_IDS = {108, 807, 881, 144};

    @Override
    public int[] getPLAT_IDS() {
        return PLAT_IDS;
    }

    @Override
    public void initAdsSdk(Application application, String adIdVals) {
        AdmobSdkManager.getInstance().initSDK(application, adIdVals, null);
    }
}
