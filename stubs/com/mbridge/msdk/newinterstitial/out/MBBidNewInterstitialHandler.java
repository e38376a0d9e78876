package com.mbridge.msdk.newinterstitial.out;

import android.content.Context;

import com.mbridge.msdk.out.FullScreenAd;

/**
 * Stand-in for the Mintegral SDK new-interstitial handler loaded from a bid token: loads after a
 * post to the main looper (fails on an empty token); showing opens the placeholder, and closing it
 * reports the close.
 */
public class MBBidNewInterstitialHandler {
    private final FullScreenAd ad;
    private final InterstitialEvents events = new InterstitialEvents();

    public MBBidNewInterstitialHandler(Context context, String placementId, String unitId) {
        ad = new FullScreenAd(context, placementId, unitId, "bid interstitial");
    }

    public void setInterstitialVideoListener(NewInterstitialListener listener) {
        events.listener = listener;
    }

    public void loadFromBid(String token) {
        ad.load(token, true, events);
    }

    public boolean isBidReady() {
        return ad.isReady();
    }

    public void showFromBid() {
        if (!ad.show(events)) {
            events.showFailed();
        }
    }

    public String getRequestId() {
        return ad.getRequestId();
    }
}
