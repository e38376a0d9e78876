/*
 * Fits the shared request engine to native icon adapters, with no root view. The constructor wraps
 * the SingleAdListener in an AdObjectListener that forwards all six base events under the same
 * names. Each event casts the adapter back to BaseNativeAdAdapter.
 */
package com.ads.adapters;

import android.content.Context;

import ads.callback.AdObjectListener;
import ads.callback.SingleAdListener;
import config.AdPlatConfig;
import config.IconAdzConfig;

/**
 * Base of the native (icon) adapters, reporting to a {@link SingleAdListener}.
 */
public abstract class BaseNativeAdAdapter extends BiddingAdAdapter {
    /** Whether the icon show is reported by the controller. */
    public boolean isCanReportControllerIconShow = true;

    public BaseNativeAdAdapter(Context context, IconAdzConfig config, AdPlatConfig platConfig, SingleAdListener listener) {
        // Null root view: an icon adapter gets no container from the base class.
        super(null, context, config, platConfig, bridge(listener));
    }

    /**
     * Static because it is evaluated as a super argument. The listener is not null-checked, so a
     * null listener fails on the first forwarded event.
     */
    private static AdObjectListener bridge(final SingleAdListener listener) {
        return new AdObjectListener() {
            @Override
            public void onReceiveAdSuccess(BiddingAdAdapter adapter) {
                listener.onReceiveAdSuccess((BaseNativeAdAdapter) adapter);
            }

            @Override
            public void onBidPrice(BiddingAdAdapter adapter) {
                listener.onBidPrice((BaseNativeAdAdapter) adapter);
            }

            @Override
            public void onReceiveAdFailed(BiddingAdAdapter adapter, String error) {
                listener.onReceiveAdFailed((BaseNativeAdAdapter) adapter, error);
            }

            @Override
            public void onShowAd(BiddingAdAdapter adapter) {
                listener.onShowAd((BaseNativeAdAdapter) adapter);
            }

            @Override
            public void onCloseAd(BiddingAdAdapter adapter) {
                listener.onCloseAd((BaseNativeAdAdapter) adapter);
            }

            @Override
            public void onClickAd(BiddingAdAdapter adapter) {
                listener.onClickAd((BaseNativeAdAdapter) adapter);
            }
        };
    }
}
