package com.moloco.sdk.publisher;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The stand-in's full-screen ad: loads through Moloco.answerLoad; show opens a plain full-screen
 * Dialog over the loading activity with a close button (tag "close"), reports the show, and
 * closing it runs onClose, then reports the ad hidden. Answers whether it showed.
 */
abstract class FullscreenAd implements AdLoad {
    private final String adUnitId;
    private Activity activity;
    private boolean loaded;

    FullscreenAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    @Override
    public void load(Activity activity, String bidResponse, Listener listener) {
        this.activity = activity;
        Moloco.answerLoad(adUnitId, listener, () -> loaded = true);
    }

    boolean showPlaceholder(final InterstitialAdShowListener listener, final Runnable onClose) {
        if (!loaded || activity == null || activity.isFinishing()) {
            listener.onAdShowFailed(new MolocoAdError(MolocoAdError.ErrorType.AD_SHOW_ERROR, "ad not loaded"));
            return false;
        }
        loaded = false;
        final MolocoAd ad = new MolocoAd();
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setBackgroundColor(Color.DKGRAY);
        TextView text = new TextView(activity);
        text.setText("Moloco " + adUnitId);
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
            Log.d(Moloco.TAG, "close " + adUnitId);
            onClose.run();
            listener.onAdHidden(ad);
        });
        dialog.show();
        Log.d(Moloco.TAG, "show " + adUnitId);
        listener.onAdShowSuccess(ad);
        return true;
    }

    public void destroy() {
        loaded = false;
        activity = null;
    }
}
