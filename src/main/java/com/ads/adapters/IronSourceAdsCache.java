/*
 * Stores IronSourceAd objects by ad unit id in one static ConcurrentHashMap that every caller
 * shares. Each method ignores a null or empty unit id: get returns null, and put and remove do
 * nothing. Put also skips a null ad, which ConcurrentHashMap would reject.
 */
package com.ads.adapters;

import android.text.TextUtils;

import java.util.concurrent.ConcurrentHashMap;

public class IronSourceAdsCache {

    private final static ConcurrentHashMap<String, IronSourceAd> ironSourceAdsConcurrentHashMap = new ConcurrentHashMap<>();

    public static IronSourceAd getIronSourceAds(String unitId) {
        if (TextUtils.isEmpty(unitId)) {
            return null;
        }
        return ironSourceAdsConcurrentHashMap.get(unitId);
    }

    public static void putIronSourceAds(String unitId, IronSourceAd ironSourceAd) {
        if (TextUtils.isEmpty(unitId) || ironSourceAd == null) {
            return;
        }
        ironSourceAdsConcurrentHashMap.put(unitId, ironSourceAd);
    }

    public static void removeIronSourceAds(String unitId) {
        if (TextUtils.isEmpty(unitId)) {
            return;
        }
        ironSourceAdsConcurrentHashMap.remove(unitId);
    }

}
