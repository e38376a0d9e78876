package com.vungle.ads;

import android.content.Context;

/** Stand-in for the Vungle SDK's interstitial ad (see {@link FullscreenAd}). */
public class InterstitialAd extends FullscreenAd {

    public InterstitialAd(Context context, String placementId, AdConfig adConfig) {
        super(context, placementId);
    }

    public void setAdListener(InterstitialAdListener adListener) {
        listener = adListener;
    }
}
