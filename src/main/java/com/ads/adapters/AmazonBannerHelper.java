package com.ads.adapters;

import android.content.Context;

import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;

import ad.policy.LogUtil;
import config.AdzConfig;

/**
 * Hook that would hand an Amazon (APS) bid to a MAX request. This app has no Amazon slot in MAX,
 * so the MAX request goes out without one and the hook only logs it.
 */
public final class AmazonBannerHelper {
    private static final AmazonBannerHelper INSTANCE = new AmazonBannerHelper();

    private AmazonBannerHelper() {
    }

    public static AmazonBannerHelper getInstance() {
        return INSTANCE;
    }

    /**
     * The context and the ad are left untouched, so the MAX request goes out exactly as built.
     */
    public void addMaxAmazonInterstitial(Context context, AdzConfig adzConfig, MaxInterstitialAd ad) {
        log(adzConfig);
    }

    public void addMaxAmazonVideo(Context context, AdzConfig adzConfig, MaxRewardedAd ad) {
        log(adzConfig);
    }

    public void addMaxAmazonBanner(Context context, AdzConfig adzConfig, MaxAdView ad) {
        log(adzConfig);
    }

    private static void log(AdzConfig adzConfig) {
        // adzConfig must not be null, or this log throws NullPointerException.
        LogUtil.LogDByDebug("no Amazon bid for MAX in " + adzConfig.adzCode);
    }
}
