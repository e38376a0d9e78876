/*
 * Fits the shared request engine to splash adapters. The constructor hands the base class an
 * AdObjectListener that forwards each of its six events to the given AdDataListener, under the
 * same event name. Each event casts the adapter back to AdUnitAdapter.
 */
package com.ads.adapters;

import android.content.Context;
import android.view.ViewGroup;

import ads.callback.AdDataListener;
import ads.callback.AdObjectListener;
import config.AdPlatConfig;
import config.HotSplashAdConfig;

/**
 * Base of the (hot) splash adapters, showing into the splash container and reporting to an
 * {@link AdDataListener}.
 */
public abstract class AdUnitAdapter extends BiddingAdAdapter {

    /**
     * The listener is wrapped before super runs, because Java allows no instance code ahead of the
     * super call.
     */
    public AdUnitAdapter(ViewGroup rootView, Context context, HotSplashAdConfig config, AdPlatConfig platConfig, AdDataListener listener) {
        super(rootView, context, config, platConfig, bridge(listener));
    }

    /**
     * Static because it is built as a super argument, before the instance exists. The listener
     * must not be null: nothing checks it, so the first forwarded event would throw
     * NullPointerException.
     */
    private static AdObjectListener bridge(final AdDataListener listener) {
        return new AdObjectListener() {
            @Override
            public void onReceiveAdSuccess(BiddingAdAdapter adapter) {
                // The cast holds only for adapters that extend AdUnitAdapter; any other
                // BiddingAdAdapter would throw ClassCastException here.
                listener.onReceiveAdSuccess((AdUnitAdapter) adapter);
            }

            @Override
            public void onBidPrice(BiddingAdAdapter adapter) {
                listener.onBidPrice((AdUnitAdapter) adapter);
            }

            @Override
            public void onReceiveAdFailed(BiddingAdAdapter adapter, String error) {
                listener.onReceiveAdFailed((AdUnitAdapter) adapter, error);
            }

            @Override
            public void onShowAd(BiddingAdAdapter adapter) {
                listener.onShowAd((AdUnitAdapter) adapter);
            }

            @Override
            public void onCloseAd(BiddingAdAdapter adapter) {
                listener.onCloseAd((AdUnitAdapter) adapter);
            }

            @Override
            public void onClickAd(BiddingAdAdapter adapter) {
                listener.onClickAd((AdUnitAdapter) adapter);
            }
        };
    }
}
