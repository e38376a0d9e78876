package com.ads.adapters;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The TradPlus ads parked after a C2S timeout, by key (unit id and slot): a later request of the
 * same key takes the ad over once it has loaded.
 */
public final class TradplusAdsStore {
    /**
     * ConcurrentHashMap, so lookups, puts and removes can come from any thread without an outside
     * lock.
     */
    private static final Map<String, TradplusAdsCache> ADS = new ConcurrentHashMap<>();

    private TradplusAdsStore() {
    }

    public static TradplusAdsCache getTradplusAds(String key) {
        return ADS.get(key);
    }

    public static void putTradplusAds(String key, TradplusAdsCache ad) {
        // A put replaces any entry under the key. The replaced entry's own drop later leaves the
        // new one in place, because drop compares identity.
        ADS.put(key, ad);
    }

    public static void removeTradplusAds(String key) {
        ADS.remove(key);
    }
}
