/*
 * Wraps one MAX interstitial, rewarded or app-open ad object and tracks whether its load finishes
 * within a fixed deadline. Each constructor builds the load listeners and a timeout Runnable,
 * posts the Runnable on a main-looper Handler for DEADLINE_TIMEOUT ms, and attaches only the
 * listener that matches the ad type. If the load succeeds before the deadline, the timer is
 * cancelled, the MaxAd is stored and isLoadAds is set. A load failure, a null ad, or the timer
 * firing calls MaxAdsCache.removeMaxAds with adsKey. Once the timer has fired, isDeadLine stays
 * true and every later load callback is ignored.
 */
package com.ads.adapters;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdReviewListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxAppOpenAd;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;

/**
 * The wrapper never calls loadAd itself, so the caller must start the load; the deadline counts
 * from construction, not from the load request.
 */
public class MaxTimeOutAdWrapper implements MaxAdReviewListener {
    private final String TAG = "MaxTimeOutAds ";
    /**
     * Delay in milliseconds passed to Handler.postDelayed, so 50000 gives 50 seconds. For example,
     * a load that completes 30 s after construction is kept, while one that completes at 60 s
     * arrives after the timer set isDeadLine at 50 s and is dropped.
     */
    private final int DEADLINE_TIMEOUT = 50000;


    private MaxInterstitialAd interstitialAd;

    private MaxAppOpenAd maxAppOpenAd;

    private MaxRewardedAd rewardedAd;

    /**
     * Set only by onAdCache with a non-null ad, so it stays null until a load succeeds inside the
     * deadline.
     */
    private MaxAd adInfo;
    /**
     * Key passed to MaxAdsCache.removeMaxAds whenever the load fails, times out or yields a null
     * ad.
     */
    private String adsKey = "";
    /**
     * Bound to the main looper, so the timeout Runnable runs on the main thread whatever thread
     * built the wrapper.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Set only by the timeout Runnable and never cleared, so after the deadline this wrapper
     * ignores every later load result.
     */
    private boolean isDeadLine;
    /**
     * Becomes true only in onAdCache with a non-null ad and false on load failure; a timeout
     * leaves it unchanged.
     */
    private boolean isLoadAds = false;

    private MaxAdReviewListener maxAdReviewListener;
    private String creativeId;


    /**
     * A single instance is posted and later removed, and Handler.removeCallbacks matches on this
     * same reference, so the field must not be replaced after the constructor posts it.
     */
    private Runnable deanLineTimeOutRunnable;
    /**
     * Three load listeners are built in every constructor, but each constructor passes only one of
     * them to setListener, chosen by ad type.
     */
    private MaxAdListener hotSplashListener;
    private MaxAdListener intListener;
    private MaxRewardedAdListener videoListener;
    /**
     * Captured once as wall-clock milliseconds when the wrapper is created and widened to double;
     * setStartRotaRequestTime can overwrite it.
     */
    private double startRotaRequestTime = System.currentTimeMillis();

    /**
     * adsKey and the timeout Runnable are assigned before the timer is posted, so a firing
     * Runnable always sees the right key; interstitialAd must be non-null or setListener throws.
     */
    public MaxTimeOutAdWrapper(@NonNull String adsKey, MaxInterstitialAd interstitialAd) {
        this.hotSplashListener = new MaxAdListener() {
            @Override
            public void onAdClicked(MaxAd ad) {
                log("onAdClicked");
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                log("onAdDisplayFailed");
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
                log("onAdDisplayed");
            }

            @Override
            public void onAdHidden(MaxAd ad) {
                log("onAdHidden");

            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError maxError) {
                log("onAdLoadFailed hotSplashListener maxError " + maxError + " isDeadLine " + isDeadLine);
                // A result that arrives after the deadline is dropped, because the timer has
                // already called removeCacheInstance for this key.
                if (isDeadLine) {
                    return;
                }
                // A failure before the deadline cancels the timer and calls removeCacheInstance
                // through onAdCacheFail.
                onAdCacheFail();
            }

            @Override
            public void onAdLoaded(MaxAd ad) {
                log("onAdLoaded hotSplashListener isDeadLine " + isDeadLine + ad);
                if (isDeadLine) {
                    return;
                }
                // A success before the deadline cancels the timer and records the ad through
                // onAdCache.
                onAdCache(ad);

            }


        };

        this.intListener = new MaxAdListener() {
            @Override
            public void onAdClicked(MaxAd ad) {
                log("onAdClicked");
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                log("onAdDisplayFailed");
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
                log("onAdDisplayed");
            }

            @Override
            public void onAdHidden(MaxAd ad) {
                log("onAdHidden");
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError maxError) {
                log("onAdLoadFailed intListener isDeadLine " + isDeadLine);
                if (isDeadLine) {
                    return;
                }
                onAdCacheFail();
            }

            @Override
            public void onAdLoaded(MaxAd ad) {
                log("onAdLoaded intListener isDeadLine " + isDeadLine + " maxAd " + ad);
                if (isDeadLine) {
                    return;
                }
                onAdCache(ad);
            }
        };
        this.videoListener = new MaxRewardedAdListener() {

            @Override

            public void onAdClicked(MaxAd ad) {
                log("onAdClicked");
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                log("onAdDisplayFailed");
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
                log("onAdDisplayed");
            }

            @Override
            public void onAdHidden(MaxAd ad) {
                log("onAdHidden");
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError maxError) {
                log("onAdLoadFailed videoListener isDeadLine " + isDeadLine);
                if (isDeadLine) {
                    return;
                }
                onAdCacheFail();
            }


            @Override
            public void onAdLoaded(MaxAd ad) {
                log("onAdLoaded videoListener isDeadLine " + isDeadLine + " maxAd " + ad);
                if (isDeadLine) {
                    return;
                }
                onAdCache(ad);

            }

            // MARK: MaxRewardedAdListener
            @Override
            public void onUserRewarded(MaxAd ad, MaxReward reward) {
                log("onUserRewarded");
            }
        };

        // Runs once, DEADLINE_TIMEOUT ms after construction, unless onAdCache or onAdCacheFail
        // removes it first.
        this.deanLineTimeOutRunnable = new Runnable() {

            @Override
            public void run() {
                log("deanLineTimeOutRunnable");

                // The flag is set before calling removeCacheInstance so the load listeners reject
                // any result from this point on.
                isDeadLine = true;
                removeCacheInstance();
            }
        };

        // log has an empty body, so this and every other log call only builds its message string
        // and then discards it.
        log(" create timeOut MaxAds  adsKey " + adsKey + " interstitialAd：" + interstitialAd);
        this.adsKey = adsKey;
        // The timer starts here, before the listener is attached, so any time spent before the
        // caller requests the load counts against the deadline.
        putDeadLineTimeOutRunnable();
        this.interstitialAd = interstitialAd;
        // Only intListener is attached for an interstitial; hotSplashListener and videoListener
        // are built but not attached to anything.
        this.interstitialAd.setListener(intListener);
    }

    /**
     * Both branches cancel the timer first, so a null ad is treated as a final result and cannot
     * also fire the timeout.
     */
    private void onAdCache(MaxAd adInfo) {
        log("onAdCache adInfo " + adInfo);
        removeDeadLineTimeOutRunnable();
        // A null ad leaves isLoadAds at its current value and calls removeCacheInstance, the same
        // cache call made on failure.
        if (adInfo == null) {
            removeCacheInstance();
        } else {
            this.adInfo = adInfo;
            this.isLoadAds = true;
        }
    }


    /**
     * The timer is cancelled before the cache call, so removeMaxAds runs once here and not again
     * when the deadline passes.
     */
    private void onAdCacheFail() {
        log("onAdCacheFail");
        removeDeadLineTimeOutRunnable();
        // Cleared explicitly so isLoadAds reads false after a failure, even if an earlier success
        // on the same listener set it.
        isLoadAds = false;
        removeCacheInstance();
    }

    /**
     * Relies on the main-looper handler, so the Runnable may run on a different thread from the
     * SDK callbacks that read isDeadLine.
     */
    private void putDeadLineTimeOutRunnable() {
        handler.postDelayed(deanLineTimeOutRunnable, DEADLINE_TIMEOUT);
    }

    /**
     * The shared exit used by failure, timeout and null ad; it only calls MaxAdsCache.removeMaxAds
     * with adsKey.
     */
    private void removeCacheInstance() {
        log("removeCacheInstance ");
        MaxAdsCache.removeMaxAds(adsKey);
    }

    /**
     * Removing a Runnable that already ran or was never posted does nothing, so calling this more
     * than once is harmless.
     */
    private void removeDeadLineTimeOutRunnable() {
        log("removeDeadLineTimeOutRunnable");
        handler.removeCallbacks(deanLineTimeOutRunnable);
    }


    /**
     * The body is empty, so messages passed here are not written anywhere.
     */
    private void log(String content) {
    }

    /**
     * Returns null until a load succeeds before the deadline.
     */
    public MaxAd getAdInfo() {
        return adInfo;
    }

    public String getCreativeId() {
        return creativeId;
    }

    public MaxInterstitialAd getInterstitialAd() {
        return interstitialAd;
    }

    public MaxAppOpenAd getMaxAppOpenAd() {
        return maxAppOpenAd;
    }

    public MaxRewardedAd getRewardedAd() {
        return rewardedAd;
    }

    /**
     * Returns the construction time in milliseconds unless setStartRotaRequestTime replaced it.
     */
    public double getStartRotaRequestTime() {
        return startRotaRequestTime;
    }

    /**
     * False on failure and before any result; after a timeout it stays false, because the late
     * success is ignored.
     */
    public boolean isLoadAds() {
        return isLoadAds;
    }

    /**
     * Stores the id first so getCreativeId returns it even when no forwarding listener is set,
     * then passes it on if setMaxAdReviewListener supplied one.
     */
    @Override
    public void onCreativeIdGenerated(@NonNull String creativeId, @NonNull MaxAd maxAd) {
        setCreativeId(creativeId);
        if (maxAdReviewListener != null) {
            maxAdReviewListener.onCreativeIdGenerated(creativeId, maxAd);
        }
    }

    public void setCreativeId(String creativeId) {
        this.creativeId = creativeId;
    }

    /**
     * Passing null turns off forwarding; onCreativeIdGenerated checks for null before each call.
     */
    public void setMaxAdReviewListener(MaxAdReviewListener maxAdReviewListener) {
        this.maxAdReviewListener = maxAdReviewListener;
    }

    /**
     * Overwrites the construction-time timestamp; nothing in this class reads the value except its
     * getter.
     */
    public void setStartRotaRequestTime(double startRotaRequestTime) {
        this.startRotaRequestTime = startRotaRequestTime;
    }

    /**
     * Same flow as the interstitial constructor, but the rewarded ad is stored in rewardedAd and
     * receives videoListener; rewardedAd must be non-null.
     */
    public MaxTimeOutAdWrapper(@NonNull String adsKey, MaxRewardedAd rewardedAd) {

        this.hotSplashListener = new MaxAdListener() {
            @Override
            public void onAdClicked(MaxAd ad) {
                log("onAdClicked");
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                log("onAdDisplayFailed");
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
                log("onAdDisplayed");
            }

            @Override
            public void onAdHidden(MaxAd ad) {
                log("onAdHidden");

            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError maxError) {
                log("onAdLoadFailed hotSplashListener maxError " + maxError + " isDeadLine " + isDeadLine);
                if (isDeadLine) {
                    return;
                }
                onAdCacheFail();
            }

            @Override
            public void onAdLoaded(MaxAd ad) {
                log("onAdLoaded hotSplashListener isDeadLine " + isDeadLine + ad);
                if (isDeadLine) {
                    return;
                }
                onAdCache(ad);

            }


        };

        this.intListener = new MaxAdListener() {
            @Override
            public void onAdClicked(MaxAd ad) {
                log("onAdClicked");
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                log("onAdDisplayFailed");
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
                log("onAdDisplayed");
            }

            @Override
            public void onAdHidden(MaxAd ad) {
                log("onAdHidden");
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError maxError) {
                log("onAdLoadFailed intListener isDeadLine " + isDeadLine);
                if (isDeadLine) {
                    return;
                }
                onAdCacheFail();
            }

            @Override
            public void onAdLoaded(MaxAd ad) {
                log("onAdLoaded intListener isDeadLine " + isDeadLine + " maxAd " + ad);
                if (isDeadLine) {
                    return;
                }
                onAdCache(ad);
            }
        };
        // Also implements onUserRewarded, which only logs, so the reward is not recorded by the
        // wrapper.
        this.videoListener = new MaxRewardedAdListener() {

            @Override

            public void onAdClicked(MaxAd ad) {
                log("onAdClicked");
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                log("onAdDisplayFailed");
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
                log("onAdDisplayed");
            }

            @Override
            public void onAdHidden(MaxAd ad) {
                log("onAdHidden");
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError maxError) {
                log("onAdLoadFailed videoListener isDeadLine " + isDeadLine);
                if (isDeadLine) {
                    return;
                }
                onAdCacheFail();
            }


            @Override
            public void onAdLoaded(MaxAd ad) {
                log("onAdLoaded videoListener isDeadLine " + isDeadLine + " maxAd " + ad);
                if (isDeadLine) {
                    return;
                }
                onAdCache(ad);

            }

            // MARK: MaxRewardedAdListener
            @Override
            public void onUserRewarded(MaxAd ad, MaxReward reward) {
                log("onUserRewarded");
            }
        };

        this.deanLineTimeOutRunnable = new Runnable() {

            @Override
            public void run() {
                log("deanLineTimeOutRunnable");

                // As in the other constructors, the flag set here makes videoListener drop any
                // later load result.
                isDeadLine = true;
                removeCacheInstance();
            }
        };

        log(" create timeOut MaxAds  adsKey " + adsKey + " rewardedAd：" + rewardedAd);
        this.adsKey = adsKey;
        // The timer is posted before rewardedAd is assigned, so a caller that starts the load
        // later still has the full deadline counted from construction.
        putDeadLineTimeOutRunnable();
        this.rewardedAd = rewardedAd;
        // Only videoListener is attached here; the other two listeners built above are not used by
        // this constructor.
        this.rewardedAd.setListener(videoListener);
    }

    /**
     * Same flow as the other two constructors, but the app-open ad is stored in maxAppOpenAd and
     * receives hotSplashListener; maxAppOpenAd must be non-null.
     */
    public MaxTimeOutAdWrapper(@NonNull String adsKey, MaxAppOpenAd maxAppOpenAd) {

        this.hotSplashListener = new MaxAdListener() {
            @Override
            public void onAdClicked(MaxAd ad) {
                log("onAdClicked");
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                log("onAdDisplayFailed");
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
                log("onAdDisplayed");
            }

            @Override
            public void onAdHidden(MaxAd ad) {
                log("onAdHidden");

            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError maxError) {
                // Unlike the other load-failure logs, this one includes the MaxError, although log
                // discards the whole message.
                log("onAdLoadFailed hotSplashListener maxError " + maxError + " isDeadLine " + isDeadLine);
                if (isDeadLine) {
                    return;
                }
                onAdCacheFail();
            }

            @Override
            public void onAdLoaded(MaxAd ad) {
                log("onAdLoaded hotSplashListener isDeadLine " + isDeadLine + ad);
                if (isDeadLine) {
                    return;
                }
                onAdCache(ad);

            }


        };

        this.intListener = new MaxAdListener() {
            @Override
            public void onAdClicked(MaxAd ad) {
                log("onAdClicked");
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                log("onAdDisplayFailed");
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
                log("onAdDisplayed");
            }

            @Override
            public void onAdHidden(MaxAd ad) {
                log("onAdHidden");
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError maxError) {
                log("onAdLoadFailed intListener isDeadLine " + isDeadLine);
                if (isDeadLine) {
                    return;
                }
                onAdCacheFail();
            }

            @Override
            public void onAdLoaded(MaxAd ad) {
                log("onAdLoaded intListener isDeadLine " + isDeadLine + " maxAd " + ad);
                if (isDeadLine) {
                    return;
                }
                onAdCache(ad);
            }
        };
        this.videoListener = new MaxRewardedAdListener() {

            @Override

            public void onAdClicked(MaxAd ad) {
                log("onAdClicked");
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                log("onAdDisplayFailed");
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
                log("onAdDisplayed");
            }

            @Override
            public void onAdHidden(MaxAd ad) {
                log("onAdHidden");
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError maxError) {
                log("onAdLoadFailed videoListener isDeadLine " + isDeadLine);
                if (isDeadLine) {
                    return;
                }
                onAdCacheFail();
            }


            @Override
            public void onAdLoaded(MaxAd ad) {
                log("onAdLoaded videoListener isDeadLine " + isDeadLine + " maxAd " + ad);
                if (isDeadLine) {
                    return;
                }
                onAdCache(ad);

            }

            // MARK: MaxRewardedAdListener
            @Override
            public void onUserRewarded(MaxAd ad, MaxReward reward) {
                log("onUserRewarded");
            }
        };

        this.deanLineTimeOutRunnable = new Runnable() {

            @Override
            public void run() {
                log("deanLineTimeOutRunnable");

                // After this, getAdInfo stays null and isLoadAds stays false for this wrapper,
                // because the listeners ignore every later callback.
                isDeadLine = true;
                removeCacheInstance();
            }
        };

        log(" create timeOut MaxAds  adsKey " + adsKey + " mMaxAppOpenAd：" + maxAppOpenAd);
        this.adsKey = adsKey;
        putDeadLineTimeOutRunnable();
        this.maxAppOpenAd = maxAppOpenAd;
        // hotSplashListener is the only listener attached for app-open ads, so only its guards and
        // handlers apply to this ad type.
        this.maxAppOpenAd.setListener(hotSplashListener);
    }


}
