package com.amazon.device.ads;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the APS interstitial: fetching the creative of a bid answers after a post to the
 * main looper (fails without bid info); show opens a plain full-screen Dialog with a close button
 * (tag "close"), and closing it reports video completion and close.
 */
public class DTBAdInterstitial {
    private final Context context;
    private final DTBAdInterstitialListener listener;
    private boolean loaded;

    public DTBAdInterstitial(Context context, DTBAdInterstitialListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void fetchAd(final String bidInfo) {
        new Handler(Looper.getMainLooper()).post(() -> {
            loaded = bidInfo != null && bidInfo.startsWith("bid:")
                    && AdRegistration.fills(bidInfo.substring(4));
            Log.d(AdRegistration.TAG, "fetch " + bidInfo + (loaded ? " loaded" : " failed"));
            if (loaded) {
                listener.onAdLoaded(null);
            } else {
                listener.onAdFailed(null);
            }
        });
    }

    public void show() {
        if (!loaded || !(context instanceof Activity)) {
            return;
        }
        loaded = false;
        Activity activity = (Activity) context;
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setBackgroundColor(Color.DKGRAY);
        TextView text = new TextView(activity);
        text.setText("Amazon test ad");
        layout.addView(text);
        Button close = new Button(activity);
        close.setText("X");
        close.setTag("close");
        close.setOnClickListener(v -> dialog.dismiss());
        layout.addView(close);
        dialog.setContentView(layout);
        dialog.setCancelable(false);
        dialog.setOnDismissListener(d -> {
            listener.onVideoCompleted(layout);
            listener.onAdClosed(layout);
        });
        dialog.show();
        listener.onAdOpen(layout);
        listener.onImpressionFired(layout);
    }
}
