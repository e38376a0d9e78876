package com.applovin.mediation.nativeAds;

import android.content.Context;
import android.util.Log;

import com.applovin.impl.TestMaxAd;
import com.applovin.impl.TestMode;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdReviewListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the MAX native ad loader, in test mode: loadAd answers after a post to the main
 * looper with a native ad (the app renders it itself: no view comes with the fill) or no-fill
 * (empty ad unit id, or the test switch); the ad's revenue is the floor price the request carried.
 * render binds the ad's assets into the app's view; a click on it is reported.
 */
public class MaxNativeAdLoader {
    private final String adUnitId;
    private final Map<String, String> extraParameters = new HashMap<>();
    private MaxNativeAdListener listener;
    private MaxAdReviewListener reviewListener;
    private boolean destroyed;

    /** The filled ad: a MAX ad carrying its native assets. */
    private static final class NativeTestAd extends TestMaxAd {
        private final MaxNativeAd nativeAd;

        NativeTestAd(String adUnitId, Map<String, String> request) {
            super(adUnitId, request);
            nativeAd = new MaxNativeAd(adUnitId);
        }

        @Override
        public MaxNativeAd getNativeAd() {
            return nativeAd;
        }
    }

    public MaxNativeAdLoader(String adUnitId, Context context) {
        this.adUnitId = adUnitId;
    }

    public void setNativeAdListener(MaxNativeAdListener listener) {
        this.listener = listener;
    }

    public void setAdReviewListener(MaxAdReviewListener listener) {
        reviewListener = listener;
    }

    public void setExtraParameter(String key, String value) {
        extraParameters.put(key, value);
    }

    public void loadAd() {
        final Map<String, String> request = new HashMap<>(extraParameters);
        TestMode.answerLoad(() -> {
            if (destroyed) {
                return;
            }
            boolean fills = TestMode.fills(adUnitId);
            Log.d(TestMode.TAG, "MAX native " + adUnitId + (fills ? " loaded" : " no fill"));
            if (!fills) {
                if (listener != null) {
                    listener.onNativeAdLoadFailed(adUnitId, TestMaxAd.error(TestMode.NO_FILL, "No Fill"));
                }
                return;
            }
            NativeTestAd ad = new NativeTestAd(adUnitId, request);
            if (reviewListener != null) {
                reviewListener.onCreativeIdGenerated(ad.getCreativeId(), ad);
            }
            if (listener != null) {
                listener.onNativeAdLoaded(null, ad);
            }
        });
    }

    public boolean render(MaxNativeAdView view, final MaxAd ad) {
        if (destroyed || ad.getNativeAd() == null) {
            return false;
        }
        view.bind(ad.getNativeAd());
        view.setOnClickListener(v -> {
            if (listener != null) {
                listener.onNativeAdClicked(ad);
            }
        });
        Log.d(TestMode.TAG, "MAX native " + adUnitId + " rendered");
        return true;
    }

    /**
     * Only logs here; MAX releases the given native ad's resources.
     */
    public void destroy(MaxAd ad) {
        Log.d(TestMode.TAG, "MAX native " + adUnitId + " ad destroyed");
    }

    public void destroy() {
        destroyed = true;
    }
}
