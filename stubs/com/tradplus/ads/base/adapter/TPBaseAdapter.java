package com.tradplus.ads.base.adapter;

import android.content.Context;

import java.util.Map;

/**
 * Stand-in for the base of a TradPlus custom network adapter: the SDK (here {@link TPAdHost})
 * creates it by class name, gives it the unit id and its load / show listeners, and drives it.
 */
public abstract class TPBaseAdapter {
    protected TPLoadAdapterListener mLoadAdapterListener;
    protected TPShowAdapterListener mShowListener;
    String adUnitId;

    public String getAdUnitId() {
        return adUnitId;
    }

    public abstract String getNetworkName();

    public abstract String getNetworkVersion();

    public abstract void loadCustomAd(Context context, Map<String, Object> localExtras, Map<String, String> serverExtras);

    public abstract boolean isReady();

    public abstract void showAd();

    public abstract void clean();

    /** A network without server bidding has no token to give; the stand-in never asks. */
    public void getBiddingToken(Context context, Map<String, String> serverExtras, Map<String, Object> localExtras, OnS2STokenListener listener) {
    }

    public interface OnS2STokenListener {
        void onTokenResult(String token, Map<String, Object> extras);
    }
}
