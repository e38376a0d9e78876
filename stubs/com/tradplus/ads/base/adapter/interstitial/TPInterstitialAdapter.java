package com.tradplus.ads.base.adapter.interstitial;

import com.tradplus.ads.base.adapter.TPBaseAdapter;

/** Stand-in for the base of a TradPlus custom network interstitial adapter. */
public abstract class TPInterstitialAdapter extends TPBaseAdapter {
}
