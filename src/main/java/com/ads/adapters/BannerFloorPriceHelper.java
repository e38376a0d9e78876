package com.ads.adapters;

import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxAppOpenAd;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.mediation.nativeAds.MaxNativeAdLoader;

import java.util.Map;

import ad.policy.LogUtil;
import cluster.ClusterReqManager;
import config.AdPlatConfig;

/**
 * MAX request settings of the own mediation: the floor price handed to MAX with a request, the
 * MAX auto-retry switch, and the show type reported with MAX revenue.
 */
public final class BannerFloorPriceHelper {
    /** Extra parameter of a MAX request that carries the floor price (an eCPM). */
    static final String FLOOR_PRICE_KEY = "floor_price";
    /** Extra parameter of a MAX request that turns MAX's own load retries off. */
    static final String DISABLE_AUTO_RETRIES_KEY = "disable_auto_retries";

    private BannerFloorPriceHelper() {
    }

    /**
     * The show type of a revenue report, for slots under a cluster request rule (else -1, not
     * reported): 2 a fill that came after its request had timed out, 1 a fill of a reload, 0 a
     * fill of the first request.
     */
    public static int getShowType(int reqOpzRule, int reLoadTime, boolean isTimeOutSuccess) {
        // Outside rules 168 and 666 no show type is reported, whatever the other arguments are.
        if (!ClusterReqManager.getInstance().isClusterReqRule(reqOpzRule)) {
            return -1;
        }
        // A timeout success outranks a reload: a late fill of a reload still counts as 2.
        if (isTimeOutSuccess) {
            return 2;
        }
        // Example: reLoadTime 3 gives 1; 0 or a negative value gives 0.
        return reLoadTime > 0 ? 1 : 0;
    }

    /** Under a cluster request rule the controller reloads itself, so MAX's own retries are off. */
    public static void setInterstitialAutoRetry(int reqOpzRule, Map<String, String> customParams, MaxInterstitialAd ad, AdPlatConfig platConfig, String adzCode) {
        ad.setExtraParameter(DISABLE_AUTO_RETRIES_KEY, autoRetryOff(reqOpzRule, platConfig, adzCode));
    }

    public static void setVideoAutoRetry(int reqOpzRule, Map<String, String> customParams, MaxRewardedAd ad, AdPlatConfig platConfig, String adzCode) {
        ad.setExtraParameter(DISABLE_AUTO_RETRIES_KEY, autoRetryOff(reqOpzRule, platConfig, adzCode));
    }

    private static String autoRetryOff(int reqOpzRule, AdPlatConfig platConfig, String adzCode) {
        boolean off = ClusterReqManager.getInstance().isClusterReqRule(reqOpzRule);
        // platConfig must not be null here.
        LogUtil.LogDByDebug("MAX auto retry " + (off ? "off" : "on") + " for " + adzCode + " plat " + platConfig.platId);
        // "true" turns MAX retries off and "false" leaves them on; the parameter is set either
        // way.
        return String.valueOf(off);
    }

    public static void setIntBackFloorPriceToMax(MaxInterstitialAd ad, double floorPrice) {
        // The floor is sent in Double's string form, e.g. 1.5 as "1.5" and 2 as "2.0".
        ad.setExtraParameter(FLOOR_PRICE_KEY, String.valueOf(floorPrice));
    }

    public static void setVideoBackFloorPriceToMax(MaxRewardedAd ad, double floorPrice) {
        ad.setExtraParameter(FLOOR_PRICE_KEY, String.valueOf(floorPrice));
    }

    public static void setBannerBackFloorPriceToMax(MaxAdView ad, double floorPrice) {
        ad.setExtraParameter(FLOOR_PRICE_KEY, String.valueOf(floorPrice));
    }

    public static void setHotSplashBackFloorPriceToMax(MaxAppOpenAd ad, double floorPrice) {
        ad.setExtraParameter(FLOOR_PRICE_KEY, String.valueOf(floorPrice));
    }

    public static void setNativeBackFloorPriceToMax(MaxNativeAdLoader ad, double floorPrice) {
        ad.setExtraParameter(FLOOR_PRICE_KEY, String.valueOf(floorPrice));
    }
}
