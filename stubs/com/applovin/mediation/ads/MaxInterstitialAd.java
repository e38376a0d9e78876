package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAdListener;

/** Stand-in for the MAX interstitial (test-mode behaviour in FullScreenAd). */
public class MaxInterstitialAd extends FullScreenAd {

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

    public void showAd(Activity activity) {
        show(activity);
    }
}
