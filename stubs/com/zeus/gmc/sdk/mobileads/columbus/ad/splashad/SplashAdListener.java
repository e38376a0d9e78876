package com.zeus.gmc.sdk.mobileads.columbus.ad.splashad;

/** Stand-in for the Columbus splash ad listener. */
public interface SplashAdListener {
    void onLoggingImpression();

    void onAdClicked();

    void onAdLoaded();

    void onAdTick(long millisUntilFinished);

    void onAdError(SplashAdError error);

    void onAdFinish();
}
