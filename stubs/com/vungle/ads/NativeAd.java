package com.vungle.ads;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.vungle.ads.internal.ui.view.MediaView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Stand-in for the Vungle SDK's native ad: after a load it has a title, body and call to action;
 * the registered views report clicks, and the impression comes when the ad's view is on screen.
 */
public class NativeAd extends BaseAd {
    private final List<View> clickViews = new ArrayList<>();
    private boolean impressed;

    public NativeAd(Context context, String placementId) {
        super(context, placementId);
    }

    public void setAdListener(NativeAdListener adListener) {
        listener = adListener;
    }

    public String getAdTitle() {
        return loaded ? "Vungle native " + placementId : "";
    }

    public String getAdBodyText() {
        return loaded ? "Test ad" : "";
    }

    public String getAdCallToActionText() {
        return loaded ? "Open" : "";
    }

    /**
     * The media and icon views are ignored here, while the real SDK renders the ad's media and
     * icon into them.
     */
    public void registerViewForInteraction(FrameLayout rootView, MediaView mediaView, ImageView iconImageView,
                                           Collection<View> clickableViews) {
        for (View view : clickableViews) {
            clickViews.add(view);
            view.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onAdClicked(this);
                }
            });
        }
        // The impression fires once the root view is attached, not once the ad is actually visible
        // on screen as in the real SDK.
        if (rootView.isAttachedToWindow()) {
            impression();
        } else {
            rootView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    v.removeOnAttachStateChangeListener(this);
                    impression();
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
        }
    }

    public void unregisterView() {
        for (View view : clickViews) {
            view.setOnClickListener(null);
        }
        clickViews.clear();
    }

    private void impression() {
        VungleAds.MAIN.post(() -> {
            if (!impressed && listener != null) {
                impressed = true;
                listener.onAdStart(this);
                listener.onAdImpression(this);
            }
        });
    }
}
