/*
 * Nothing is fetched: MaticooAds.load decides fill, and the listener gets a gray text view rather
 * than served creative; its show callback fires on the first attach only.
 */
package com.maticoo.sdk.ad.banner;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.maticoo.sdk.core.MaticooAds;

/**
 * Stand-in for the Maticoo SDK's banner (test mode, loads as {@link MaticooAds} says). A fill hands
 * the listener a plain placeholder view, which reports the show once it is attached to a window
 * and a click when tapped.
 */
public class BannerAd extends FrameLayout {
    private final String placementId;
    private BannerAdListener listener;

    public BannerAd(Context context, BannerAdOptions options) {
        super(context);
        placementId = options.placementId;
    }

    public void setAdListener(BannerAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        MaticooAds.load("banner", placementId, () -> {
            if (listener != null) {
                listener.onBannerAdReady(placementId, placeholder());
            }
        }, error -> {
            if (listener != null) {
                listener.onBannerAdFailed(placementId, error);
            }
        });
    }

    private View placeholder() {
        TextView view = new TextView(getContext());
        view.setText("Maticoo test banner " + placementId);
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(Color.LTGRAY);
        view.setTag(placementId);
        view.setOnClickListener(v -> {
            if (listener != null) {
                listener.onBannerAdClicked(placementId);
            }
        });
        view.addOnAttachStateChangeListener(new OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                if (listener != null) {
                    listener.onBannerAdShow(placementId);
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        return view;
    }

    public void destroy() {
        listener = null;
        removeAllViews();
    }
}
