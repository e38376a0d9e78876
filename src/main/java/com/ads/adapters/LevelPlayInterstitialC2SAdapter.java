/*
 * Adapts a LevelPlay interstitial unit to the client-to-server bidding flow of
 * BaseInterstitialAdapter. startRequestAd reads the app key and unit id, initializes the SDK, and
 * then either reuses a loaded ad left in IronSourceAdsCache by an earlier timed-out request or
 * builds and loads a new one. Load, display and click events come through one listener, which maps
 * the serving network to a child placement and reporting flags before the bid price is passed up.
 * At show time an impression listener reports revenue once per show.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.adv.core.AdsManager;
import com.unity3d.mediation.LevelPlayAdError;
import com.unity3d.mediation.LevelPlayAdInfo;
import com.unity3d.mediation.impression.LevelPlayImpressionData;
import com.unity3d.mediation.interstitial.LevelPlayInterstitialAd;
import com.unity3d.mediation.interstitial.LevelPlayInterstitialAdListener;

import ad.policy.AdRevenueReporter;
import ad.policy.BiddingReportManager;
import ad.policy.LogUtil;
import ads.callback.AdInstanceListener;
import ads.report.IronsourceReportManager;
import app.util4.StringUtils;
import config.AdCallbackConfig;
import config.AdConfig2;
import config.AdPlatConfig;

import java.util.HashMap;

public class LevelPlayInterstitialC2SAdapter extends BaseInterstitialAdapter {
    public static final int ADPLAT_C2S_ID = 235;
    private final static String META_NETWORK = "facebook";
    private LevelPlayInterstitialAd mInterstitialAd;
    /**
     * childPlacementId is derived in parseAdInfo and used by every price report; unitId is the
     * second entry of adIdVals and also prefixes the cache key.
     */
    private String childPlacementId, unitId;
    /**
     * isCacheInstance marks an ad taken over from the cache; isStartLoad is set only by
     * loadIronAds and gates caching in requestC2STimeOut.
     */
    private boolean isCacheInstance, isStartLoad;
    private AdConfig2 mVirIds = null;
    private volatile HashMap<String, Object> extraReportParameter = new HashMap<>();
    /**
     * Set only in the below-floor Meta branch of notifyIronAdLoad, so it stays empty for other
     * networks.
     */
    private String adNetWorkName = "";
    /**
     * Limits the impression callback to one report per show; reset in startShowAd.
     */
    private boolean isReportPrice = false;

    public LevelPlayInterstitialC2SAdapter(Context context, AdCallbackConfig adCallbackConfig, AdPlatConfig adPlatConfig, AdInstanceListener adInstanceListener) {
        super(context, adCallbackConfig, adPlatConfig, adInstanceListener);
    }

    /**
     * Set on both new and cached ads, so a reused ad reports its events to this adapter.
     */
    public LevelPlayInterstitialAdListener levelPlayInterstitialAdListener = new LevelPlayInterstitialAdListener() {

        @Override
        public void onAdClicked(LevelPlayAdInfo adInfo) {
            log("onAdClicked");
            notifyClickAd();
        }

        @Override
        public void onAdClosed(LevelPlayAdInfo adInfo) {
            log("onAdClosed");
            notifyCloseAd();
        }

        @Override
        public void onAdDisplayFailed(LevelPlayAdError error, LevelPlayAdInfo adInfo) {
            log("onAdDisplayFailed");
            // Refreshes placement and reporting flags for the failing network before the error is
            // passed on.
            parseAdInfo(adInfo);
            notifyShowAdError(error.getErrorCode(), error.getErrorMessage());
        }

        @Override
        public void onAdDisplayed(LevelPlayAdInfo adInfo) {
            log("onAdDisplayed");
            parseAdInfo(adInfo);
            notifyShowAd();
        }

        @Override
        public void onAdInfoChanged(LevelPlayAdInfo adInfo) {
            log("onAdInfoChanged " + adInfo.getAdNetwork());
            // Only updates placement and reporting state; no event is forwarded.
            parseAdInfo(adInfo);

        }

        @Override
        public void onAdLoadFailed(LevelPlayAdError error) {
            log(" onAdLoadFailed " + error.toString());
            notifyRequestAdFail(" onAdLoadFailed");
        }

        @Override
        public void onAdLoaded(LevelPlayAdInfo adInfo) {
            log(" onAdLoaded ");
            // A load without info has no network or revenue to bid with, so it counts as a
            // failure.
            if (adInfo == null) {
                notifyRequestAdFail("");
                return;
            }
            notifyIronAdLoad(adInfo);
        }
    };

    private void parseAdInfo(LevelPlayAdInfo adInfo) {
        if (adInfo == null)
            return;
        log("notifyIronAdLoad adInfo: " + adInfo.toString());
        log("onInterAdLoaded network " + adInfo.getAdNetwork() + " adUnit " + adInfo.getAdFormat() + " instanceName "
                + adInfo.getInstanceName() + " instanceId " + adInfo.getInstanceId() + " Revenue " + adInfo.getRevenue());
        // The network and instance id give the child placement, which then gives the virtual ids;
        // setBidPlatformId reads mVirIds, so this order is required.
        childPlacementId = BiddingReportManager.getInstance().getIrsBiddingReportPid(adInfo.getAdNetwork(), adInfo.getInstanceId(), adzConfig, unitId, true);
        mVirIds = BiddingReportManager.getInstance().getIrsVirIdsByUnitid(childPlacementId, unitId);
        setBidPlatformId(adInfo.getAdNetwork());
    }

    /**
     * Main-platform networks report directly and clear the extras. Other networks turn data
     * reporting off, and bidding reporting follows the virtual ids' bidding flag, while the extras
     * carry the virtual platform and ids. With no virtual ids, bidding reporting is off and the
     * extras are left unchanged.
     */
    private void setBidPlatformId(String network) {
        if (LevelPlayManager.getInstance().isLevelPlayMainPlatform(network)) {
            canReportData = true;
            canReportBidding = true;
            extraReportParameter.clear();
        } else {
            canReportData = false;
            if (mVirIds == null) {
                canReportBidding = false;
            } else {
                if (mVirIds.bidding == 1) {
                    canReportBidding = true;
                } else {
                    canReportBidding = false;
                }
                extraReportParameter.put("platformId", mVirIds.platformId);
                extraReportParameter.put("adzPlat", mVirIds.adzPlat);
                extraReportParameter.put("adIdVals", mVirIds.virId);
                extraReportParameter.put("isSubPlat", 5);
                extraReportParameter.put("pPlatId", adPlatConfig.platId);
            }
        }
    }

    @Override
    public String getAdNetworkName() {
        return adNetWorkName;
    }

    @Override
    public HashMap<String, Object> getExtraReportParameter() {
        return extraReportParameter;
    }

    /**
     * True only for Meta fills priced below the floor; with floor 1.2, Meta revenue 0.8 gives
     * true, while revenue 1.5 or any other network gives false.
     */
    private boolean isErrorMetaPrice(String network, double ironSourceRevenue) {
        return ironSourceRevenue < floorPrice && META_NETWORK.equalsIgnoreCase(network);
    }

    @Override
    public boolean isLoaded() {
        log("interstitialAd isReady ");
        return mInterstitialAd != null && mInterstitialAd.isAdReady();
    }

    @Override
    public boolean isRequestingC2SInstanceAds() {
        IronSourceAd ironSourceAd = IronSourceAdsCache.getIronSourceAds(unitId + "_" + getPlatAdzCodeAdzTypeKey());
        if (ironSourceAd == null)
            return false;
        // An entry that exists but has not finished loading counts as still requesting; no entry
        // gives false.
        return !ironSourceAd.isLoadAds();
    }

    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");
        if (mInterstitialAd != null) {
            // On timeout the reference is kept, since requestC2STimeOut may have placed this ad in
            // the shared cache.
            if (!isTimeOut) {
                mInterstitialAd = null;
            }
        }
    }

    @Override
    public void requestC2STimeOut() {
        log(" requestC2STimeOut");
        // Only a load started by this instance is cached, with its rotation start time so the next
        // instance keeps the original timing.
        if (isStartLoad && mInterstitialAd != null) {
            String key = unitId + "_" + this.getPlatAdzCodeAdzTypeKey();
            IronSourceAd ironSourceAd = new IronSourceAd(key, mInterstitialAd);
            ironSourceAd.setStartRotaRequestTime(getStartRotaRequestTime());
            IronSourceAdsCache.putIronSourceAds(key, ironSourceAd);
        }
    }

    @Override
    public boolean startRequestAd() {
        log(" 广告开始");
        // Java's split drops trailing empty strings, so "key," yields one element and is rejected
        // below.
        String[] mAppkey = adPlatConfig.adIdVals.split(",");
        if (mAppkey.length < 2) {
            return false;
        }
        String appkey = mAppkey[0];
        unitId = mAppkey[1];
        log("appkey : " + appkey);
        log("unitId : " + unitId);
        if (TextUtils.isEmpty(appkey) || TextUtils.isEmpty(unitId) || ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }

        if (LevelPlayManager.getInstance().isDemandMode()) {
            return false;
        }

        // Returns true once initialization is requested; the load or cache reuse happens later in
        // onInitSuccess.
        LevelPlayManager.getInstance().initIronsourceJhSDK(ctx, appkey, new LevelPlayManager.LevelPlayInitCallback() {
            @Override
            public void onInitSuccess() {
                // Rechecked because initialization completes asynchronously; after a timeout no
                // load is started.
                if (ctx == null || ((Activity) ctx).isFinishing() || isTimeOut) {
                    return;
                }
                String key = unitId + "_" + getPlatAdzCodeAdzTypeKey();
                IronSourceAd ironsourceAds = IronSourceAdsCache.getIronSourceAds(key);
                if (ironsourceAds == null) {
                    loadIronAds();
                } else {
                    // A cached entry that is still loading matches neither branch, so nothing is
                    // requested here.
                    if (ironsourceAds.isLoadAds() && ironsourceAds.getInterstitialAd() != null) {
                        log("存在缓存单例ironsourceAds 直接使用");
                        isCacheInstance = true;
                        // 获取前一个缓存实例的轮询请求时间
                        setStartRotaRequestTime(ironsourceAds.getStartRotaRequestTime());
                        // Removed from the cache so no other instance takes the same ad.
                        IronSourceAdsCache.removeIronSourceAds(key);
                        mInterstitialAd = ironsourceAds.getInterstitialAd();
                        mInterstitialAd.setListener(levelPlayInterstitialAdListener);
                        final LevelPlayAdInfo levelPlayAdInfo = ironsourceAds.getAdInfo();
                        // Load success is reported on the main thread after 500 ms, using the ad
                        // info saved with the cached entry.
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                notifyIronAdLoad(levelPlayAdInfo);
                            }
                        }, 500);
                    }
                }
            }
        });

        return true;
    }

    @Override
    public void startShowAd() {
        log(" startShowAd");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        // Stores the win price, losing price and losing platform against the child placement
        // before showing.
        IronsourceReportManager.getInstance().saveBiddingPrice(childPlacementId, getAdPrice(), getLosePrice(), getLosePlat());
        isReportPrice = false;

        LevelPlayManager.getInstance().registerImpressionDataListener(unitId, new LevelPlayManager.ImpressionDataCallback() {
            @Override
            public void onImpressionSuccess(LevelPlayImpressionData impressionData) {
                if (isReportPrice) return;
                isReportPrice = true;
                log("onImpressionSuccess " + impressionData.toString());
                AdsManager.getInstance().ecpmCallBack(adzConfig.adzType, impressionData.getRevenue());
                String adNetwork = impressionData.getAdNetwork();
                boolean isMainPlatform = LevelPlayManager.getInstance().isLevelPlayMainPlatform(adNetwork);
                if (impressionData.getRevenue() > 0) {
                    // Revenue is scaled by a million before formatting, so 0.0025 becomes 2500.0;
                    // zero revenue skips price reports, but the revenue data below is still sent.
                    double dPrice = impressionData.getRevenue() * 1000000;
                    String fPrice = StringUtils.formatDouble(dPrice);
                    if (isMainPlatform) {
                        reportAdvPrice(fPrice, 1);
                    } else {
                        IronsourceReportManager.getInstance().reportPrice(childPlacementId, fPrice, unitId);
                    }
                    reportUnionAdvPrice(fPrice);
                }
                AdRevenueReporter.AdRevenueData revenueData = new AdRevenueReporter.AdRevenueData(
                        impressionData.getRevenue(),
                        adPlatConfig.platId,
                        getNewEventAdzCode(),
                        adNetwork,
                        isIntToVideo() ? 1 : -1,
                        getVideoToIntDefault()
                );
                revenueData.setPrecisionTypeStr(impressionData.getPrecision());
                revenueData.setRotaMessage(adzConfig.setId, adzConfig.flowGroupId, adzConfig.rotaId);
                revenueData.setSecond_price_max(getMaxSecondPrice());
                revenueData.setSecond_price_backup(getMaxSecondPriceBackUp());
                AdRevenueReporter.getInstance().reportIrsAppPurchase(revenueData);
            }
        });

        ((Activity) ctx).runOnUiThread(new Runnable() {
            public void run() {
                // Rechecked on the UI thread because readiness may change between the caller's
                // isLoaded and this run.
                if (mInterstitialAd.isAdReady()) {
                    log("IronSource showInterstitial ");
                    mInterstitialAd.showAd((Activity) ctx);
                }
            }
        });

    }

    /**
     * isStartLoad is set first so a timeout during the load caches this ad, and the listener is
     * attached before loadAd so no callback is missed.
     */
    private void loadIronAds() {
        isStartLoad = true;
        LevelPlayInterstitialAd.Config.Builder loadBuilder = new LevelPlayInterstitialAd.Config.Builder();
        if (floorPrice > 0) {
            // The floor is multiplied by 1000 for the SDK; floorPrice 2.5 sets a bid floor of
            // 2500.
            loadBuilder.setBidFloor(floorPrice * 1000);
        }
        LevelPlayInterstitialAd.Config config = loadBuilder.build();
        mInterstitialAd = new LevelPlayInterstitialAd(unitId, config);
        mInterstitialAd.setListener(levelPlayInterstitialAdListener);
        // 一旦调用接口 表示开始轮询了
        setRotaRequestTime();
        reportChildBidRequest();
        reportUnionBidRequest();
        mInterstitialAd.loadAd();
    }

    @Override
    public boolean canShowOrCacheLoad() {
        return false;
    }

    @Override
    public boolean isCacheRequest() {
        return false;
    }


    /**
     * Serves both fresh and cached loads; parseAdInfo runs first so childPlacementId is current
     * for the filled-value report.
     */
    private void notifyIronAdLoad(LevelPlayAdInfo adInfo) {
        parseAdInfo(adInfo);
        double levelPlayRevenue = adInfo.getRevenue();
        if (isErrorMetaPrice(adInfo.getAdNetwork(), levelPlayRevenue)) {
            // A below-floor Meta fill is accepted but bids at the floor price instead of its own
            // revenue.
            double ecpm = floorPrice;
            log("isErrorMetaPrice ecpm " + ecpm);

            reportFilledValueEvent(adInfo.getAdNetwork(), childPlacementId, adInfo.getRevenue());
            adNetWorkName = adInfo.getAdNetwork();
            notifyRequestAdSuccess(ecpm);
            reportUnionBidRequestSuccess(ecpm);
        } else {
            // Any other fill needs positive revenue to bid; zero revenue is treated as a load
            // failure.
            if (levelPlayRevenue > 0) {
                notifyRequestAdSuccess(levelPlayRevenue);
                reportUnionBidRequestSuccess(levelPlayRevenue);
            } else {
                notifyRequestAdFail("");
            }
        }
    }

    @Override
    public int getMediationType() {
        return 5;
    }

    private void log(String msg) {
        String tag = adPlatConfig.platId + "------Levelplay C2S Inter ";
        LogUtil.LogDByDebug(tag + msg);
    }

}
