package com.amazon.device.ads;

import android.view.View;

/** Stand-in for the APS interstitial listener. */
public interface DTBAdInterstitialListener {
    void onAdClicked(View view);

    void onAdClosed(View view);

    void onAdFailed(View view);

    void onAdLeftApplication(View view);

    void onAdOpen(View view);

    void onAdLoaded(View view);

    void onImpressionFired(View view);

    void onVideoCompleted(View view);
}
