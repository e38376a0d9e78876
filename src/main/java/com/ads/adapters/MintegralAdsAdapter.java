/*
 * Registers nine platform ids with the app ads manager and starts the SDK through its init manager
 * unless specialDelayInit, checked with a fixed config key, defers it; privacy updates are
 * forwarded only after init.
 */
package com.ads.adapters;

import android.app.Application;

public class MintegralAdsAdapter extends AdsAppManager {
    public static final int[] PLAT_IDS = {661,804,789,821,136,240,241,326,327};
    private static final String MTG_DELAY_INIT_KEY = "mtg_initsdk_delay";
    @Override
    public int[] getPLAT_IDS() {
        return PLAT_IDS;
    }

    @Override
    public void initAdsSdk(Application application, String adIdValsMtg) {
        if (specialDelayInit(MTG_DELAY_INIT_KEY)) return;
        MintegralInitManager.getInstance().initSDK(application, adIdValsMtg, null);
    }

    @Override
    public void updatePrivacyStates() {
        if (MintegralInitManager.getInstance().isInit()) {
            MintegralInitManager.getInstance().updatePrivacyStates();
        }
    }
}
