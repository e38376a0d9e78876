package com.applovin.mediation.ads;

import android.content.Context;

import com.applovin.impl.TestMode;
import com.applovin.mediation.MaxAdListener;

/** Stand-in for the MAX app-open ad: shown over the activity it was created with. */
public class MaxAppOpenAd extends FullScreenAd {

    public MaxAppOpenAd(String adUnitId, Context context) {
        super(adUnitId, context);
    }

    @Override
    String label() {
        return "MAX app open";
    }

    public void setListener(MaxAdListener listener) {
        listener(listener);
    }

    /**
     * A context that is no activity makes the show fail here; MAX shows over the current
     * foreground activity.
     */
    public void showAd() {
        show(TestMode.activityOf(context));
    }
}
