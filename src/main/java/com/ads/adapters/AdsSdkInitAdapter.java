/*
 * Supplies a fixed array of platform ids and initialises one SDK with the given app id through its
 * singleton init manager. Privacy-state updates are forwarded only once that manager reports it is
 * initialised. The splash hook always returns true.
 */
package com.ads.adapters;

import android.app.Application;

/**
 * ADS SDK 需要动态初始化的
 */
public class AdsSdkInitAdapter extends AdsAppManager {
    public static final int []PLAT_IDS=new int[]{111
    		,790
			, 195
			, 196 };

    @Override
    public int[] getPLAT_IDS() {
        return PLAT_IDS;
    }

    @Override
    public void initAdsSdk(Application application, String appid) {
        VungleInitManager.getInstance().initSDK(application,appid, null);
    }

    @Override
   public void updatePrivacyStates() {
        if(VungleInitManager.getInstance().isInit()){
        	VungleInitManager.getInstance().updatePrivacyStates();
        }
    }

    @Override
    public boolean splashInitAdvance() {
        return true;
    }


}
