package com.maticoo.sdk.ad.nativead;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.maticoo.sdk.ad.nativead.view.MediaView;

import java.util.List;

/**
 * Stand-in for a filled Maticoo native ad: a test headline, body and call to action and a plain
 * image; once registered it reports its display when its container is attached to a window, and a
 * click when a click view is tapped.
 */
public class NativeAd {
    private final String placementId;
    private NativeAdListener listener;

    NativeAd(String placementId, NativeAdListener listener) {
        this.placementId = placementId;
        this.listener = listener;
    }

    public String getHeadline() {
        return "Maticoo test ad";
    }

    public String getBody() {
        return "Test ad of placement " + placementId;
    }

    public String getCallToAction() {
        return "Open";
    }

    public Drawable getMediaContent() {
        return new ColorDrawable(Color.LTGRAY);
    }

    public void registerViewForInteraction(View container, MediaView mediaView, List<View> clickViews) {
        for (View view : clickViews) {
            view.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onAdClicked(placementId);
                }
            });
        }
        container.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                if (listener != null) {
                    listener.onAdDisplayed(placementId);
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    public void destroy() {
        listener = null;
    }
}
