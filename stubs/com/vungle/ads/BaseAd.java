package com.vungle.ads;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Vungle SDK's base of all ad types: one placement, loaded after a post to the
 * main looper (see {@link VungleAds} for when it ends in no-fill).
 */
public class BaseAd {
    final Context context;
    final String placementId;
    BaseAdListener listener;
    boolean loaded;

    BaseAd(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    public String getCreativeId() {
        return loaded ? "creative-" + placementId : null;
    }

    /** Loads the placement; a server-side bid passes its markup, a waterfall load passes null. */
    public void load(String adMarkup) {
        VungleAds.MAIN.post(() -> {
            VungleError error = VungleAds.loadError(placementId);
            loaded = error == null;
            Log.d(VungleAds.TAG, getClass().getSimpleName() + " " + placementId + (adMarkup == null ? "" : " (bid)")
                    + (loaded ? " loaded" : " load error " + error.getErrorMessage()));
            if (listener == null) {
                return;
            }
            if (loaded) {
                listener.onAdLoaded(this);
            } else {
                listener.onAdFailedToLoad(this, error);
            }
        });
    }
}
