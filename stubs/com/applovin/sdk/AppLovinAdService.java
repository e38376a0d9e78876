package com.applovin.sdk;

import android.util.Log;

import com.applovin.impl.TestMode;

/**
 * Stand-in for the AppLovin SDK's ad service: a load for a zone answers after a post to the main
 * looper, with an ad of that zone or no-fill (empty zone id, or the test switch).
 */
public class AppLovinAdService {
    AppLovinAdService() {
    }

    public void loadNextAdForZoneId(final String zoneId, final AppLovinAdLoadListener listener) {
        TestMode.answerLoad(() -> {
            boolean fills = TestMode.fills(zoneId);
            Log.d(TestMode.TAG, "zone " + zoneId + (fills ? " loaded" : " no fill"));
            if (listener == null) {
                return;
            }
            if (fills) {
                listener.adReceived(() -> zoneId);
            } else {
                listener.failedToReceiveAd(TestMode.NO_FILL);
            }
        });
    }
}
