package com.tradplus.ads.base.adapter.interactive;

import android.view.View;

import com.tradplus.ads.base.adapter.TPBaseAdapter;

/** Stand-in for the base of a TradPlus custom network interactive-format adapter: it yields a view. */
public abstract class TPInterActiveAdapter extends TPBaseAdapter {
    public abstract View getInterActiveView();
}
