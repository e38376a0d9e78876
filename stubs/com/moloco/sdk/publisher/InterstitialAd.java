package com.moloco.sdk.publisher;

/** Stand-in for the Moloco SDK's interstitial: the placeholder full-screen ad. */
public final class InterstitialAd extends FullscreenAd {
    InterstitialAd(String adUnitId) {
        super(adUnitId);
    }

    public void show(InterstitialAdShowListener listener) {
        showPlaceholder(listener, () -> { });
    }
}
