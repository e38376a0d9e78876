/*
 * Groups platform ids 372 to 375 and starts their SDK by passing the application and config string
 * to ColumbusInitManager.
 */
package com.ads.adapters;

import android.app.Application;

public class ColumbusAdapterGroup extends AdsAppManager {

    public static final int[] PLAT_IDS = new int[]{372,373,374,375};

    @Override
    public int[] getPLAT_IDS() {
        return PLAT_IDS;
    }

    @Override
    public void initAdsSdk(Application application, String config) {
        ColumbusInitManager.getInstance().initSDK(application,config,null);
    }
}
