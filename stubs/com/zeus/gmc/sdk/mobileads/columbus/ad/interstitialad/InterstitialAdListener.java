package com.zeus.gmc.sdk.mobileads.columbus.ad.interstitialad;

/** Stand-in for the Columbus interstitial listener. */
public interface InterstitialAdListener {
    void onAdLoaded();

    void onAdError(InterstitialAdError error);

    void onAdClosed();

    void onAdClicked();

    void onLoggingImpression();
}
