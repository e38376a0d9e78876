package com.google.android.gms.ads;

import adtest.FullScreenPlaceholder;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * Shared test-mode behaviour of the stand-in's full-screen formats (not part of the real SDK):
 * a load answers after a post to the main looper; show opens the placeholder dialog once and
 * closing it reports the dismissal.
 */
public abstract class FullScreenAd {
    protected final String unitId;
    private FullScreenContentCallback contentCallback;
    private boolean shown;

    protected FullScreenAd(String unitId) {
        this.unitId = unitId;
    }

    /** Posts the load result: the ad made by {@code fill}, or the unit's load error. */
    protected static void postLoad(final String unitId, final java.util.function.Consumer<LoadAdError> fail,
                                   final Runnable fill) {
        new Handler(Looper.getMainLooper()).post(() -> {
            LoadAdError error = GoogleAds.loadError(unitId);
            Log.d(GoogleAds.TAG, "load " + unitId + (error == null ? " filled" : " failed " + error));
            if (error == null) {
                fill.run();
            } else {
                fail.accept(error);
            }
        });
    }

    public ResponseInfo getResponseInfo() {
        return ResponseInfo.forUnit(unitId);
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.contentCallback = callback;
    }

    /**
     * The listener is dropped, so no paid event is ever reported.
     */
    public void setOnPaidEventListener(OnPaidEventListener listener) {
    }

    public void show(Activity activity) {
        FullScreenContentCallback callback = contentCallback;
        if (shown || activity == null || activity.isFinishing()) {
            if (callback != null) {
                callback.onAdFailedToShowFullScreenContent(new AdError(AdRequest.ERROR_CODE_INTERNAL_ERROR, "The ad can not be shown"));
            }
            return;
        }
        shown = true;
        Log.d(GoogleAds.TAG, "show " + unitId);
        FullScreenPlaceholder.show(activity, "Google test ad " + unitId, () -> {
            if (contentCallback != null) {
                contentCallback.onAdDismissedFullScreenContent();
            }
        });
        if (callback != null) {
            callback.onAdShowedFullScreenContent();
            callback.onAdImpression();
        }
    }
}
