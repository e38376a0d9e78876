package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.impl.MediationHost;
import com.applovin.impl.TestMaxAd;
import com.applovin.impl.TestMode;
import com.applovin.mediation.MaxAdListener;

/**
 * Stand-in for the MAX interstitial (test-mode behaviour in FullScreenAd); an ad unit set up for a
 * custom network is loaded and shown through that network's adapter (MediationHost).
 */
public class MaxInterstitialAd extends FullScreenAd {
    private MediationHost.Interstitial mediated;

    public MaxInterstitialAd(String adUnitId, Activity activity) {
        super(adUnitId, activity);
    }

    @Override
    String label() {
        return "MAX interstitial";
    }

    public void setListener(MaxAdListener listener) {
        listener(listener);
    }

    @Override
    public void loadAd() {
        if (!MediationHost.hosts(adUnitId)) {
            super.loadAd();
            return;
        }
        mediated = MediationHost.loadInterstitial(adUnitId, TestMode.activityOf(context),
                new TestMaxAd(adUnitId, request()), listener());
    }

    @Override
    public boolean isReady() {
        return mediated != null ? mediated.isReady() : super.isReady();
    }

    public void showAd(Activity activity) {
        if (mediated != null) {
            mediated.show(activity);
            return;
        }
        show(activity);
    }
}
