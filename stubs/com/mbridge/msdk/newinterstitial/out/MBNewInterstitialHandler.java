package com.mbridge.msdk.newinterstitial.out;

import android.content.Context;

import com.mbridge.msdk.out.FullScreenAd;

/**
 * Stand-in for the Mintegral SDK new-interstitial handler: loads after a post to the main looper;
 * showing opens the placeholder, and closing it reports the close.
 */
public class MBNewInterstitialHandler {
    private final FullScreenAd ad;
    private final String unitId;
    private final InterstitialEvents events = new InterstitialEvents();

    public MBNewInterstitialHandler(Context context, String placementId, String unitId) {
        this.unitId = unitId;
        ad = new FullScreenAd(context, placementId, unitId, "interstitial");
    }

    public void setInterstitialVideoListener(NewInterstitialListener listener) {
        events.listener = listener;
    }

    public void load() {
        ad.load(null, false, events);
    }

    public boolean isReady() {
        return ad.isReady();
    }

    public void show() {
        if (!ad.show(events)) {
            events.showFailed();
        }
    }

    public String getRequestId() {
        return ad.getRequestId();
    }

    public String getCreativeIdWithUnitId() {
        return unitId + "_" + ad.getRequestId();
    }
}
