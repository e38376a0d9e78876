/*
 * Gives platform id 283 as its only PLAT_IDS entry and initializes through
 * MolocoSdkManager.initSDK with the application and base id.
 */
package com.ads.adapters;

import android.app.Application;

public class SdkInitAdapter extends AdsAppManager {
    @Override
    public int[] getPLAT_IDS() {
        return PLAT_IDS;
    }

    public static final int[] PLAT_IDS = {283};

    @Override
    public void initAdsSdk(Application application, String baseId) {
        MolocoSdkManager.getInstance().initSDK(application, baseId, null);
    }
}
