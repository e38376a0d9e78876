/*
 * Maps an AppLovin MAX ad to the placement id used for revenue reporting, and decides whether that
 * ad's revenue should be reported. getReportPid branches on the lowercased network name. For two
 * network families it scans the child configs that AdsFacade holds for the ad's unit id. For a few
 * other networks it appends the ad zone type to the network placement. Every other network gets
 * the placement back unchanged. needUpRevenue combines the revenue precision string with the
 * isAdmob, isAmazon and isFacebook network checks.
 */
package com.ads.adapters;

import android.text.TextUtils;

import com.applovin.mediation.MaxAd;

import config.AdConfig2;
import config.AdzConfig;
import ads.manager.AdsFacade;

import java.util.Map;

public class MaxAdRevenueHelper {
    /**
     * Precision strings compared against MaxAd.getRevenuePrecision() by the checks at the end of
     * the class.
     */
    private static final String TYPE_DEFINED = "publisher_defined";
    private static final String TYPE_ESTIMATED = "estimated";
    private static final String TYPE_EXACT = "exact";
    private static final String TYPE_UNDEFINED = "undefined";

    /**
     * Returns the second comma-separated part of virId from the first child config whose platform
     * code, ad zone id and parent platform code all match. It returns an empty string when no
     * config matches.
     */
    private static String getAmazonReportPid(MaxAd ad, AdzConfig adzConfig, boolean isInterstitial, String key) {
        Map<String, AdConfig2> virIds = AdsFacade.getInstance().getVirIds(key);
        // Falls back to the shared maxChildConfigs map when no configs are registered for this ad
        // unit id.
        if (virIds == null) virIds = AdsFacade.getInstance().maxChildConfigs;

        // The parent platform code to match is one of two fixed values, chosen by whether the
        // request is interstitial.
        int pAdId = 760;
        if (isInterstitial) pAdId = 859;

        for (Map.Entry<String, AdConfig2> entry : virIds.entrySet()) {
            AdConfig2 adConfig2 = entry.getValue();
            // Each code comparison accepts the exact value or any value whose integer division by
            // 100 equals it. For example, 82005 / 100 = 820 matches, just as 820 does.
            if (adConfig2.platformId == 820 || adConfig2.platformId / 100 == 820) {
                if (adConfig2.adzId.equals(adzConfig.adzId)) {
                    if (adConfig2.pPlatId == pAdId || adConfig2.pPlatId / 100 == pAdId) {
                        // Only virIds containing a comma qualify; for "a,b" the result is "b".
                        if (adConfig2.virId.contains(",")) {
                            String[] channels = adConfig2.virId.split(",");
                            return channels[1];
                        }
                    }
                }
            }
        }
        return "";
    }

    /**
     * Follows the same lookup as the Amazon variant but accepts two platform codes. It returns the
     * first virId part only when that part ends with "0" plus the zone type, so zone type 2 needs
     * a suffix of "02". Otherwise the scan continues, and an empty string means no match.
     */
    private static String getBidMachineReportPid(MaxAd ad, AdzConfig adzConfig, boolean isInterstitial, String key) {
        Map<String, AdConfig2> virIds = AdsFacade.getInstance().getVirIds(key);
        if (virIds == null) virIds = AdsFacade.getInstance().maxChildConfigs;

        int pAdId = 760;
        if (isInterstitial) pAdId = 859;

        for (Map.Entry<String, AdConfig2> entry : virIds.entrySet()) {
            AdConfig2 adConfig2 = entry.getValue();
            if ((adConfig2.platformId == 870 || adConfig2.platformId / 100 == 870)
                    || (adConfig2.platformId == 869 || adConfig2.platformId / 100 == 869)) {
                if (adConfig2.adzId.equals(adzConfig.adzId)) {
                    if (adConfig2.pPlatId == pAdId || adConfig2.pPlatId / 100 == pAdId) {
                        if (adConfig2.virId.contains(",")) {
                            String[] channels = adConfig2.virId.split(",");
                            String pid = channels[0];
                            if (pid.endsWith("0" + adzConfig.adzType)) return pid;
                        }
                    }
                }
            }
        }
        return "";
    }

    /**
     * 根据 Max 广告信息匹配广告位，获取上报用的广告位pId
     *
     * @param ad             max 广告信息
     */
    public static String getReportPid(MaxAd ad, AdzConfig adzConfig, boolean isInterstitial) {
        String networkName = ad.getNetworkName();
        String pId = ad.getNetworkPlacement();
        String key = ad.getAdUnitId();

        // Matching is a case-insensitive substring test, and bidmachine is tested before amazon.
        if (networkName.toLowerCase().contains("bidmachine")) {
            return getBidMachineReportPid(ad, adzConfig, isInterstitial, key);
        } else if (networkName.toLowerCase().contains("amazon")) {
            return getAmazonReportPid(ad, adzConfig, isInterstitial, key);
        } else if (networkName.toLowerCase().contains("chartboost")
                || networkName.toLowerCase().contains("ironsource")
                || networkName.toLowerCase().contains("verve")
                || networkName.toLowerCase().contains("hybid")) {
            // For these networks a non-empty placement gets the zone type appended, so "123" with
            // type 1 becomes "1231". An empty placement falls through and is returned as is.
            if (!TextUtils.isEmpty(pId)) return pId + adzConfig.adzType;
        }
        return pId;
    }

    public static boolean isAdmob(MaxAd ad) {
        if (ad == null) return false;
        // Any network name containing google counts, whatever its revenue precision.
        if (ad.getNetworkName().toLowerCase().contains("google")) {
            return true;
        }
        return false;
    }

    public static boolean isAmazon(MaxAd ad) {
        if (ad == null) return false;
        // Both the publisher-defined precision and an amazon network name are required.
        return ad.getRevenuePrecision().equals(TYPE_DEFINED)
                && ad.getNetworkName().toLowerCase().contains("amazon");
    }

    public static boolean isFacebook(MaxAd ad) {
        if (ad == null) return false;
        return ad.getRevenuePrecision().equals(TYPE_ESTIMATED)
                && ad.getNetworkName().toLowerCase().contains("facebook");
    }

    // 判断 max 收益数据是否需要上报
    public static boolean needUpRevenue(MaxAd ad) {
        if (ad == null) {
            return false;
        }
        // Exact precision is enough on its own; otherwise only the three network-specific cases
        // qualify.
        boolean need = ad.getRevenuePrecision().equals(TYPE_EXACT)
                || isFacebook(ad)
                || isAmazon(ad)
                || isAdmob(ad);
        return need;
    }
}
