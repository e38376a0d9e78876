package com.zeus.gmc.sdk.mobileads.columbus.ad.bannerad;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.zeus.gmc.sdk.mobileads.columbus.ad.enity.BannerAdInfo;
import com.zeus.gmc.sdk.mobileads.columbus.common.TestMode;

import java.util.List;

/**
 * Stand-in for the Columbus banner, in test mode: a plain placeholder view. loadAd answers after a
 * post to the main looper (see TestMode) with its size; the impression is logged once the view is
 * attached to a window.
 */
public class BannerAdView extends FrameLayout {
    private String placementId;
    private AdSize adSize = AdSize.BANNER;
    private BannerAdListener listener;
    private boolean loaded;
    private boolean impressionLogged;

    public BannerAdView(Context context) {
        super(context);
        setBackgroundColor(Color.GRAY);
        addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (loaded && !impressionLogged && listener != null) {
                    impressionLogged = true;
                    listener.onLoggingImpression();
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    public void setPlaceId(String placementId) {
        this.placementId = placementId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdEventListener(BannerAdListener listener) {
        this.listener = listener;
    }

    public void setWebViewAllowed(boolean allowed) {
    }

    /** Makes this banner one already loaded from cached records. */
    public void updateData(List<BannerAdInfo> infos) {
        loaded = true;
    }

    public void setSourceType(int sourceType) {
    }

    public void loadAd() {
        TestMode.post(() -> {
            int error = TestMode.loadError(placementId);
            Log.d(TestMode.TAG, "banner " + placementId + (error == 0 ? " loaded" : " error " + error));
            loaded = error == 0;
            if (listener == null) {
                return;
            }
            if (loaded) {
                listener.onAdLoaded(adSize.getWidth(), adSize.getHeight());
            } else {
                listener.onAdError(new BannerAdError(error, "no fill"));
            }
        });
    }

    public void destroy() {
        loaded = false;
        listener = null;
    }
}
