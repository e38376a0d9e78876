package com.tradplus.ads.open.banner;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tradplus.ads.base.adapter.TPAdHost;
import com.tradplus.ads.base.bean.TPAdError;
import com.tradplus.ads.base.bean.TPAdInfo;

/**
 * Stand-in for the TradPlus SDK's banner view (test mode: loads as in {@link TPAdHost}). A fill
 * puts a plain placeholder in the view, which reports its impression once it is attached to a
 * window. It never refreshes by itself.
 */
public class TPBanner extends FrameLayout {
    private BannerAdListener listener;
    private TPAdInfo pendingImpression;

    public TPBanner(Context context) {
        super(context);
    }

    public void setAdListener(BannerAdListener listener) {
        this.listener = listener;
    }

    public boolean isOpenAutoRefresh() {
        // Always false here; the TradPlus banner reports whether auto refresh is on for the unit.
        // No click or close is ever reported either.
        return false;
    }

    public void loadAd(String unitId) {
        new TPAdHost(getContext(), unitId, "banner", new TPAdHost.Callback() {
            @Override
            public void onLoaded(TPAdInfo info) {
                removeAllViews();
                TextView placeholder = new TextView(getContext());
                placeholder.setText("TradPlus test banner " + unitId);
                placeholder.setGravity(Gravity.CENTER);
                placeholder.setBackgroundColor(Color.LTGRAY);
                addView(placeholder, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                pendingImpression = info;
                if (listener != null) {
                    listener.onAdLoaded(info);
                }
                if (isAttachedToWindow()) {
                    reportImpression();
                }
            }

            @Override
            public void onLoadFailed(TPAdError error) {
                if (listener != null) {
                    listener.onAdLoadFailed(error);
                }
            }
        }).load();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        reportImpression();
    }

    private void reportImpression() {
        TPAdInfo info = pendingImpression;
        pendingImpression = null;
        if (info != null && listener != null) {
            listener.onAdImpression(info);
        }
    }

    public void onDestroy() {
        removeAllViews();
        pendingImpression = null;
    }
}
