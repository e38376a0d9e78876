/*
 * Loads ignore the context and request and make no network call, unlike the real SDK; the
 * GoogleAds test switches decide fill.
 */
package com.google.android.gms.ads.appopen;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAd;
import com.google.android.gms.ads.LoadAdError;

/** Stand-in for the Google Mobile Ads app-open ad (test-mode behaviour in FullScreenAd). */
public abstract class AppOpenAd extends FullScreenAd {
    private AppOpenAd(String unitId) {
        super(unitId);
    }

    public static void load(Context context, final String adUnitId, AdRequest request, final AppOpenAdLoadCallback callback) {
        postLoad(adUnitId, error -> {
            if (callback != null) {
                callback.onAdFailedToLoad(error);
            }
        }, () -> {
            if (callback != null) {
                callback.onAdLoaded(new AppOpenAd(adUnitId) {
                });
            }
        });
    }

    public abstract static class AppOpenAdLoadCallback {
        public void onAdLoaded(AppOpenAd appOpenAd) {
        }

        public void onAdFailedToLoad(LoadAdError loadAdError) {
        }
    }
}
