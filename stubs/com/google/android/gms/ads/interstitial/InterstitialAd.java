/*
 * Loads ignore the context and request, unlike the real SDK; the GoogleAds test switches decide
 * fill.
 */
package com.google.android.gms.ads.interstitial;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAd;

/** Stand-in for the Google Mobile Ads interstitial (test-mode behaviour in FullScreenAd). */
public abstract class InterstitialAd extends FullScreenAd {
    private InterstitialAd(String unitId) {
        super(unitId);
    }

    public static void load(Context context, final String adUnitId, AdRequest request, final InterstitialAdLoadCallback callback) {
        postLoad(adUnitId, error -> {
            if (callback != null) {
                callback.onAdFailedToLoad(error);
            }
        }, () -> {
            if (callback != null) {
                callback.onAdLoaded(new InterstitialAd(adUnitId) {
                });
            }
        });
    }
}
