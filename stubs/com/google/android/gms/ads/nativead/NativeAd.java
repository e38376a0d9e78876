package com.google.android.gms.ads.nativead;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.MediaContent;

import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the Google Mobile Ads native ad. The test-mode ad has a headline, body and call to
 * action naming its unit and one plain still image; its impression is reported to the loader's
 * listener when a NativeAdView showing it is attached to a window.
 */
public abstract class NativeAd {
    private final String unitId;
    private final AdListener listener;
    private final Image image = new Image() {
        private final Drawable drawable = new ColorDrawable(Color.GRAY);

        @Override
        public Drawable getDrawable() {
            return drawable;
        }
    };

    private NativeAd(String unitId, AdListener listener) {
        this.unitId = unitId;
        this.listener = listener;
    }

    /** The stand-in's test-mode ad for a unit (not part of the real SDK). */
    public static NativeAd forTest(String unitId, AdListener listener) {
        return new NativeAd(unitId, listener) {
        };
    }

    public String getHeadline() {
        return "Test ad " + unitId;
    }

    public String getBody() {
        return "Test native ad";
    }

    public String getCallToAction() {
        return "Open";
    }

    /**
     * Icon and image are one fixed gray drawable here.
     */
    public Image getIcon() {
        return image;
    }

    public List<Image> getImages() {
        return Collections.singletonList(image);
    }

    public MediaContent getMediaContent() {
        return new MediaContent();
    }

    /**
     * Does nothing here.
     */
    public void destroy() {
    }

    void recordImpression() {
        if (listener != null) {
            listener.onAdImpression();
        }
    }

    public abstract static class Image {
        public abstract Drawable getDrawable();
    }

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }
}
