/*
 * Each instance ties one cache key to one LevelPlay interstitial and settles its fate once: the
 * first of a load, a load failure or the main-looper deadline decides. The isDeadLine flag makes
 * both load callbacks ignore anything that arrives after the deadline. A load cancels the deadline
 * and exposes the ad through isLoadAds, getInterstitialAd and getAdInfo; a failure or the deadline
 * removes the cache entry under adsKey.
 */
package com.ads.adapters;

import android.os.Handler;
import android.os.Looper;

import com.unity3d.mediation.LevelPlayAdError;
import com.unity3d.mediation.LevelPlayAdInfo;
import com.unity3d.mediation.interstitial.LevelPlayInterstitialAd;
import com.unity3d.mediation.interstitial.LevelPlayInterstitialAdListener;

import ad.policy.LogUtil;

/**
 * A LevelPlay C2S interstitial whose request timed out, kept in IronSourceAdsCache under adsKey: it
 * listens to the ad from then on and records a late fill, so the next request of the slot can use
 * it. A failed load, or no fill within DEADLINE_TIMEOUT, drops the entry from the cache.
 */
public class IronSourceAd {
    /** In milliseconds from the timeout: 50000 ms is 50 seconds. */
    private static final int DEADLINE_TIMEOUT = 50000;

    private final String adsKey;
    private final LevelPlayInterstitialAd interstitialAd;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Posted by the constructor and cancelled by either load callback, so it runs only when
     * neither has arrived within the 50 seconds.
     */
    private final Runnable deadLineRunnable = new Runnable() {
        @Override
        public void run() {
            log("deadline");
            // Set before the removal, so a load that comes afterwards is ignored rather than
            // marking an ad that is no longer cached as loaded.
            isDeadLine = true;
            IronSourceAdsCache.removeIronSourceAds(adsKey);
        }
    };
    private boolean isDeadLine;
    private boolean isLoadAds;
    private LevelPlayAdInfo adInfo;
    /**
     * Wall-clock milliseconds taken at construction; the setter lets a caller replace the stamp.
     */
    private double startRotaRequestTime = System.currentTimeMillis();

    public IronSourceAd(String adsKey, LevelPlayInterstitialAd interstitialAd) {
        this.adsKey = adsKey;
        this.interstitialAd = interstitialAd;
        // This object becomes the ad's listener; of its callbacks only the two load results do
        // anything, and the display, click and close callbacks are empty.
        interstitialAd.setListener(new LevelPlayInterstitialAdListener() {
            @Override
            public void onAdLoaded(LevelPlayAdInfo info) {
                log("onAdLoaded isDeadLine " + isDeadLine);
                if (isDeadLine) {
                    return;
                }
                handler.removeCallbacks(deadLineRunnable);
                adInfo = info;
                isLoadAds = true;
            }

            @Override
            public void onAdLoadFailed(LevelPlayAdError error) {
                log("onAdLoadFailed isDeadLine " + isDeadLine);
                if (isDeadLine) {
                    return;
                }
                handler.removeCallbacks(deadLineRunnable);
                // A failure after an earlier load also clears isLoadAds, because this path checks
                // only isDeadLine.
                isLoadAds = false;
                IronSourceAdsCache.removeIronSourceAds(adsKey);
            }

            @Override
            public void onAdDisplayed(LevelPlayAdInfo info) {
            }

            @Override
            public void onAdDisplayFailed(LevelPlayAdError error, LevelPlayAdInfo info) {
            }

            @Override
            public void onAdInfoChanged(LevelPlayAdInfo info) {
            }

            @Override
            public void onAdClicked(LevelPlayAdInfo info) {
            }

            @Override
            public void onAdClosed(LevelPlayAdInfo info) {
            }
        });
        handler.postDelayed(deadLineRunnable, DEADLINE_TIMEOUT);
    }

    private void log(String msg) {
        LogUtil.LogDByDebug("IronSourceAd " + adsKey + " " + msg);
    }

    public boolean isLoadAds() {
        return isLoadAds;
    }

    public LevelPlayInterstitialAd getInterstitialAd() {
        return interstitialAd;
    }

    public LevelPlayAdInfo getAdInfo() {
        return adInfo;
    }

    public double getStartRotaRequestTime() {
        return startRotaRequestTime;
    }

    public void setStartRotaRequestTime(double startRotaRequestTime) {
        this.startRotaRequestTime = startRotaRequestTime;
    }
}
