package com.adv.core;

import com.ads.adapters.AdsAppManager;

import callback.BillingPeriodFormatter;

/**
 * Ad stack services the adapters and the privacy flow call: privacy state updates for the network
 * SDKs and the eCPM of each shown ad, handed to the game (callback 69).
 */
public class AdsManager {
    /**
     * Created eagerly and holds no state, so every caller shares this one instance.
     */
    private static final AdsManager INSTANCE = new AdsManager();

    public static AdsManager getInstance() {
        return INSTANCE;
    }

    /** Passes a consent or age change on to every network SDK in use. */
    public void updatePrivacyStates() {
        for (AdsAppManager app : AdsAppManager.getInstance().getDAUAdsAppList()) {
            app.updatePrivacyStates();
        }
    }

    /**
     * The adzType and eCPM go to the game unchanged; this class neither filters nor rounds them.
     */
    public void ecpmCallBack(int adzType, double ecpm) {
        BillingPeriodFormatter.getInstance().onAdEcpm(adzType, ecpm);
    }
}
