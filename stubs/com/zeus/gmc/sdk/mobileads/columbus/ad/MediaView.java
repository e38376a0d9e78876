package com.zeus.gmc.sdk.mobileads.columbus.ad;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.zeus.gmc.sdk.mobileads.columbus.ad.nativead.NativeAd;
import com.zeus.gmc.sdk.mobileads.columbus.internal.loader.BitmapLoadListener;

/**
 * Stand-in for the Columbus media view: a plain placeholder colour in place of the ad's image
 * (no bitmap is loaded, so the bitmap listener is never called).
 */
public class MediaView extends FrameLayout {
    public MediaView(Context context) {
        super(context);
    }

    /** Used when a layout holds the view (the local interstitial screen). */
    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNativeAd(NativeAd ad) {
        setBackgroundColor(Color.GRAY);
    }

    public void setShouldShowToken(boolean show) {
    }

    public void setBitmapLoadListener(BitmapLoadListener listener) {
    }
}
