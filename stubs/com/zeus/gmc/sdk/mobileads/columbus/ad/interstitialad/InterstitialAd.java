package com.zeus.gmc.sdk.mobileads.columbus.ad.interstitialad;

import android.content.Context;
import android.util.Log;

import com.zeus.gmc.sdk.mobileads.columbus.ad.enity.InterstitialAdInfo;
import com.zeus.gmc.sdk.mobileads.columbus.common.TestMode;

/**
 * Stand-in for the Columbus interstitial, in test mode: loadAd answers after a post to the main
 * looper (see TestMode); registerViewForInteraction shows it as the full-screen placeholder,
 * reports the impression, and closing it reports closed.
 */
public class InterstitialAd {
    private final Context context;
    private final String placementId;
    private InterstitialAdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    public void setAdEventListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void setBid(String payload) {
        Log.d(TestMode.TAG, "interstitial " + placementId + " bid payload " + payload);
    }

    public void loadAd() {
        TestMode.post(() -> {
            int error = TestMode.loadError(placementId);
            Log.d(TestMode.TAG, "interstitial " + placementId + (error == 0 ? " loaded" : " error " + error));
            loaded = error == 0;
            if (listener == null) {
                return;
            }
            if (loaded) {
                listener.onAdLoaded();
            } else {
                listener.onAdError(new InterstitialAdError(error, "no fill"));
            }
        });
    }

    /** Makes this ad one already loaded from a cached record. */
    public void updateData(InterstitialAdInfo info) {
        loaded = true;
    }

    public void setSourceType(int sourceType) {
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    /** Shows the loaded ad. */
    public void registerViewForInteraction() {
        if (!loaded) {
            return;
        }
        loaded = false;
        TestMode.showFullScreen(context, "Columbus interstitial " + placementId, () -> {
            if (listener != null) {
                listener.onLoggingImpression();
            }
        }, () -> {
            if (listener != null) {
                listener.onAdClosed();
            }
        });
    }

    public void destroy() {
        loaded = false;
    }
}
