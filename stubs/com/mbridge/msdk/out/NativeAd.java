package com.mbridge.msdk.out;

import android.util.Log;
import android.view.View;

import com.mbridge.msdk.MBridgeSDK;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The stand-in's native ad shared by its two native handlers (not an SDK class): a load posts one
 * placeholder campaign to the main looper; a registered view reports the impression when attached
 * and the click when clicked.
 */
final class NativeAd {
    private final String unitId;
    NativeListener.NativeAdListener listener;
    private String requestId;

    NativeAd(Map<String, Object> properties) {
        Object unit = properties == null ? null : properties.get("unit_id");
        this.unitId = unit == null ? "" : unit.toString();
    }

    static Map<String, Object> properties(String placementId, String unitId) {
        Map<String, Object> map = new HashMap<>();
        map.put("placement_id", placementId);
        map.put("unit_id", unitId);
        return map;
    }

    void load(final String token, final boolean fromBid) {
        MBridgeSDK.post(() -> {
            String error = MBridgeSDK.loadError(unitId);
            if (error == null && fromBid && (token == null || token.isEmpty())) {
                error = "bid token is empty";
            }
            Log.d(MBridgeSDK.TAG, "native " + unitId + (error == null ? " loaded" : " load error " + error));
            if (listener == null) {
                return;
            }
            if (error == null) {
                requestId = FullScreenAd.nextRequestId();
                listener.onAdLoaded(Collections.singletonList(new Campaign(unitId)), 0);
            } else {
                listener.onAdLoadError(error);
            }
        });
    }

    void registerView(View view, final Campaign campaign) {
        view.setOnClickListener(v -> {
            if (listener != null) {
                listener.onAdClick(campaign);
            }
        });
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                if (listener != null) {
                    listener.onLoggingImpression(1);
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    String creativeId() {
        return unitId + "_" + requestId;
    }
}
