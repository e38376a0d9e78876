package com.mbridge.msdk.newinterstitial.out;

import com.mbridge.msdk.out.FullScreenAd;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;

/**
 * The stand-in's mapping of full-screen ad events onto the new-interstitial listener (not an SDK
 * class).
 */
final class InterstitialEvents implements FullScreenAd.Events {
    NewInterstitialListener listener;

    @Override
    public void loaded(MBridgeIds ids) {
        if (listener != null) {
            listener.onLoadCampaignSuccess(ids);
            listener.onResourceLoadSuccess(ids);
        }
    }

    @Override
    public void loadFailed(MBridgeIds ids, String error) {
        if (listener != null) {
            listener.onResourceLoadFail(ids, error);
        }
    }

    @Override
    public void shown(MBridgeIds ids) {
        if (listener != null) {
            listener.onAdShow(ids);
        }
    }

    @Override
    public void closed(MBridgeIds ids) {
        if (listener != null) {
            listener.onVideoComplete(ids);
            listener.onAdClose(ids, new RewardInfo());
        }
    }

    void showFailed() {
        if (listener != null) {
            listener.onShowFail(null, "ad not ready");
        }
    }
}
