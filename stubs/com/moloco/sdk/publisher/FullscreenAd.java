package com.moloco.sdk.publisher;

import adtest.FullScreenPlaceholder;

import android.app.Activity;
import android.util.Log;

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
        // Ignores the bid response, unlike the Moloco SDK, which loads the ad from it.
        Moloco.answerLoad(adUnitId, listener, () -> loaded = true);
    }

    boolean showPlaceholder(final InterstitialAdShowListener listener, final Runnable onClose) {
        if (!loaded || activity == null || activity.isFinishing()) {
            listener.onAdShowFailed(new MolocoAdError(MolocoAdError.ErrorType.AD_SHOW_ERROR, "ad not loaded"));
            return false;
        }
        loaded = false;
        final MolocoAd ad = new MolocoAd();
        FullScreenPlaceholder.show(activity, "Moloco " + adUnitId, () -> {
            Log.d(Moloco.TAG, "close " + adUnitId);
            onClose.run();
            listener.onAdHidden(ad);
        });
        Log.d(Moloco.TAG, "show " + adUnitId);
        listener.onAdShowSuccess(ad);
        return true;
    }

    public void destroy() {
        loaded = false;
        activity = null;
    }
}
