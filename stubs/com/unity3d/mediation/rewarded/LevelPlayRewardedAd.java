package com.unity3d.mediation.rewarded;

import com.unity3d.mediation.LevelPlayAdError;
import com.unity3d.mediation.LevelPlayAdInfo;
import com.unity3d.mediation.LevelPlayFullScreenAd;

/**
 * Stand-in for the LevelPlay SDK's rewarded ad of one ad unit (test mode: see
 * LevelPlayFullScreenAd); closing the shown ad grants the reward, then reports the close.
 */
public class LevelPlayRewardedAd extends LevelPlayFullScreenAd {
    private LevelPlayRewardedAdListener listener;

    public LevelPlayRewardedAd(String adUnitId, Config config) {
        super(adUnitId, "REWARDED", config.bidFloor);
    }

    public void setListener(LevelPlayRewardedAdListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onLoaded(LevelPlayAdInfo adInfo) {
        if (listener != null) {
            listener.onAdLoaded(adInfo);
        }
    }

    @Override
    protected void onLoadFailed(LevelPlayAdError error) {
        if (listener != null) {
            listener.onAdLoadFailed(error);
        }
    }

    @Override
    protected void onDisplayed(LevelPlayAdInfo adInfo) {
        if (listener != null) {
            listener.onAdDisplayed(adInfo);
        }
    }

    @Override
    protected void onDisplayFailed(LevelPlayAdError error, LevelPlayAdInfo adInfo) {
        if (listener != null) {
            listener.onAdDisplayFailed(error, adInfo);
        }
    }

    @Override
    protected void onClosed(LevelPlayAdInfo adInfo) {
        // Unlike the real SDK, which grants the reward once the ad has been watched, this stub
        // rewards on every close, just before the close event, and never reports clicks or info
        // changes.
        if (listener != null) {
            listener.onAdRewarded(new LevelPlayReward(), adInfo);
            listener.onAdClosed(adInfo);
        }
    }

    /** The request's settings: its bid floor. */
    public static class Config {
        final double bidFloor;

        Config(double bidFloor) {
            this.bidFloor = bidFloor;
        }

        public static class Builder {
            private double bidFloor;

            public Builder setBidFloor(double bidFloor) {
                this.bidFloor = bidFloor;
                return this;
            }

            public Config build() {
                return new Config(bidFloor);
            }
        }
    }
}
