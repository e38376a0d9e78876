package com.zeus.gmc.sdk.mobileads.columbus.ad.videoads;

import android.content.Context;
import android.util.Log;

import com.zeus.gmc.sdk.mobileads.columbus.ad.nativead.NativeAdError;
import com.zeus.gmc.sdk.mobileads.columbus.common.TestMode;

/**
 * Stand-in for the Columbus rewarded video, in test mode: loadAd answers after a post to the main
 * looper (see TestMode); show opens the full-screen placeholder and reports the impression;
 * closing it reports the completed video (the reward), then closed.
 */
public class RewardedVideoAd {
    private final Context context;
    private final String placementId;
    private RewardedVideoAdListener listener;
    private boolean loaded;

    public RewardedVideoAd(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    public void setAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    /**
     * The bid payload is only logged in this stub and has no effect on loadAd, whereas the SDK
     * loads the ad the payload describes.
     */
    public void setBid(String payload) {
        Log.d(TestMode.TAG, "rewarded " + placementId + " bid payload " + payload);
    }

    public void loadAd() {
        TestMode.post(() -> {
            int error = TestMode.loadError(placementId);
            Log.d(TestMode.TAG, "rewarded " + placementId + (error == 0 ? " loaded" : " error " + error));
            loaded = error == 0;
            if (listener == null) {
                return;
            }
            if (loaded) {
                listener.onAdLoaded();
            } else {
                listener.onError(new NativeAdError(error, "no fill"));
            }
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        TestMode.showFullScreen(context, "Columbus rewarded " + placementId, () -> {
            if (listener != null) {
                listener.onLoggingImpression();
            }
        }, () -> {
            if (listener != null) {
                listener.onRewardedVideoCompleted();
                listener.onAdClosed();
            }
        });
    }

    public void destroy() {
        loaded = false;
    }
}
