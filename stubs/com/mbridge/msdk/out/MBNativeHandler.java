package com.mbridge.msdk.out;

import android.content.Context;
import android.view.View;

import java.util.Map;

/**
 * Stand-in for the Mintegral SDK native handler: loads one placeholder campaign after a post to
 * the main looper.
 */
public class MBNativeHandler {
    private final NativeAd ad;

    public MBNativeHandler(Map<String, Object> properties, Context context) {
        ad = new NativeAd(properties, context);
    }

    public static Map<String, Object> getNativeProperties(String placementId, String unitId) {
        return NativeAd.properties(placementId, unitId);
    }

    public void setAdListener(NativeListener.NativeAdListener listener) {
        ad.listener = listener;
    }

    public void load() {
        ad.load(null, false);
    }

    public void registerView(View view, Campaign campaign) {
        ad.registerView(view, campaign);
    }

    public void release() {
        ad.listener = null;
    }
}
