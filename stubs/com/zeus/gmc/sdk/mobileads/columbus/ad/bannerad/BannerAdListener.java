package com.zeus.gmc.sdk.mobileads.columbus.ad.bannerad;

/** Stand-in for the Columbus banner listener. */
public interface BannerAdListener {
    void onLoggingImpression();

    void onAdClicked();

    void onAdClosed();

    void onAdLoaded(int width, int height);

    void onAdError(BannerAdError error);
}
