/*
 * Connects TradPlusInitManager to the AdsAppManager contract. It exposes a fixed platform id list,
 * starts SDK init, and forwards privacy updates only once init has completed.
 */
package com.ads.adapters;

import android.app.Application;

public class AdsSdkAdapter extends AdsAppManager {
    public static final int[] PLAT_IDS = {744, 885, 284, 891};

    public AdsSdkAdapter() {
    }

    @Override
    public int[] getPLAT_IDS() {
        return PLAT_IDS;
    }

    @Override
    public void initAdsSdk(Application application, String str) {
        TradPlusInitManager.getInstance().initSDK(application,str, null);
    }

    @Override
    public void updatePrivacyStates() {
        if (TradPlusInitManager.getInstance().isInit()) {
            TradPlusInitManager.getInstance().updatePrivacyStates();
        }
    }



}
