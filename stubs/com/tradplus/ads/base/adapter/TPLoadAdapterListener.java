package com.tradplus.ads.base.adapter;

import com.tradplus.ads.base.common.TPError;

/** Stand-in for the listener a TradPlus custom network adapter reports its load result to. */
public interface TPLoadAdapterListener {
    void loadAdapterLoaded(Object ad);

    void loadAdapterLoadFailed(TPError error);
}
