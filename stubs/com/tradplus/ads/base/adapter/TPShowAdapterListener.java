package com.tradplus.ads.base.adapter;

import com.tradplus.ads.base.common.TPError;

/** Stand-in for the listener a TradPlus custom network adapter reports its show events to. */
public interface TPShowAdapterListener {
    void onAdShown();

    void onAdClosed();

    void onAdVideoClicked();

    void onAdClicked();

    void onAdVideoError(TPError error);
}
