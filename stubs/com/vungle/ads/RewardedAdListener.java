package com.vungle.ads;

/** Stand-in for the Vungle SDK's RewardedAdListener: the common callbacks plus the reward. */
public interface RewardedAdListener extends BaseAdListener {
    void onAdRewarded(BaseAd baseAd);
}
