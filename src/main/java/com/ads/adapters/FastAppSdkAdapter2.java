/*
 * Registers the single platform id 870 with the app ads manager, starts the SDK through its init
 * manager, forwards privacy updates only once that SDK is initialized, and marks itself a fast-app
 * adapter.
 */
package com.ads.adapters;

import android.app.Application;

public class FastAppSdkAdapter2 extends AdsAppManager {
    public static final int[] PLAT_IDS = {870};
    @Override
    public int[] getPLAT_IDS() {
        return PLAT_IDS;
    }

    @Override
    public void initAdsSdk(Application application,String adIdVals) {
        BidmachineSdkManager.getInstance().initSDK(application, adIdVals, null);
    }

    @Override
    public void updatePrivacyStates() {
        if (BidmachineSdkManager.getInstance().isInit()) {
            BidmachineSdkManager.getInstance().updatePrivacyStates();
        }
    }
    @Override
    public boolean isFastApp()  {
        return true;
    }
}
