package com.zeus.gmc.sdk.mobileads.columbus.ad.nativead;

/** Stand-in for the Columbus native ad listener. */
public interface AdListener {
    void onAdLoaded(NativeAd ad);

    void onAdError(NativeAdError error);

    void onAdClicked(NativeAd ad);

    void onLoggingImpression(NativeAd ad);
}
