package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.impl.TestMaxAd;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxRewardedAdListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the MAX rewarded ad, one per ad unit (test-mode behaviour in FullScreenAd); closing
 * the ad grants the reward before it reports hidden.
 */
public class MaxRewardedAd extends FullScreenAd {
    private static final Map<String, MaxRewardedAd> INSTANCES = new HashMap<>();

    private MaxRewardedAd(String adUnitId, Activity activity) {
        super(adUnitId, activity);
    }

    public static synchronized MaxRewardedAd getInstance(String adUnitId, Activity activity) {
        MaxRewardedAd ad = INSTANCES.get(adUnitId);
        if (ad == null || ad.context != activity) {
            ad = new MaxRewardedAd(adUnitId, activity);
            INSTANCES.put(adUnitId, ad);
        }
        return ad;
    }

    @Override
    String label() {
        return "MAX rewarded";
    }

    @Override
    void beforeHidden(MaxAd ad) {
        if (listener() != null) {
            ((MaxRewardedAdListener) listener()).onUserRewarded(ad, TestMaxAd.reward());
        }
    }

    public void setListener(MaxRewardedAdListener listener) {
        listener(listener);
    }

    public void showAd(Activity activity) {
        show(activity);
    }
}
