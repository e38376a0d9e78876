package com.maticoo.sdk.ad.interact;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.widget.TextView;

import com.maticoo.sdk.core.MaticooAds;

import java.util.Map;

/**
 * Stand-in for the Maticoo SDK's interactive ad (test mode: loads as {@link MaticooAds} says); a
 * fill hands the listener a plain placeholder entrance view that reports a click when tapped.
 */
public class InteractAd {
    private final Context context;
    private final String placementId;
    private InteractAdListener listener;

    public InteractAd(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    public void setAdListener(InteractAdListener listener) {
        this.listener = listener;
    }

    public void setLocalExtra(Map<String, Object> extras) {
        Log.d(MaticooAds.TAG, "interactive " + placementId + " local extras " + extras);
    }

    public void loadAd() {
        MaticooAds.load("interactive", placementId, () -> {
            if (listener != null) {
                TextView entrance = new TextView(context);
                entrance.setText("Maticoo test interactive " + placementId);
                entrance.setBackgroundColor(Color.LTGRAY);
                entrance.setOnClickListener(v -> {
                    if (listener != null) {
                        listener.onInteractAdEntranceClick(placementId);
                    }
                });
                listener.onInteractAdReady(placementId, entrance);
            }
        }, error -> {
            if (listener != null) {
                listener.onInteractAdFailed(placementId, error);
            }
        });
    }

    public void destroy() {
    }
}
