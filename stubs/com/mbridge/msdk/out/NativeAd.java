/*
 * Both native handlers write its listener field directly; a load with a listener set takes a
 * request id from FullScreenAd's counter, also used by banners and full-screen ads, and creativeId
 * just joins the unit id and that id with an underscore (the text null before one), not a creative
 * id from a served ad.
 */
package com.mbridge.msdk.out;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.mbridge.msdk.MBridgeSDK;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The stand-in's native ad shared by its two native handlers (not an SDK class): a load posts one
 * placeholder campaign to the main looper, its image a 1x1 PNG file in the app's cache (a file: URL,
 * no network); a registered view reports the impression when attached and the click when clicked.
 */
final class NativeAd {
    private static final String PLACEHOLDER_PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==";
    private final String unitId;
    private final Context context;
    NativeListener.NativeAdListener listener;
    private String requestId;

    NativeAd(Map<String, Object> properties, Context context) {
        Object unit = properties == null ? null : properties.get("unit_id");
        this.unitId = unit == null ? "" : unit.toString();
        this.context = context.getApplicationContext();
    }

    /** The placeholder image's file: URL ("" if it could not be written). */
    private String imageUrl() {
        File file = new File(context.getCacheDir(), "mbridge-placeholder.png");
        try {
            if (!file.exists()) {
                try (FileOutputStream out = new FileOutputStream(file)) {
                    out.write(Base64.getDecoder().decode(PLACEHOLDER_PNG));
                }
            }
            return file.toURI().toString();
        } catch (IOException e) {
            return "";
        }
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
                listener.onAdLoaded(Collections.singletonList(new Campaign(unitId, imageUrl())), 0);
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
