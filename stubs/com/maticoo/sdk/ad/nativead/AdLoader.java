package com.maticoo.sdk.ad.nativead;

import com.maticoo.sdk.ad.video.VideoOptions;
import com.maticoo.sdk.core.MaticooAds;

import android.content.Context;

/** Stand-in for the Maticoo SDK's native ad loader (test mode: loads as {@link MaticooAds} says). */
public class AdLoader {
    private final String placementId;
    private final NativeAdOptions options;

    AdLoader(String placementId, NativeAdOptions options) {
        this.placementId = placementId;
        this.options = options;
    }

    public void loadAd() {
        NativeAdListener listener = options.listener;
        MaticooAds.load("native " + options.requestId, placementId,
                () -> listener.onAdLoadSuccess(placementId, new NativeAd(placementId, listener)),
                error -> listener.onAdLoadFailed(placementId, error));
    }

    public static class Builder {
        private final String placementId;
        private NativeAdOptions options;

        public Builder(Context context, String placementId) {
            this.placementId = placementId;
        }

        public Builder setNativeAdOptions(NativeAdOptions options) {
            this.options = options;
            return this;
        }

        public Builder setVideoOptions(VideoOptions options) {
            return this;
        }

        public AdLoader build() {
            return new AdLoader(placementId, options);
        }
    }
}
