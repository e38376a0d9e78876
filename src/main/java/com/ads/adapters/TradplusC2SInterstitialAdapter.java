/*
 * Connects a TradPlus interstitial to the app's client-side bidding flow, with a shared store that
 * lets a load which ran past its round be reused by a later request. startRequestAd reads the app
 * key and placement id, starts the SDK, and in the init callback either takes a ready cached
 * TPInterstitial or starts a new load. When a load completes, notifyAdLoad works out a price from
 * the eCPM or a child price, applies the floor rule, and sets the reporting flags and extra
 * parameters. Impressions report revenue. requestC2STimeOut stores a still-loading instance for
 * the next round, and onFinishClearCache destroys the current one.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.tradplus.ads.base.bean.TPAdError;
import com.tradplus.ads.base.bean.TPAdInfo;
import com.tradplus.ads.open.interstitial.InterstitialAdListener;
import com.tradplus.ads.open.interstitial.TPInterstitial;

import java.util.HashMap;

import ad.policy.AdRevenueReporter;
import ad.policy.BiddingReportManager;
import ad.policy.LogUtil;
import ads.callback.AdInstanceListener;
import config.AdCallbackConfig;
import config.AdConfig2;
import config.AdPlatConfig;
import ads.report.TradplusReportManager;
import app.util4.StringUtils;

/**
 * Tradplus 插屏
 */
public class TradplusC2SInterstitialAdapter extends BaseInterstitialAdapter {
    private void log(String msg) {
        LogUtil.LogDByDebug(adPlatConfig.platId + TAG + msg);
    }

    // 渠道ID
    public static final int ADPLAT_C2S_ID = 284;

    private static final String TAG = "------Tradplus C2S Inter ";

    /**
     * Set only when the floor price replaces the bid price; getAdNetworkName returns it.
     */
    private String adNetWorkName = "";
    private TPInterstitial tpInterstitial;
    private String mPid;
    /**
     * True when the instance came from the cache; impressions then also send
     * adsOnAdTimeOutShowNewEvent.
     */
    private boolean isCacheInstance;
    /**
     * Filled by setBidPlatformId with the virtual ids for sources other than Adx and Advalue;
     * returned for reporting.
     */
    private volatile HashMap<String, Object> extraReportParameter = new HashMap<>();
    /**
     * Virtual ids for the child placement; when null, bidding reporting stays off.
     */
    private AdConfig2 mVirIds;
    private String childPlacementId;
    /**
     * Set once loadAd starts, so requestC2STimeOut caches only an instance that has really begun
     * loading.
     */
    private boolean isStartLoad;
    // 构造方法
    public TradplusC2SInterstitialAdapter(Context ctx, AdCallbackConfig adzConfig, AdPlatConfig adPlatConfig, AdInstanceListener adListener) {
        super(ctx, adzConfig, adPlatConfig, adListener);
    }

    @Override
    public boolean isLoaded() {
        boolean isReady = false;
        // Nothing is ready until an interstitial exists, either loaded here or taken from the
        // cache.
        if (tpInterstitial != null) {
            isReady = tpInterstitial.isReady();
        }
        return isReady;
    }

    @Override
    public boolean startRequestAd() {
        if (ctx != null && !((Activity) ctx).isFinishing()) {
            String adIdVals = adPlatConfig.adIdVals;
            // adIdVals is read as appKey,pid, so "k,p" gives app key k and placement p; fewer than
            // two parts, or an empty value, fails the request.
            String[] split = adIdVals.split(",");
            if (split.length < 2) {
                return false;
            }
            String mAppKey = split[0];
            String pid = split[1];

            log("appkey : " + mAppKey);
            log("pid : " + pid);

            // mPid is stored before the empty check; loadAd and the price lookups read it.
            mPid = pid;

            if (TextUtils.isEmpty(mAppKey) || TextUtils.isEmpty(pid)) {
                return false;
            }

            // The load starts inside the init callback, so true only means init was requested.
            TradPlusInitManager.getInstance().initSDK(ctx, mAppKey, new AppBaseInitManager.InitListener() {

                @Override
                public void onInitSucceed(Object o) {
                    if (ctx != null && !((Activity) ctx).isFinishing()) {
                        // Once the round has timed out, no load is started and no cached instance
                        // is used.
                        if(!isTimeOut){

                            log("onInitSucceed");
                            // The cache key joins the placement id and the zone key with "_", so
                            // pid p and key z give "p_z". isRequestingC2SInstanceAds and
                            // requestC2STimeOut build the same key.
                            String playCacheKey = pid + "_" + getPlatAdzCodeAdzTypeKey();
                            TradplusAdsCache tradplusAdsCache = TradplusAdsStore.getTradplusAds(playCacheKey);
                            if (tradplusAdsCache == null) {
                                loadAd();
                            } else {
                                // A cached entry that is still loading, or has no interstitial,
                                // stays where it is and no new load is started.
                                if (tradplusAdsCache.isLoadAds() &&
                                        tradplusAdsCache.getTpInterstitial() != null) {
                                    useCachedMaterial(playCacheKey, tradplusAdsCache);
                                }
                            }

                        }
                    }

                }

                @Override
                public void onInitFail(Object o) {

                }
            });
            return true;
        }
        return false;
    }

    /**
     * Removes the entry from the store so no other round can reuse it, then restores the round
     * start time from the first request. It reattaches this adapter's listener and reports the
     * load using the cached ad info.
     */
    private void useCachedMaterial(String playCacheKey, TradplusAdsCache tradplusAdsCache) {
        log("存在缓存，直接使用");
        isCacheInstance = true;
        TradplusAdsStore.removeTradplusAds(playCacheKey);
        setStartRotaRequestTime(tradplusAdsCache.getStartRotaRequestTime());
        tpInterstitial = tradplusAdsCache.getTpInterstitial();
        tpInterstitial.setAdListener(tpAdListener);
        notifyAdLoad(tradplusAdsCache.getAdInfo());
    }

    @Override
    public boolean isCacheRequest() {
        return false;
    }

    @Override
    public int getMediationType() {
        return 6;
    }

    /**
     * True only while a cached entry for this placement exists and has not finished loading, which
     * tells the caller a request is still in progress.
     */
    @Override
    public boolean isRequestingC2SInstanceAds() {
        log("isRequestingC2SInstanceAds");
        String adIdVals = adPlatConfig.adIdVals;
        String[] split = adIdVals.split(",");
        if (split.length < 2) {
            return false;
        }
        String pid = split[1];

        log("pid : " + pid);
        if (TextUtils.isEmpty(pid)) {
            return false;
        }
        
        String playCacheKey = pid + "_" + getPlatAdzCodeAdzTypeKey();
        TradplusAdsCache tradplusAdsCache = TradplusAdsStore.getTradplusAds(playCacheKey);
        if (tradplusAdsCache == null) {
            return false;
        } else {
            return !tradplusAdsCache.isLoadAds();
        }
    }

    public InterstitialAdListener tpAdListener = new InterstitialAdListener() {
        @Override
        public void onAdLoaded(TPAdInfo tpAdInfo) {
            log(" onAdLoaded ");
            notifyAdLoad(tpAdInfo);
        }

        @Override
        public void onAdImpression(TPAdInfo tpAdInfo) {
            log(" onAdImpression ");
            notifyShowAd();
            // Instances taken from the cache also send the time-out show event.
            if (isCacheInstance) {
                adsOnAdTimeOutShowNewEvent(200);
            }
            // ecpm is divided by 1000, so "2.5" gives 0.0025; a missing or zero ecpm falls back to
            // getAdPrice.
            double ecpmDouble = StringUtils.toDouble(tpAdInfo.ecpm,0) / 1000;
            double price = ecpmDouble > 0 ? ecpmDouble : getAdPrice();
            reportAdRevenue(tpAdInfo,price);
        }

        @Override
        public void onAdFailed(TPAdError tpAdError) {
            String errorStr = " onAdLoadFailed 请求失败 code:" + tpAdError.getErrorCode() + " msg " + tpAdError.getErrorMsg();
            log(errorStr);
            notifyRequestAdFail(errorStr);
        }

        @Override
        public void onAdClosed(TPAdInfo tpAdInfo) {
            log(" onAdClosed ");
            notifyCloseAd();
        }

        @Override
        public void onAdClicked(TPAdInfo tpAdInfo) {
            log(" onAdClicked ");
            notifyClickAd();
        }

        @Override
        public void onAdVideoError(TPAdInfo tpAdInfo, TPAdError tpAdError) {
            log("onAdVideoError");
            notifyShowAdError(tpAdError.getErrorCode(),tpAdError.getErrorMsg());
        }

        @Override
        public void onAdVideoStart(TPAdInfo tpAdInfo) {

        }

        @Override
        public void onAdVideoEnd(TPAdInfo tpAdInfo) {

        }
    };

    /**
     * Creates a new interstitial for mPid, records the round start time and sends the request
     * reports before loadAd is called.
     */
    private void loadAd() {

        log("start load");
        isStartLoad = true;
        tpInterstitial = new TPInterstitial(ctx, mPid);
        tpInterstitial.setAdListener(tpAdListener);
        setRotaRequestTime();//当轮开始请求时间
        reportChildBidRequest();
        reportUnionBidRequest();
        tpInterstitial.loadAd(); // 开始请求广告

    }

    private void notifyAdLoad(TPAdInfo tpAdInfo) {
        // Missing ad info is treated as a failed request.
        if (tpAdInfo == null) {
            notifyRequestAdFail("");
        } else {
            log(" onAdLoaded adSourceName " + tpAdInfo.adSourceName
                    + " adSourceId " + tpAdInfo.adSourceId
                    + " ecpm " + tpAdInfo.ecpm
                    + " isBiddingNetwork " + tpAdInfo.isBiddingNetwork);
            // The child placement and its virtual ids are resolved before pricing; getFloorPrice
            // reports with childPlacementId and setBidPlatformId reads mVirIds.
            childPlacementId = TradPlusInitManager.getInstance().getTpPlacementId(tpAdInfo,adzConfig.adzType);
            mVirIds = BiddingReportManager.getInstance().getTpVirIdsByUnionId(childPlacementId, mPid);

            double childBidPrice = getChildPrice(tpAdInfo);
            // Takes the larger of the eCPM and the child price, then divides by 1000, so eCPM 3
            // and child price 5 give 0.005.
            double ecpmDouble = Math.max(
                    StringUtils.toDouble(tpAdInfo.ecpm,0),
                    childBidPrice);
            double price = ecpmDouble / 1000;

            // at or below the floor price, the price may be replaced by the floor price
            if(price > floorPrice){
                setBidPlatformId(tpAdInfo.adSourceName);
            }else {
                price = getFloorPrice(tpAdInfo.adNetworkId ,price);
                setBidPlatformId(tpAdInfo.adSourceName);
            }

            notifyRequestAdSuccess(price);
            reportUnionBidRequestSuccess(price);
            
        }


    }

    private void setBidPlatformId(String adNetworkName) {
         // Adx and Advalue sources report data directly. Other sources report through the virtual
         // ids, and bidding reporting is on only when bidding equals 1.
         if("Adx".equals(adNetworkName)||"Advalue".equals(adNetworkName)){
            canReportData = true;
        }else {
            canReportData = false;
            if(mVirIds != null){
                if(mVirIds.bidding == 1){
                    canReportBidding = true;
                }else {
                    canReportBidding = false;
                }
                extraReportParameter.put("platformId", mVirIds.platformId);
                extraReportParameter.put("adzPlat", mVirIds.adzPlat);
                extraReportParameter.put("adIdVals", mVirIds.virId);
                extraReportParameter.put("isSubPlat", getMediationType());
                extraReportParameter.put("pPlatId", adPlatConfig.platId);
            }else {
                canReportBidding = false;
            }
        }
    }

    private double getFloorPrice(String adNetworkSlotId,double maxPrice) {
        // Only network ids "1" and "2" are raised to floorPrice; that also sends a filled-value
        // event and records the id as the network name. Any other id keeps the price it was given.
        if("2".equals(adNetworkSlotId) || "1".equals(adNetworkSlotId)){
            reportFilledValueEvent(adNetworkSlotId,childPlacementId, maxPrice);
            adNetWorkName = adNetworkSlotId;
            return floorPrice;
        }
        return maxPrice;
    }

    private double getChildPrice(TPAdInfo tpAdInfo) {
        double childPrice = 0;
        // Only network id "2" has a child price, looked up by placement; every other id gives 0,
        // leaving the eCPM alone to set the price.
        if("2".equalsIgnoreCase(tpAdInfo.adNetworkId)){
            String placeId = TradPlusInitManager.getInstance().getTpPlacementId(tpAdInfo,adzConfig.adzType);
            childPrice = TradplusReportManager.getInstance().getChildPrice(placeId, mPid);
        }
        return childPrice;
    }

    @Override
    public void startShowAd() {
        log("startShowAd");
        // Saves the winning price, losing price and losing platform for the child placement before
        // showing.
        TradplusReportManager.getInstance().saveBiddingPrice(childPlacementId,getAdPrice(),getLosePrice(),getLosePlat());
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The ad is shown only if it is still ready when the UI thread runs this.
                if (tpInterstitial != null && tpInterstitial.isReady()) {
                    log(" showInterstitial ");
                    tpInterstitial.showAd((Activity) ctx, "");
                }
            }
        });

    }

    public void reportAdRevenue(TPAdInfo tpAdInfo,double price) {
        // Nothing is reported without ad info or with a price that is not positive.
        if (tpAdInfo != null && price > 0) {
            String adNetWorkName = tpAdInfo.adSourceName;
            AdRevenueReporter.AdRevenueData data = new AdRevenueReporter.AdRevenueData(
                    price,
                    adPlatConfig.platId,
                    adzConfig.adzCode,
                    adNetWorkName,
                    isIntToVideo() ? 1 : -1,
                    getVideoToIntDefault()
            );
            data.setPrecisionTypeStr(tpAdInfo.ecpmPrecision);
            data.setRotaMessage(adzConfig.setId,adzConfig.flowGroupId,adzConfig.rotaId);
            data.setSecond_price_max(getMaxSecondPrice());
            data.setSecond_price_backup(getMaxSecondPriceBackUp());
            AdRevenueReporter.getInstance().reportTradplusAppPurchase(data);
            // The price is scaled by 1E06 before being turned into text, so 0.0025 becomes 2500
            // before conversion.
            String cent = StringUtils.toText(price * 1E06);
            // Adx and Advalue go through reportAdvPrice, and other sources except Max report per
            // child placement; the union price is reported in every case.
            if ("Adx".equals(adNetWorkName) || "Advalue".equals(adNetWorkName)) {
                reportAdvPrice(cent,1);
            } else if (!TextUtils.equals(adNetWorkName, "Max")) {
                String childPlacementId = TradPlusInitManager.getInstance().getTpPlacementId(tpAdInfo,adzConfig.adzType);
                TradplusReportManager.getInstance().reportPrice(childPlacementId, cent, mPid);
            }
            reportUnionAdvPrice(cent);
        }
    }


    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
        // Setting the field to null makes isLoaded false and keeps startShowAd away from the
        // destroyed instance.
        if (tpInterstitial != null) {
            tpInterstitial.onDestroy();
            tpInterstitial = null;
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

    @Override
    public void requestC2STimeOut() {
        log("requestC2STimeOut isStartLoad "+isStartLoad+
                " tpInterstitial "+tpInterstitial);
        // An instance that began loading but missed the round is stored under the same key
        // startRequestAd checks, together with the original round start time.
        if(isStartLoad && tpInterstitial != null){
            String unionid = mPid + "_" + getPlatAdzCodeAdzTypeKey();
            TradplusAdsCache reFetchTradplusAdsCache = new TradplusAdsCache(unionid,tpInterstitial);
            reFetchTradplusAdsCache.setStartRotaRequestTime(getStartRotaRequestTime());
            TradplusAdsStore.putTradplusAds(unionid, reFetchTradplusAdsCache);
        }
    }
    
    
}
