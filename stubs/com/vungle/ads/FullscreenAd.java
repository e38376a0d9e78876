package com.vungle.ads;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the Vungle SDK's full-screen ads: play opens a plain full-screen Dialog over the
 * activity with a close button (tag "close"); closing it ends the ad.
 */
public abstract class FullscreenAd extends BaseAd {

    FullscreenAd(Context context, String placementId) {
        super(context, placementId);
    }

    public Boolean canPlayAd() {
        return loaded;
    }

    public void play(Context context) {
        if (!loaded) {
            if (listener != null) {
                listener.onAdFailedToPlay(this, new VungleError(VungleError.NOT_READY, "ad not ready"));
            }
            return;
        }
        loaded = false;
        Log.d(VungleAds.TAG, getClass().getSimpleName() + " " + placementId + " play");
        Activity activity = (Activity) context;
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setBackgroundColor(Color.DKGRAY);
        TextView text = new TextView(activity);
        text.setText("Vungle " + placementId);
        text.setTextColor(Color.WHITE);
        layout.addView(text);
        Button close = new Button(activity);
        close.setText("X");
        close.setTag("close");
        close.setOnClickListener(v -> dialog.dismiss());
        layout.addView(close);
        dialog.setContentView(layout);
        dialog.setCancelable(false);
        dialog.setOnDismissListener(d -> {
            if (listener != null) {
                onClosed();
                listener.onAdEnd(this);
            }
        });
        dialog.show();
        if (listener != null) {
            listener.onAdStart(this);
            listener.onAdImpression(this);
        }
    }

    /** Runs when the user closes the ad, before the end callback. */
    void onClosed() {
    }
}
