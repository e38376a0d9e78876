/*
 * Runs one interstitial slot through the LevelPlay SDK inside the shared interstitial adapter
 * flow. startRequestAd reads the app key and unit id and waits for LevelPlayManager to finish SDK
 * init. loadIronAds then builds and loads a LevelPlayInterstitialAd whose listener feeds load,
 * show, click and close results back to the base class. Load callbacks record the serving network,
 * child placement and eCPM, which getSDKPrice and getAdNetworkName expose. startShowAd saves the
 * bidding prices, registers an impression listener that reports revenue once per show, and shows
 * the ad on the UI thread.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.adv.core.AdsManager;
import com.unity3d.mediation.LevelPlayAdError;
import com.unity3d.mediation.LevelPlayAdInfo;
import com.unity3d.mediation.impression.LevelPlayImpressionData;
import com.unity3d.mediation.interstitial.LevelPlayInterstitialAd;
import com.unity3d.mediation.interstitial.LevelPlayInterstitialAdListener;

import config.AdCallbackConfig;
import config.AdPlatConfig;
import config.AdConfig2;
import app.util4.StringUtils;
import ads.callback.AdInstanceListener;
import ads.report.IronsourceReportManager;
import ad.policy.AdRevenueReporter;
import ad.policy.BiddingReportManager;
import ad.policy.LogUtil;

public class LevelPlayInterstitialAdapter extends BaseInterstitialAdapter {
    public static final int ADPLAT_ID = 734;
    private LevelPlayInterstitialAd mInterstitialAd;
    private String unitId;
    private AdConfig2 mVirIds = null;
    private String adNetWorkName = "";
    /**
     * Revenue of the last loaded ad as reported by the SDK, possibly raised to the configured
     * price by isErrorMetaPrice. It is reset to 0 at each load.
     */
    private double ecpm = 0;
    /**
     * Child placement key worked out in parseAdInfo from the serving network and instance. It is
     * used when saving bid prices and when reporting prices for non-main networks.
     */
    private String childPlacementId;
    /**
     * Guards the impression listener so revenue is reported at most once per startShowAd call.
     */
    private boolean isReportPrice = false;
    private static final String META_NETWORK = "facebook";

    public LevelPlayInterstitialAdapter(Context ctx, AdCallbackConfig adCallbackConfig, AdPlatConfig adPlatConfig,
                                     AdInstanceListener adInstanceListener) {
        super(ctx, adCallbackConfig, adPlatConfig, adInstanceListener);
    }

    private void log(String info) {
        String log = adPlatConfig.platId + "------Levelplay Inter ";
        LogUtil.LogDByDebug(log + info);
    }


    @Override
    public String getAdNetworkName() {
        return adNetWorkName;
    }

    @Override
    public double getSDKPrice() {
        // Negative revenue is clamped to 0, so callers never get a price below zero.
        double mAdPrice = ecpm;
        return mAdPrice > 0 ? mAdPrice : 0;
    }

    @Override
    public boolean canShowOrCacheLoad() {
        return false;
    }

    @Override
    public int getMediationType() {
        return 5;
    }

    @Override
    public boolean isLoaded() {
        log("interstitialAd isReady ");
        return mInterstitialAd != null && mInterstitialAd.isAdReady();
    }

    @Override
    public boolean isCacheRequest() {
        return false;
    }

    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");
        if (mInterstitialAd != null) {
            mInterstitialAd = null;
        }
    }

    @Override
    public boolean startRequestAd() {
        log(" 广告开始");
        // adIdVals is read as "appKey,unitId". Parts after the second are ignored, and fewer than
        // two parts rejects the request.
        String adIdVal = adPlatConfig.adIdVals;
        String[] params = adIdVal.split(",");
        if (params.length < 2) {
            return false;
        }
        String appKey = params[0];
        unitId = params[1];

        log("appkey : " + appKey);
        log("unitId : " + unitId);

        // The context is cast to Activity, so this adapter needs an Activity context. An Activity
        // that is already finishing rejects the request.
        if(TextUtils.isEmpty(appKey) || TextUtils.isEmpty(unitId) || ctx == null
                || ((Activity) ctx).isFinishing()){
            return false;
        }
        // In demand mode the request is declined before any init starts.
        if (LevelPlayManager.getInstance().isDemandMode()) {
            return false;
        }
        // Loading waits for SDK init. The callback drops the load if the Activity has finished or
        // the base request has already timed out, so a late init does not start a load for an
        // abandoned request.
        LevelPlayManager.getInstance().initIronsourceJhSDK(ctx, appKey, new LevelPlayManager.LevelPlayInitCallback() {
            @Override
            public void onInitSuccess() {
                if(ctx == null|| ((Activity) ctx).isFinishing()){
                    return;
                }
                if (isTimeOut) {
                    return;
                }
                loadIronAds();

            }
        });

        // true only means init was requested; the load outcome arrives later through the listener.
        return true;
    }

    @Override
    public void startShowAd() {
        log(" startShowAd");

        if(ctx == null|| ((Activity) ctx).isFinishing()){
            return;
        }

        // Stores the winning price, the losing price and the losing platform for the current child
        // placement before the ad is shown.
        IronsourceReportManager.getInstance().saveBiddingPrice(childPlacementId, getAdPrice(), getLosePrice(), getLosePlat());
        // Reset so the listener registered below reports once for this show.
        isReportPrice = false;
        LevelPlayManager.getInstance().registerImpressionDataListener(unitId, new LevelPlayManager.ImpressionDataCallback() {
            @Override
            public void onImpressionSuccess(LevelPlayImpressionData impressionData) {
                if (isReportPrice) {
                    return;
                }
                isReportPrice = true;
                log("onImpressionSuccess " + impressionData.toString());
                AdsManager.getInstance().ecpmCallBack(adzConfig.adzType, impressionData.getRevenue());
                String adNetwork = impressionData.getAdNetwork();

                // Impressions from a main network go through the base price report. Other networks
                // go to IronsourceReportManager, keyed by child placement and unit id.
                boolean isMainInterstitial = LevelPlayManager.getInstance().isLevelPlayMainPlatform(adNetwork);


                if (impressionData.getRevenue() > 0) {
                    // Revenue is scaled by one million before it becomes a string, e.g. 0.0015
                    // becomes 1500.0. Zero or negative revenue skips all three price reports.
                    String price = StringUtils.valueOf(impressionData.getRevenue() * 1000000);
                    if (isMainInterstitial) {
                        reportAdvPrice(price, 1);
                    } else {
                        IronsourceReportManager.getInstance().reportPrice(childPlacementId, price, unitId);
                    }
                    reportUnionAdvPrice(price);
                }

                // The revenue event is sent on the first impression even when revenue is zero. Its
                // flag is 1 when isIntToVideo is true and -1 otherwise.
                AdRevenueReporter.AdRevenueData adRevenueData = new AdRevenueReporter.AdRevenueData(
                        impressionData.getRevenue(), adPlatConfig.platId, getNewEventAdzCode(),
                        adNetwork, isIntToVideo() ? 1 : -1, getVideoToIntDefault());
                adRevenueData.setPrecisionTypeStr(impressionData.getPrecision());
                adRevenueData.setRotaMessage(adzConfig.setId, adzConfig.flowGroupId, adzConfig.rotaId);
                adRevenueData.setSecond_price_max(getMaxSecondPrice());
                adRevenueData.setSecond_price_backup(getMaxSecondPriceBackUp());
                AdRevenueReporter.getInstance().reportIrsAppPurchase(adRevenueData);

            }
        });

        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mInterstitialAd.isAdReady()) {
                    log("IronSource showInterstitial ");
                    mInterstitialAd.showAd( (Activity) ctx);
                }
            }
        });
    }

    /**
     * Each load resets eCPM and the network name so values from an earlier load do not carry over.
     */
    private void loadIronAds() {

        ecpm=0;
        adNetWorkName = "";

        LevelPlayInterstitialAd.Config.Builder builder = new LevelPlayInterstitialAd.Config.Builder();
        double bidFloor = adPlatConfig.price;
        // The configured price is multiplied by 1000 for the SDK floor, e.g. 0.002 becomes 2.0. A
        // zero or negative price sets no floor.
        if (bidFloor > 0) {
            builder.setBidFloor(bidFloor * 1000);
        }
        LevelPlayInterstitialAd.Config config = builder.build();


        mInterstitialAd = new LevelPlayInterstitialAd(unitId, config);

        // 设置广告监听器
        mInterstitialAd.setListener(levelPlayInterstitialAdListener);
        // The request time and the union request are recorded before loadAd, so they precede any
        // listener callback.
        setRotaRequestTime();
        reportUnionRequest();
        mInterstitialAd.loadAd();

    }


    private void parseAdInfo(LevelPlayAdInfo adInfo) {
        log("notifyIronAdLoad adInfo: " + adInfo.toString());
        log("onInterAdLoaded network " + adInfo.getAdNetwork() + " adUnit " + adInfo.getAdFormat()
                + " instanceName " + adInfo.getInstanceName() + " instanceId " + adInfo.getInstanceId()
                + " Revenue " + adInfo.getRevenue());

        // Derives the child placement from the network name, instance id, slot config and unit id.
        // mVirIds is then looked up from that placement.
        childPlacementId = BiddingReportManager.getInstance().getIrsBiddingReportPid(adInfo.getAdNetwork(), adInfo.getInstanceId(), adzConfig, unitId, false);

        mVirIds = BiddingReportManager.getInstance().getIrsVirIdsByUnitid(childPlacementId, unitId);

        // Only main-platform networks allow the base class to report data. parseAdInfo runs again
        // on display, display failure and info change, so this flag follows the latest ad info.
        boolean isMainInterstitial = LevelPlayManager.getInstance().isLevelPlayMainPlatform(adInfo.getAdNetwork());
        if (isMainInterstitial) {
            canReportData = true;
        } else {
            canReportData = false;
        }


    }

    /**
     * Applies the same main-platform check as parseAdInfo, but also reports the ad request for
     * main networks. Non-main networks report nothing here.
     */
    private void setWFPlatformId(String mediationAdapterClassName) {
        boolean isMainInterstitial = LevelPlayManager.getInstance().isLevelPlayMainPlatform(mediationAdapterClassName);
        if (isMainInterstitial) {
            canReportData = true;
            reportRequestAd();
        } else {
            canReportData = false;
        }
    }

    private boolean isErrorMetaPrice(String mediationAdapterClassName) {
        // When the network matches META_NETWORK (case ignored) and revenue is below the configured
        // price, the eCPM is raised to that price. For example, price 2.0 and revenue 1.2 give
        // ecpm 2.0.
        if (ecpm < adPlatConfig.price && META_NETWORK.equalsIgnoreCase(mediationAdapterClassName)) {
            ecpm = adPlatConfig.price;
            return true;
        }
        return false;

    }

    /**
     * One listener is shared by every LevelPlayInterstitialAd this adapter creates. Load callbacks
     * are ignored after a timeout or once the Activity is finishing; display callbacks are not
     * gated.
     */
    public LevelPlayInterstitialAdListener levelPlayInterstitialAdListener = new LevelPlayInterstitialAdListener() {

        @Override
        public void onAdLoaded(LevelPlayAdInfo adInfo) {
            log(" onAdLoaded ");
            if (isTimeOut) {
                return;
            }

            if (ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            parseAdInfo(adInfo);
            // Revenue is set before isErrorMetaPrice, which may overwrite it. adNetWorkName is
            // filled only in the raised-price branch and otherwise stays empty from loadIronAds.
            ecpm = adInfo.getRevenue();
            if (isErrorMetaPrice(adInfo.getAdNetwork())) {
                log("isErrorMetaPrice" + " ecpm " + ecpm);
                reportFilledValueEvent(adInfo.getAdNetwork(), childPlacementId, adInfo.getRevenue());
                adNetWorkName = adInfo.getAdNetwork();
            }
            setWFPlatformId(adInfo.getAdNetwork());
            // setWFPlatformId runs first, so canReportData is already set when success is
            // notified.
            notifyWFRequestAdSuccessWithTimeOut();
        }

        @Override
        public void onAdLoadFailed(LevelPlayAdError adError) {
            log(" onAdLoadFailed " + adError.toString());
            if (isTimeOut) {
                return;
            }

            if (ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }

            // The request is reported on failure too, and only then is the base class told the
            // load failed.
            reportRequestAd();
            notifyRequestAdFail(" onAdLoadFailed");
        }

        @Override
        public void onAdDisplayed(LevelPlayAdInfo adInfo) {
            log("onAdDisplayed");
            parseAdInfo(adInfo);
            notifyShowAd();
        }

        @Override
        public void onAdDisplayFailed(LevelPlayAdError adError, LevelPlayAdInfo adInfo) {
            log("onAdDisplayFailed");
            parseAdInfo(adInfo);
            notifyShowAdError(adError.getErrorCode(), adError.getErrorMessage());
        }

        @Override
        public void onAdInfoChanged(LevelPlayAdInfo adInfo) {
            log("onAdInfoChanged");
            parseAdInfo(adInfo);
        }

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


    };
}
