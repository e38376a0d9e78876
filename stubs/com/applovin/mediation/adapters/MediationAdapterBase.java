package com.applovin.mediation.adapters;

import android.util.Log;

import com.applovin.impl.TestMaxAd;
import com.applovin.impl.TestMode;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.adapter.MaxAdapter;
import com.applovin.sdk.AppLovinSdk;

/** Stand-in for the base class of MAX mediation adapters: the SDK, a log and the reward to grant. */
public abstract class MediationAdapterBase implements MaxAdapter {
    /**
     * The sdk is ignored in this stub; MAX keeps it for getWrappingSdk.
     */
    public MediationAdapterBase(AppLovinSdk sdk) {
    }

    protected void log(String message) {
        Log.d(TestMode.TAG, getClass().getSimpleName() + ": " + message);
    }

    protected MaxReward getReward() {
        return TestMaxAd.reward();
    }

    @Override
    public void onDestroy() {
    }
}
