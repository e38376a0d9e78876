package com.five_corp.ad;

/**
 * Stand-in for the Five SDK rewarded video event listener.
 */
public interface FiveAdVideoRewardEventListener {
    void onClick(FiveAdVideoReward ad);

    void onFullScreenOpen(FiveAdVideoReward ad);

    void onFullScreenClose(FiveAdVideoReward ad);

    void onImpression(FiveAdVideoReward ad);

    void onPause(FiveAdVideoReward ad);

    void onPlay(FiveAdVideoReward ad);

    void onReward(FiveAdVideoReward ad);

    void onViewError(FiveAdVideoReward ad, FiveAdErrorCode errorCode);

    void onViewThrough(FiveAdVideoReward ad);
}
