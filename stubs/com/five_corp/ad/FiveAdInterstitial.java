package com.five_corp.ad;

import adtest.FullScreenPlaceholder;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * Stand-in for the Five SDK interstitial: loads after a post to the main looper (no-fill when the
 * slot id is empty or the test switch says so); showAd opens the placeholder dialog, and closing it
 * reports view-through and full-screen close.
 */
public class FiveAdInterstitial implements FiveAdInterface {
    private final Activity activity;
    private final String slotId;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private FiveAdLoadListener loadListener;
    private FiveAdInterstitialEventListener eventListener;
    private boolean loaded;

    public FiveAdInterstitial(Activity activity, String slotId) {
        this.activity = activity;
        this.slotId = slotId;
    }

    @Override
    public String getSlotId() {
        return slotId;
    }

    public void setLoadListener(FiveAdLoadListener listener) {
        this.loadListener = listener;
    }

    public void setEventListener(FiveAdInterstitialEventListener listener) {
        this.eventListener = listener;
    }

    public void loadAdAsync() {
        handler.post(() -> {
            FiveAdErrorCode error = FiveAd.loadError(slotId);
            loaded = error == null;
            Log.d(FiveAd.TAG, "interstitial " + slotId + (loaded ? " loaded" : " load error " + error));
            if (loadListener == null) {
                return;
            }
            if (loaded) {
                loadListener.onFiveAdLoad(this);
            } else {
                loadListener.onFiveAdLoadError(this, error);
            }
        });
    }

    public void showAd() {
        if (!loaded) {
            if (eventListener != null) {
                eventListener.onViewError(this, FiveAdErrorCode.INVALID_STATE);
            }
            return;
        }
        loaded = false;
        Log.d(FiveAd.TAG, "interstitial " + slotId + " show");
        FullScreenPlaceholder.show(activity, "Five interstitial " + slotId, () -> {
            if (eventListener != null) {
                eventListener.onViewThrough(this);
                eventListener.onFullScreenClose(this);
            }
        });
        // onClick and onPause are never called here; the Five SDK fires them when the ad is tapped
        // and when playback pauses.
        if (eventListener != null) {
            eventListener.onFullScreenOpen(this);
            eventListener.onPlay(this);
            eventListener.onImpression(this);
        }
    }
}
