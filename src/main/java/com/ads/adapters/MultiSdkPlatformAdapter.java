/*
 * Platform manager that passes privacy updates, ad unit registration and startup SDK init to the
 * AdSdkRegistry singleton and reports its fixed list of platform ids.
 */
package com.ads.adapters;

import android.app.Application;

import config.AdzConfig;

/**
 * @Description: 多个sdk供应商
 */
public class MultiSdkPlatformAdapter extends AdsAppManager {
    public static final int[] PLAT_IDS = {657, 658, 659, 760, 805, 786, 859,145,243,242};


    @Override
    public void updatePrivacyStates() {
        // Before the registry is initialised, privacy updates are skipped here.
        if (AdSdkRegistry.getInstance().isInit()) {
            AdSdkRegistry.getInstance().updatePrivacyStates();
        }
    }

    @Override
    public void addUnitId(int posId, String adStyle, AdzConfig unitAdEntity) {
        AdSdkRegistry.getInstance().addAdUnitId(posId, adStyle, unitAdEntity);
    }

    @Override
    public int[] getPLAT_IDS() {
        return PLAT_IDS;
    }

    @Override
    public boolean splashInitAdvance() {
        return true;
    }

    @Override
    public void initAdsSdk(Application app, String configs) {
        // Startup init runs only when initAtStart is true, and it passes an empty string and null
        // instead of configs.
        if (AdSdkRegistry.getInstance().initAtStart() ) {
            AdSdkRegistry.getInstance().initSDK(app,"", null);
        }
    }

}
