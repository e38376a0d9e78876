package com.moloco.sdk.publisher;

/**
 * Stand-in for the Moloco SDK's rewarded interstitial: the placeholder full-screen ad; the video
 * starts with the show, and closing it completes the video and rewards the user before hiding.
 */
public final class RewardedInterstitialAd extends FullscreenAd {
    RewardedInterstitialAd(String adUnitId) {
        super(adUnitId);
    }

    public void show(final RewardedInterstitialAdShowListener listener) {
        boolean shown = showPlaceholder(listener, () -> {
            listener.onRewardedVideoCompleted(new MolocoAd());
            listener.onUserRewarded(new MolocoAd());
        });
        if (shown) {
            listener.onRewardedVideoStarted(new MolocoAd());
        }
    }
}
