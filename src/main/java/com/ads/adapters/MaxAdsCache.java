package com.ads.adapters;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The MAX ads parked after a C2S timeout, by key (ad unit id, or ad unit id and slot): a later
 * request of the same key takes the ad over once it has loaded.
 */
public final class MaxAdsCache {
    /**
     * ConcurrentHashMap, so get, put and remove can be called from any thread without an outside
     * lock.
     */
    private static final Map<String, MaxTimeOutAdWrapper> ADS = new ConcurrentHashMap<>();

    private MaxAdsCache() {
    }

    public static MaxTimeOutAdWrapper getMaxAds(String key) {
        return ADS.get(key);
    }

    public static void putMaxAds(String key, MaxTimeOutAdWrapper ad) {
        // A put under a key that already holds an ad replaces that ad.
        ADS.put(key, ad);
    }

    public static void removeMaxAds(String key) {
        ADS.remove(key);
    }
}
