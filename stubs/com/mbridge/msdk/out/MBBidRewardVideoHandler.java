/*
 * Maps FullScreenAd events onto RewardVideoListener; with no video, each close reports
 * onVideoComplete then onAdClose, while the SDK reports completion only after its video plays
 * through.
 */
package com.mbridge.msdk.out;

import android.content.Context;

/**
 * Stand-in for the Mintegral SDK rewarded video handler loaded from a bid token: loads after a
 * post to the main looper; showing opens the placeholder, and closing it reports completion (the
 * reward) and the close.
 */
public class MBBidRewardVideoHandler {
    private final FullScreenAd ad;
    private RewardVideoListener listener;

    public MBBidRewardVideoHandler(Context context, String placementId, String unitId) {
        ad = new FullScreenAd(context, placementId, unitId, "rewarded video");
    }

    public void setRewardVideoListener(RewardVideoListener listener) {
        this.listener = listener;
    }

    public void loadFromBid(String token) {
        ad.load(token, true, events);
    }

    public boolean isBidReady() {
        return ad.isReady();
    }

    public void showFromBid() {
        if (!ad.show(events) && listener != null) {
            listener.onShowFail(null, "ad not ready");
        }
    }

    public String getRequestId() {
        return ad.getRequestId();
    }

    private final FullScreenAd.Events events = new FullScreenAd.Events() {
        @Override
        public void loaded(MBridgeIds ids) {
            if (listener != null) {
                listener.onLoadSuccess(ids);
                listener.onVideoLoadSuccess(ids);
            }
        }

        @Override
        public void loadFailed(MBridgeIds ids, String error) {
            if (listener != null) {
                listener.onVideoLoadFail(ids, error);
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
    };
}
