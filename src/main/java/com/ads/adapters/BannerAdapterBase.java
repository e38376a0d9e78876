package com.ads.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import ads.callback.AdObjectListener;
import ads.callback.BidAdListener;
import config.AdPlatConfig;
import config.AdzConfig2;

/**
 * Base of the banner adapters: the request engine of {@link BiddingAdAdapter}, showing into the
 * banner controller's root view and reporting to its {@link BidAdListener}. A request that times
 * out stays pending (the network may still fill); if nothing came by the deadline, twice the
 * request timeout, the controller drops it.
 */
public abstract class BannerAdapterBase extends BiddingAdAdapter {
    private final BidAdListener bannerListener;

    private final Runnable deadLineRunnable = new Runnable() {
        @Override
        public void run() {
            // A banner that succeeded before the deadline is not reported; a missing listener also
            // skips the report.
            if (!getStateSuccess() && bannerListener != null) {
                bannerListener.onReceiveAdFailDeadLineTimeOut(BannerAdapterBase.this);
            }
        }
    };

    public BannerAdapterBase(ViewGroup rootView, Context context, AdzConfig2 config, AdPlatConfig platConfig, BidAdListener listener) {
        // The listener is kept alongside the bridge because the deadline report has no
        // AdObjectListener callback.
        super(rootView, context, config, platConfig, bridge(listener));
        this.bannerListener = listener;
    }

    private static AdObjectListener bridge(final BidAdListener listener) {
        return new AdObjectListener() {
            @Override
            public void onReceiveAdSuccess(BiddingAdAdapter adapter) {
                listener.onReceiveAdSuccess((BannerAdapterBase) adapter);
            }

            @Override
            public void onBidPrice(BiddingAdAdapter adapter) {
                listener.onBidPrice((BannerAdapterBase) adapter);
            }

            @Override
            public void onReceiveAdFailed(BiddingAdAdapter adapter, String error) {
                listener.onReceiveAdFailed((BannerAdapterBase) adapter, error);
            }

            @Override
            public void onShowAd(BiddingAdAdapter adapter) {
                listener.onShowAd((BannerAdapterBase) adapter);
            }

            @Override
            public void onCloseAd(BiddingAdAdapter adapter) {
                listener.onCloseAd((BannerAdapterBase) adapter);
            }

            @Override
            public void onClickAd(BiddingAdAdapter adapter) {
                listener.onClickAd((BannerAdapterBase) adapter);
            }
        };
    }

    @Override
    public boolean handle(int supportTemplateType) {
        // Removing first keeps only one deadline pending, so a new request restarts the clock
        // instead of adding a second timer.
        mHandler.removeCallbacks(deadLineRunnable);
        // Twice the request timeout, e.g. a timeout of 5000 gives a deadline of 10000.
        mHandler.postDelayed(deadLineRunnable, 2L * getReqOutTime());
        return super.handle(supportTemplateType);
    }

    /** The controller's banner view may be replaced between load and show. */
    @Override
    public void switchRootView(View rootView) {
        // The replacement view must be a ViewGroup, or this cast throws ClassCastException.
        this.rootView = (ViewGroup) rootView;
    }

    @Override
    public boolean isLoaded() {
        return getStateSuccess();
    }

    /** A timed-out banner keeps its request open; the deadline decides. */
    @Override
    public void requestTimeOut() {
    }
}
