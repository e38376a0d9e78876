/*
 * Fits the shared request engine to rewarded video, with no root view. The bridge renames the base
 * events: success becomes onVideoAdLoaded, failure onVideoAdFailedToLoad, show onVideoStarted,
 * close onVideoAdClosed, click onVideoAdClicked, while onBidPrice keeps its name. The listener is
 * also kept in a field, because completion and reward have no base event and go straight to it.
 */
package com.ads.adapters;

import android.content.Context;

import ads.callback.AdObjectListener;
import ads.callback.RewardedVideoListener;
import config.AdPlatConfig;
import config.VideoAdConfig;

/**
 * Base of the rewarded video adapters: the request engine of {@link BiddingAdAdapter} without a
 * root view, reporting to the video controller's {@link RewardedVideoListener}.
 */
public abstract class BaseRewardVideoAdapter extends BiddingAdAdapter {
    /**
     * The same object the bridge captured. It is kept here because the anonymous bridge offers no
     * way back to it from instance methods.
     */
    private final RewardedVideoListener videoListener;
    /** Whether the adapter loads again when its ad is hidden. */
    public boolean needOnHiddenReLoad = false;

    public BaseRewardVideoAdapter(Context context, VideoAdConfig config, AdPlatConfig platConfig, RewardedVideoListener listener) {
        // The listener is passed twice: once wrapped for the base events, and once stored for the
        // video-only events.
        super(null, context, config, platConfig, bridge(listener));
        this.videoListener = listener;
    }

    private static AdObjectListener bridge(final RewardedVideoListener listener) {
        return new AdObjectListener() {
            @Override
            public void onReceiveAdSuccess(BiddingAdAdapter adapter) {
                listener.onVideoAdLoaded((BaseRewardVideoAdapter) adapter);
            }

            @Override
            public void onBidPrice(BiddingAdAdapter adapter) {
                listener.onBidPrice((BaseRewardVideoAdapter) adapter);
            }

            @Override
            public void onReceiveAdFailed(BiddingAdAdapter adapter, String error) {
                listener.onVideoAdFailedToLoad((BaseRewardVideoAdapter) adapter, error);
            }

            @Override
            public void onShowAd(BiddingAdAdapter adapter) {
                listener.onVideoStarted((BaseRewardVideoAdapter) adapter);
            }

            @Override
            public void onCloseAd(BiddingAdAdapter adapter) {
                listener.onVideoAdClosed((BaseRewardVideoAdapter) adapter);
            }

            @Override
            public void onClickAd(BiddingAdAdapter adapter) {
                listener.onVideoAdClicked((BaseRewardVideoAdapter) adapter);
            }
        };
    }

    /** The video started playing: reported as the show. */
    public void notifyVideoStarted() {
        // Goes through the base show notification rather than calling the listener directly,
        // keeping the start on the same path as other formats' shows.
        notifyShowAd();
    }

    public void notifyVideoCompleted() {
        // The completion report runs before the listener is told, and it runs even when no
        // listener is set.
        reportVideoCompletedAd();
        // Unlike the bridge, this path tolerates a null listener and simply skips the call.
        if (videoListener != null) {
            videoListener.onVideoCompleted(this);
        }
    }

    /**
     * The reward item is passed on as received, null included, with no report step of its own.
     */
    public void notifyVideoRewarded(String item) {
        if (videoListener != null) {
            videoListener.onVideoRewarded(this, item);
        }
    }

    public void notifyCloseVideoAd() {
        // Close goes through the base notification, which the bridge turns into onVideoAdClosed.
        notifyCloseAd();
    }

    public void setNeedOnHiddenReLoad(boolean needOnHiddenReLoad) {
        this.needOnHiddenReLoad = needOnHiddenReLoad;
    }
}
