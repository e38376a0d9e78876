package com.ads.adapters;

import android.os.Handler;
import android.os.Looper;

import com.tradplus.ads.base.bean.TPAdError;
import com.tradplus.ads.base.bean.TPAdInfo;
import com.tradplus.ads.open.interstitial.InterstitialAdListener;
import com.tradplus.ads.open.interstitial.TPInterstitial;
import com.tradplus.ads.open.reward.RewardAdListener;
import com.tradplus.ads.open.reward.TPReward;

import ad.policy.LogUtil;

/**
 * One TradPlus interstitial or rewarded ad parked in TradplusAdsStore after a C2S timeout, while
 * it is still loading. It listens to the ad itself until an adapter takes it over: a fill keeps
 * the ad info and marks it loaded; a failure, or no fill within DEADLINE_TIMEOUT, drops the entry
 * from the store and later results are ignored.
 */
public class TradplusAdsCache {
    /**
     * In milliseconds from parking: 50000 ms is 50 seconds.
     */
    private static final int DEADLINE_TIMEOUT = 50000;

    private final String key;
    /**
     * Exactly one of tpInterstitial and tpReward is set, by whichever constructor was used; the
     * other stays null.
     */
    private TPInterstitial tpInterstitial;
    private TPReward tpReward;
    private TPAdInfo adInfo;
    private boolean isLoadAds;
    private boolean isDeadLine;
    /**
     * Epoch milliseconds taken when the ad is parked; setStartRotaRequestTime can replace it.
     */
    private double startRotaRequestTime = System.currentTimeMillis();

    public TradplusAdsCache(String key, TPInterstitial tpInterstitial) {
        this.key = key;
        this.tpInterstitial = tpInterstitial;
        // This listener now takes the ad's load result, until an adapter that takes the ad over
        // sets its own.
        tpInterstitial.setAdListener(new ParkedListener());
        startDeadline();
    }

    public TradplusAdsCache(String key, TPReward tpReward) {
        this.key = key;
        this.tpReward = tpReward;
        tpReward.setAdListener(new ParkedListener());
        startDeadline();
    }

    private void startDeadline() {
        // A fresh main-looper Handler for each entry. Nothing cancels the post, so it always runs
        // after 50000 ms.
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            // A fill before the deadline keeps the entry. A failure has already dropped it, and a
            // second drop is harmless.
            if (!isLoadAds) {
                isDeadLine = true;
                drop();
            }
        }, DEADLINE_TIMEOUT);
    }

    /** Removes this entry from the store (not a newer entry parked under the same key). */
    private void drop() {
        LogUtil.LogDByDebug("TradplusAdsCache drop " + key);
        // Identity check, so a newer entry parked under the same key survives when this one
        // expires or fails.
        if (TradplusAdsStore.getTradplusAds(key) == this) {
            TradplusAdsStore.removeTradplusAds(key);
        }
    }

    public boolean isLoadAds() {
        return isLoadAds;
    }

    public TPInterstitial getTpInterstitial() {
        return tpInterstitial;
    }

    public TPReward getTpReward() {
        return tpReward;
    }

    public TPAdInfo getAdInfo() {
        return adInfo;
    }

    public double getStartRotaRequestTime() {
        return startRotaRequestTime;
    }

    public void setStartRotaRequestTime(double startRotaRequestTime) {
        this.startRotaRequestTime = startRotaRequestTime;
    }

    /** The load result of the parked ad; its show events belong to the adapter that takes it over. */
    private class ParkedListener implements InterstitialAdListener, RewardAdListener {
        @Override
        public void onAdLoaded(TPAdInfo tpAdInfo) {
            // After the deadline the entry is out of the store, so a late fill is not recorded.
            if (isDeadLine) {
                return;
            }
            adInfo = tpAdInfo;
            isLoadAds = true;
        }

        @Override
        public void onAdFailed(TPAdError tpAdError) {
            if (isDeadLine) {
                return;
            }
            drop();
        }

        @Override
        public void onAdImpression(TPAdInfo tpAdInfo) {
        }

        @Override
        public void onAdClicked(TPAdInfo tpAdInfo) {
        }

        @Override
        public void onAdClosed(TPAdInfo tpAdInfo) {
        }

        @Override
        public void onAdReward(TPAdInfo tpAdInfo) {
        }

        @Override
        public void onAdVideoError(TPAdInfo tpAdInfo, TPAdError tpAdError) {
        }

        @Override
        public void onAdVideoStart(TPAdInfo tpAdInfo) {
        }

        @Override
        public void onAdVideoEnd(TPAdInfo tpAdInfo) {
        }
    }
}
