package com.zeus.gmc.sdk.mobileads.columbus.ad.nativead;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.zeus.gmc.sdk.mobileads.columbus.ad.enity.NativeAdInfo;
import com.zeus.gmc.sdk.mobileads.columbus.common.TestMode;
import com.zeus.gmc.sdk.mobileads.columbus.internal.loader.AdManager;

import java.util.List;

/**
 * Stand-in for the Columbus native ad, in test mode: loadAd answers after a post to the main
 * looper (see TestMode) with fixed test texts; a loaded ad becomes the SDK's current native ad
 * (AdManager). The impression is logged once the view registered for interaction is attached to a
 * window; a click on a registered view reports the click.
 */
public class NativeAd {
    private final Context context;
    private final String placementId;
    private AdListener listener;
    private boolean loaded;
    private boolean impressionLogged;
    private View registered;

    public NativeAd(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    public void setAdEventListener(AdListener listener) {
        this.listener = listener;
    }

    public void setBid(String payload) {
        Log.d(TestMode.TAG, "native " + placementId + " bid payload " + payload);
    }

    public void loadAd() {
        TestMode.post(() -> {
            int error = TestMode.loadError(placementId);
            Log.d(TestMode.TAG, "native " + placementId + (error == 0 ? " loaded" : " error " + error));
            if (error == 0) {
                loaded = true;
                AdManager.getInstance().setNativeAd(this);
                if (listener != null) {
                    listener.onAdLoaded(this);
                }
            } else if (listener != null) {
                listener.onAdError(new NativeAdError(error, "no fill"));
            }
        });
    }

    /** Makes this ad one already loaded from a cached record. */
    public void setLoadedAdInfo(NativeAdInfo info) {
        loaded = true;
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    /**
     * Always false in this stub, so a cached ad never counts as expired, whereas the SDK's native
     * ad reports expiry once its validity runs out.
     */
    public boolean hasExpired() {
        return false;
    }

    public boolean isVideoAd() {
        return false;
    }

    public String getAdTitle() {
        return loaded ? "Columbus test ad" : null;
    }

    public String getAdBody() {
        return loaded ? "Columbus test ad body" : null;
    }

    public String getAdBrand() {
        return loaded ? "Columbus" : null;
    }

    public String getAdCallToAction() {
        return loaded ? "Install" : null;
    }

    public String getSponsored() {
        return loaded ? "Sponsored" : null;
    }

    /**
     * A fixed empty string in this stub, as are the cover image getter and both path getters
     * below; the SDK's loaded ad gives its creative's icon URL here.
     */
    public String getAdIconUrl() {
        return "";
    }

    public String getAdCoverImageUrl() {
        return "";
    }

    public String getImagePath() {
        return "";
    }

    public String getIconPath() {
        return "";
    }

    public String getPrivacyToken() {
        return "";
    }

    public String getPrivacyUrl() {
        return "";
    }

    public String getRealTagId() {
        return placementId;
    }

    /** The icon is a plain placeholder colour. */
    public void setIcon(ImageView view) {
        if (view != null) {
            view.setBackgroundColor(Color.LTGRAY);
        }
    }

    public void registerViewForInteraction(View view) {
        registerViewForInteraction(view, null);
    }

    public void registerViewForInteraction(View view, List<View> clickableViews) {
        registered = view;
        View.OnClickListener click = v -> {
            if (listener != null) {
                listener.onAdClicked(this);
            }
        };
        if (clickableViews == null) {
            view.setOnClickListener(click);
        } else {
            for (View clickable : clickableViews) {
                if (clickable != null) {
                    clickable.setOnClickListener(click);
                }
            }
        }
        if (view.isAttachedToWindow()) {
            TestMode.post(this::logImpression);
        } else {
            view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    logImpression();
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
        }
    }

    private void logImpression() {
        if (impressionLogged || registered == null || !loaded) {
            return;
        }
        impressionLogged = true;
        Log.d(TestMode.TAG, "native " + placementId + " impression");
        if (listener != null) {
            listener.onLoggingImpression(this);
        }
    }

    public void unregisterView() {
        registered = null;
    }

    public void destroy() {
        loaded = false;
        registered = null;
    }
}
