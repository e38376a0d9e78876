/*
 * Unlike the SDK, the sdk argument of create is ignored, and clicks are never reported.
 */
package com.applovin.adview;

import android.content.Context;
import android.util.Log;

import com.applovin.impl.TestMode;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinSdk;

/**
 * Stand-in for the AppLovin (non-MAX) interstitial factory: the dialog it creates shows an ad as
 * the full-screen placeholder and reports displayed, then hidden when it is closed.
 */
public final class AppLovinInterstitialAd {
    private AppLovinInterstitialAd() {
    }

    public static AppLovinInterstitialAdDialog create(AppLovinSdk sdk, final Context context) {
        return new AppLovinInterstitialAdDialog() {
            private AppLovinAdDisplayListener displayListener;

            @Override
            public void setAdDisplayListener(AppLovinAdDisplayListener listener) {
                displayListener = listener;
            }

            // The click listener is dropped, so no click callback ever fires from this dialog.
            @Override
            public void setAdClickListener(AppLovinAdClickListener listener) {
            }

            @Override
            public void showAndRender(final AppLovinAd ad) {
                if (TestMode.activityOf(context) == null) {
                    Log.d(TestMode.TAG, "interstitial " + ad.getZoneId() + " has no activity");
                    return;
                }
                TestMode.showFullScreen(TestMode.activityOf(context), "AppLovin interstitial " + ad.getZoneId(), () -> {
                    if (displayListener != null) {
                        displayListener.adHidden(ad);
                    }
                });
                if (displayListener != null) {
                    displayListener.adDisplayed(ad);
                }
            }
        };
    }
}
