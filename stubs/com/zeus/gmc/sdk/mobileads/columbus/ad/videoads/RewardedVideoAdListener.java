package com.zeus.gmc.sdk.mobileads.columbus.ad.videoads;

import com.zeus.gmc.sdk.mobileads.columbus.ad.nativead.NativeAdError;

/** Stand-in for the Columbus rewarded video listener. */
public interface RewardedVideoAdListener {
    void onAdLoaded();

    void onLoggingImpression();

    void onError(NativeAdError error);

    void onAdClicked();

    void onRewardedVideoCompleted();

    void onAdClosed();
}
