package com.applovin.mediation.ads;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.applovin.impl.TestMaxAd;
import com.applovin.impl.TestMode;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdReviewListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Part of the MAX stand-in: what its full-screen ads share in test mode. loadAd answers after a
 * post to the main looper with an ad or no-fill (empty ad unit id, or the test switch); the
 * creative id is reported with the fill. Showing opens the full-screen placeholder and reports
 * displayed and the revenue; closing it reports hidden (rewarded ads: the reward first).
 */
abstract class FullScreenAd {
    final String adUnitId;
    final Context context;
    private final Map<String, String> extraParameters = new HashMap<>();
    private MaxAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private MaxAdReviewListener reviewListener;
    private TestMaxAd loaded;
    private boolean destroyed;

    FullScreenAd(String adUnitId, Context context) {
        this.adUnitId = adUnitId;
        this.context = context;
    }

    void listener(MaxAdListener listener) {
        this.listener = listener;
    }

    MaxAdListener listener() {
        return listener;
    }

    /** What a load request carries: its extra parameters. */
    Map<String, String> request() {
        return new HashMap<>(extraParameters);
    }

    abstract String label();

    /** Runs just before hidden is reported (rewarded ads grant the reward here). */
    void beforeHidden(MaxAd ad) {
    }

    public void setRevenueListener(MaxAdRevenueListener listener) {
        revenueListener = listener;
    }

    public void setAdReviewListener(MaxAdReviewListener listener) {
        reviewListener = listener;
    }

    public void setExtraParameter(String key, String value) {
        extraParameters.put(key, value);
    }

    public boolean isReady() {
        return loaded != null && !destroyed;
    }

    public void loadAd() {
        final Map<String, String> request = new HashMap<>(extraParameters);
        TestMode.answerLoad(() -> {
            if (destroyed) {
                return;
            }
            boolean fills = TestMode.fills(adUnitId);
            Log.d(TestMode.TAG, label() + " " + adUnitId + (fills ? " loaded" : " no fill"));
            if (fills) {
                loaded = new TestMaxAd(adUnitId, request);
                if (reviewListener != null) {
                    reviewListener.onCreativeIdGenerated(loaded.getCreativeId(), loaded);
                }
                if (listener != null) {
                    listener.onAdLoaded(loaded);
                }
            } else if (listener != null) {
                listener.onAdLoadFailed(adUnitId, TestMaxAd.error(TestMode.NO_FILL, "No Fill"));
            }
        });
    }

    void show(Activity activity) {
        final TestMaxAd ad = loaded;
        if (ad == null || activity == null) {
            if (listener != null) {
                listener.onAdDisplayFailed(ad, TestMaxAd.error(-1, "not ready"));
            }
            return;
        }
        loaded = null;
        TestMode.showFullScreen(activity, label() + " " + adUnitId, () -> {
            beforeHidden(ad);
            if (listener != null) {
                listener.onAdHidden(ad);
            }
        });
        if (listener != null) {
            listener.onAdDisplayed(ad);
        }
        if (revenueListener != null) {
            revenueListener.onAdRevenuePaid(ad);
        }
    }

    public void destroy() {
        destroyed = true;
        loaded = null;
    }
}
