package com.mbridge.msdk.out;

import android.content.Context;
import android.view.View;

import java.util.Map;

/**
 * Stand-in for the Mintegral SDK native handler loaded from a bid token: loads one placeholder
 * campaign after a post to the main looper (fails on an empty token).
 */
public class MBBidNativeHandler {
    private final NativeAd ad;

    public MBBidNativeHandler(Map<String, Object> properties, Context context) {
        ad = new NativeAd(properties, context);
    }

    public static Map<String, Object> getNativeProperties(String placementId, String unitId) {
        return NativeAd.properties(placementId, unitId);
    }

    public void setAdListener(NativeListener.NativeAdListener listener) {
        ad.listener = listener;
    }

    public void bidLoad(String token) {
        ad.load(token, true);
    }

    public void registerView(View view, Campaign campaign) {
        ad.registerView(view, campaign);
    }

    public void bidRelease() {
        ad.listener = null;
    }

    public String getCreativeIdWithUnitId() {
        return ad.creativeId();
    }
}
