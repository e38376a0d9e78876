package com.moloco.sdk.publisher;

/** Stand-in for the Moloco SDK's rewarded show listener: the full-screen callbacks plus the video and reward ones. */
public interface RewardedInterstitialAdShowListener extends InterstitialAdShowListener {
    void onRewardedVideoStarted(MolocoAd molocoAd);

    void onRewardedVideoCompleted(MolocoAd molocoAd);

    void onUserRewarded(MolocoAd molocoAd);
}
