/*
 * Shows a gray text placeholder instead of rendering an ad, and its load ignores the bid response
 * that the Moloco SDK builds the ad from.
 */
package com.moloco.sdk.publisher;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Stand-in for the Moloco SDK's banner: a plain placeholder view that loads through
 * Moloco.answerLoad and reports its show when attached to a window after a load, and its hiding
 * when detached.
 */
public final class Banner extends FrameLayout implements AdLoad {
    private final String adUnitId;
    private BannerAdShowListener showListener;
    private boolean loaded;

    Banner(Context context, String adUnitId) {
        super(context);
        this.adUnitId = adUnitId;
        setBackgroundColor(Color.LTGRAY);
        TextView text = new TextView(context);
        text.setText("Moloco banner " + adUnitId);
        text.setGravity(Gravity.CENTER);
        addView(text, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setOnClickListener(v -> {
            if (showListener != null) {
                showListener.onAdClicked(new MolocoAd());
            }
        });
    }

    @Override
    public void load(Activity activity, String bidResponse, Listener listener) {
        Moloco.answerLoad(adUnitId, listener, () -> loaded = true);
    }

    public void setAdShowListener(BannerAdShowListener listener) {
        this.showListener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (loaded && showListener != null) {
            showListener.onAdShowSuccess(new MolocoAd());
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (loaded && showListener != null) {
            showListener.onAdHidden(new MolocoAd());
        }
    }

    public void destroy() {
        loaded = false;
        showListener = null;
    }
}
