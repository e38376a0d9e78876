package com.vungle.ads;

import adtest.FullScreenPlaceholder;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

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
        FullScreenPlaceholder.show((Activity) context, "Vungle " + placementId, () -> {
            if (listener != null) {
                onClosed();
                listener.onAdEnd(this);
            }
        });
        if (listener != null) {
            listener.onAdStart(this);
            listener.onAdImpression(this);
        }
    }

    /** Runs when the user closes the ad, before the end callback. */
    void onClosed() {
    }
}
