package com.amazon.device.ads;

import adtest.FullScreenPlaceholder;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * Stand-in for the APS interstitial: fetching the creative of a bid answers after a post to the
 * main looper (fails without bid info); show opens a plain full-screen Dialog with a close button
 * (tag "close"), and closing it reports video completion and close.
 */
public class DTBAdInterstitial {
    private final Context context;
    private final DTBAdInterstitialListener listener;
    private boolean loaded;

    public DTBAdInterstitial(Context context, DTBAdInterstitialListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void fetchAd(final String bidInfo) {
        new Handler(Looper.getMainLooper()).post(() -> {
            loaded = bidInfo != null && bidInfo.startsWith("bid:")
                    && AdRegistration.fills(bidInfo.substring(4));
            Log.d(AdRegistration.TAG, "fetch " + bidInfo + (loaded ? " loaded" : " failed"));
            if (loaded) {
                listener.onAdLoaded(null);
            } else {
                listener.onAdFailed(null);
            }
        });
    }

    public void show() {
        if (!loaded || !(context instanceof Activity)) {
            return;
        }
        loaded = false;
        FullScreenPlaceholder.show((Activity) context, "Amazon test ad", () -> {
            listener.onVideoCompleted(null);
            listener.onAdClosed(null);
        });
        listener.onAdOpen(null);
        listener.onImpressionFired(null);
    }
}
