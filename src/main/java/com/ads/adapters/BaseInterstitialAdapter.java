/*
 * Fits the shared request engine to interstitial adapters, with no root view. The constructor
 * wraps the given AdInstanceListener in an AdObjectListener. That wrapper forwards all six base
 * events under the same names, casting the adapter back to BaseInterstitialAdapter.
 */
package com.ads.adapters;

import android.content.Context;

import ads.callback.AdInstanceListener;
import ads.callback.AdObjectListener;
import config.AdCallbackConfig;
import config.AdPlatConfig;

/**
 * Base of the interstitial adapters: the request engine of {@link BiddingAdAdapter} without a
 * root view, reporting to the interstitial controller's {@link AdInstanceListener}.
 */
public abstract class BaseInterstitialAdapter extends BiddingAdAdapter {

    public BaseInterstitialAdapter(Context context, AdCallbackConfig config, AdPlatConfig platConfig, AdInstanceListener listener) {
        // Passes null as the root view, so subclasses must not rely on one inherited from the
        // base.
        super(null, context, config, platConfig, bridge(listener));
    }

    /**
     * Static because it runs as a super argument, before the instance exists. The listener is
     * captured without a null check, so passing null makes the first event throw
     * NullPointerException.
     */
    private static AdObjectListener bridge(final AdInstanceListener listener) {
        return new AdObjectListener() {
            @Override
            public void onReceiveAdSuccess(BiddingAdAdapter adapter) {
                // The cast succeeds only when the event comes from a BaseInterstitialAdapter; any
                // other adapter type would throw ClassCastException.
                listener.onReceiveAdSuccess((BaseInterstitialAdapter) adapter);
            }

            @Override
            public void onBidPrice(BiddingAdAdapter adapter) {
                listener.onBidPrice((BaseInterstitialAdapter) adapter);
            }

            @Override
            public void onReceiveAdFailed(BiddingAdAdapter adapter, String error) {
                listener.onReceiveAdFailed((BaseInterstitialAdapter) adapter, error);
            }

            @Override
            public void onShowAd(BiddingAdAdapter adapter) {
                listener.onShowAd((BaseInterstitialAdapter) adapter);
            }

            @Override
            public void onCloseAd(BiddingAdAdapter adapter) {
                listener.onCloseAd((BaseInterstitialAdapter) adapter);
            }

            @Override
            public void onClickAd(BiddingAdAdapter adapter) {
                listener.onClickAd((BaseInterstitialAdapter) adapter);
            }
        };
    }
}
