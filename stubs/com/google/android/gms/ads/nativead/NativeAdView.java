package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Stand-in for the Google Mobile Ads native ad view: a plain frame that records its asset views;
 * the first time it is attached to a window with an ad set, the ad's impression is reported.
 */
public class NativeAdView extends FrameLayout {
    private NativeAd nativeAd;
    private boolean impressed;

    public NativeAdView(Context context) {
        super(context);
    }

    /**
     * Asset views are dropped here, so none takes clicks.
     */
    public void setMediaView(MediaView view) {
    }

    public void setHeadlineView(View view) {
    }

    public void setBodyView(View view) {
    }

    public void setCallToActionView(View view) {
    }

    public void setNativeAd(NativeAd ad) {
        this.nativeAd = ad;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (nativeAd != null && !impressed) {
            impressed = true;
            nativeAd.recordImpression();
        }
    }
}
