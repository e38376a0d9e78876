/*
 * MBBidRewardVideoHandler here never calls onVideoAdClicked or onEndcardShow, which the SDK calls
 * on a click and when its end card shows.
 */
package com.mbridge.msdk.out;

/**
 * Stand-in for the Mintegral SDK rewarded video listener.
 */
public interface RewardVideoListener {
    void onAdShow(MBridgeIds ids);

    void onShowFail(MBridgeIds ids, String errorMsg);

    void onVideoLoadSuccess(MBridgeIds ids);

    void onLoadSuccess(MBridgeIds ids);

    void onVideoLoadFail(MBridgeIds ids, String errorMsg);

    void onVideoAdClicked(MBridgeIds ids);

    void onEndcardShow(MBridgeIds ids);

    void onVideoComplete(MBridgeIds ids);

    void onAdClose(MBridgeIds ids, RewardInfo rewardInfo);
}
