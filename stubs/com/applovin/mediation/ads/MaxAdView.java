package com.applovin.mediation.ads;

import android.app.Activity;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.applovin.impl.TestMaxAd;
import com.applovin.impl.TestMode;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdReviewListener;
import com.applovin.mediation.MaxAdViewAdListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the MAX banner view, in test mode: loadAd answers after a post to the main looper
 * with a plain placeholder banner or no-fill (empty ad unit id, or the test switch); once a filled
 * banner is on screen it reports displayed and its revenue.
 */
public class MaxAdView extends FrameLayout {
    private final String adUnitId;
    private final Map<String, String> extraParameters = new HashMap<>();
    private MaxAdViewAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private MaxAdReviewListener reviewListener;
    private TestMaxAd loaded;
    private boolean displayed;
    private boolean destroyed;

    public MaxAdView(String adUnitId, Activity activity) {
        super(activity);
        this.adUnitId = adUnitId;
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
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

    /**
     * The MAX banner refreshes by itself after a fill, but this stub loads only when loadAd is
     * called.
     */
    public void loadAd() {
        final Map<String, String> request = new HashMap<>(extraParameters);
        TestMode.answerLoad(() -> {
            if (destroyed) {
                return;
            }
            boolean fills = TestMode.fills(adUnitId);
            Log.d(TestMode.TAG, "MAX banner " + adUnitId + (fills ? " loaded" : " no fill"));
            if (!fills) {
                if (listener != null) {
                    listener.onAdLoadFailed(adUnitId, TestMaxAd.error(TestMode.NO_FILL, "No Fill"));
                }
                return;
            }
            loaded = new TestMaxAd(adUnitId, request);
            displayed = false;
            removeAllViews();
            TextView text = new TextView(getContext());
            text.setText("MAX banner " + adUnitId);
            text.setGravity(Gravity.CENTER);
            text.setBackgroundColor(Color.LTGRAY);
            addView(text, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            if (reviewListener != null) {
                reviewListener.onCreativeIdGenerated(loaded.getCreativeId(), loaded);
            }
            if (listener != null) {
                listener.onAdLoaded(loaded);
            }
            if (isAttachedToWindow()) {
                reportDisplayed();
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        reportDisplayed();
    }

    private void reportDisplayed() {
        if (loaded == null || displayed || destroyed) {
            return;
        }
        displayed = true;
        if (listener != null) {
            listener.onAdDisplayed(loaded);
        }
        if (revenueListener != null) {
            revenueListener.onAdRevenuePaid(loaded);
        }
    }

    /**
     * This stub only logs. The MAX banner stops its automatic refresh here, and this stub never
     * refreshes anyway.
     */
    public void stopAutoRefresh() {
        Log.d(TestMode.TAG, "MAX banner " + adUnitId + " auto refresh stopped");
    }

    public void destroy() {
        destroyed = true;
        loaded = null;
    }
}
