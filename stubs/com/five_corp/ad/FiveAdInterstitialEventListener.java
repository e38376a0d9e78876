package com.five_corp.ad;

/**
 * Stand-in for the Five SDK interstitial event listener.
 */
public interface FiveAdInterstitialEventListener {
    void onFullScreenOpen(FiveAdInterstitial ad);

    void onClick(FiveAdInterstitial ad);

    void onPause(FiveAdInterstitial ad);

    void onPlay(FiveAdInterstitial ad);

    void onViewThrough(FiveAdInterstitial ad);

    void onFullScreenClose(FiveAdInterstitial ad);

    void onImpression(FiveAdInterstitial ad);

    void onViewError(FiveAdInterstitial ad, FiveAdErrorCode errorCode);
}
