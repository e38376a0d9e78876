/*
 * Loads and shows a rewarded video through the TradPlus mediation SDK in client-to-server bidding,
 * with adIdVals holding the app key first and the placement id second. startRequestAd initialises
 * the SDK. Once that succeeds it either starts a new TPReward load or takes a finished one from
 * TradplusAdsStore under the key placement id + "_" + getPlatAdzCodeAdzTypeKey(). If the bidding
 * round times out while a load is running, requestC2STimeOut stores the TPReward under that key so
 * a later request can use it. Both paths end in notifyAdLoad, which derives the price, applies the
 * floor and sets the reporting flags and parameters. The impression callback then reports revenue
 * and prices.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.tradplus.ads.base.bean.TPAdError;
import com.tradplus.ads.base.bean.TPAdInfo;
import com.tradplus.ads.open.reward.RewardAdListener;
import com.tradplus.ads.open.reward.TPReward;

import ads.callback.RewardedVideoListener;
import config.AdConfig2;
import config.AdPlatConfig;
import config.VideoAdConfig;
import ads.report.TradplusReportManager;
import ad.policy.AdRevenueReporter;
import ad.policy.AdRevenueReporter.AdRevenueData;
import ad.policy.BiddingReportManager;
import ad.policy.LogUtil;
import app.util4.StringUtils;
import com.ads.adapters.AppBaseInitManager.InitListener;

import java.util.HashMap;

public class TradplusC2SRewardVideo extends BaseRewardVideoAdapter {

    private static final String TAG = "------Tradplus C2S Video ";

    public final static int ADPLAT_C2S_ID = 284;

    private String mPid;
    private TPReward tpReward;
    /**
     * True only when tpReward was taken from the store; onAdImpression then sends
     * adsOnAdTimeOutShowNewEvent(200) as well.
     */
    private boolean isCacheInstance;//是否为缓存的实例
    /**
     * Set by loadAd; requestC2STimeOut stores the instance only when this is true, so a reused
     * cached instance is never put back.
     */
    private boolean isStartLoad;

    private AdConfig2 mVirIds;//联盟ids

    /**
     * Filled only by getFloorPrice, with network id "1" or "2", when the price was raised to the
     * floor; otherwise it stays empty.
     */
    private String adNetWorkName = "";//最新的联盟名称，用于应用层获取

    /**
     * Set by notifyAdLoad for each fill and used by startShowAd when it saves the bidding price.
     */
    private String childPlacementId;//联盟实际的广告位id

    /**
     * Filled by setBidPlatformId for networks other than Adx and Advalue, and returned as-is by
     * getExtraReportParameter.
     */
    private volatile HashMap<String, Object> extraReportParameter = new HashMap<>();//动态的填充数值


    public TradplusC2SRewardVideo(Context context, VideoAdConfig videoAdConfig, AdPlatConfig adPlatConfig, RewardedVideoListener rewardedVideoListener) {
        super(context, videoAdConfig, adPlatConfig, rewardedVideoListener);
    }

    private void log(String msg) {
        LogUtil.LogDByDebug(adPlatConfig.platId + TAG + msg);
    }

    @Override
    public int getMediationType() {
        return 6;
    }

    @Override
    public boolean isLoaded() {
        return tpReward != null && tpReward.isReady();
    }

    @Override
    public boolean isCacheRequest() {
        return false;
    }

    @Override
    public void requestC2STimeOut() {
        log("requestC2STimeOut isStartLoad " + isStartLoad + " tpReward " + tpReward);
        // Storing the loading instance lets a later request on the same placement and ad zone key,
        // for example "p1_" + zone key, take its result instead of loading again.
        if (isStartLoad && tpReward != null) {
            String key = mPid + "_" + getPlatAdzCodeAdzTypeKey();
            TradplusAdsCache tradplusAdsCache = new TradplusAdsCache(key, tpReward);
            // The original start time goes with the instance so useCachedMaterial can restore it
            // on reuse.
            tradplusAdsCache.setStartRotaRequestTime(getStartRotaRequestTime());
            TradplusAdsStore.putTradplusAds(key, tradplusAdsCache);
        }
    }

    @Override
    public boolean isRequestingC2SInstanceAds() {
        log("isRequestingC2SInstanceAds ");
        String adIdVal = adPlatConfig.adIdVals;
        String[] adIdVals = adIdVal.split(",");
        if (adIdVals.length < 2)
            return false;
        String pid = adIdVals[1];
        log("pid : " + pid);
        if (TextUtils.isEmpty(pid))
            return false;
        // True only when a stored instance exists for this key and isLoadAds() is still false,
        // meaning a request for it is in flight.
        TradplusAdsCache tradplusAdsCache = TradplusAdsStore.getTradplusAds(pid + "_" + getPlatAdzCodeAdzTypeKey());
        if (tradplusAdsCache == null)
            return false;
        return !tradplusAdsCache.isLoadAds();
    }


    @Override
    public boolean startRequestAd() {
        if (null == ctx || ((Activity) ctx).isFinishing())
            return false;
        String adIdVal = adPlatConfig.adIdVals;
        String[] adIdVals = adIdVal.split(",");
        if (adIdVals.length < 2)
            return false;
        String tpAppKey = adIdVals[0];
        String pid = adIdVals[1];
        log("appkey : " + tpAppKey);
        log("pid : " + pid);
        // mPid is set before the empty checks, so it holds the placement id even when this call
        // returns false.
        mPid = pid;
        if (TextUtils.isEmpty(tpAppKey) || TextUtils.isEmpty(pid))
            return false;

        //广告实例请求
        TradPlusInitManager.getInstance().initSDK(ctx, tpAppKey, new InitListener() {
            @Override
            public void onInitSucceed(Object val) {
                // An init result that arrives after the activity has finished or after the round
                // has timed out is ignored.
                if (null == ctx || ((Activity) ctx).isFinishing() || isTimeOut)
                    return;
                log("onInitSucceed");
                String key = pid + "_" + getPlatAdzCodeAdzTypeKey();
                TradplusAdsCache tradplusAdsCache = TradplusAdsStore.getTradplusAds(key);
                // With no stored entry a fresh load starts. A stored entry is used only when
                // isLoadAds() is true and it holds a TPReward. A stored entry that is still
                // loading starts nothing here.
                if (tradplusAdsCache == null) {
                    loadAd();
                } else {
                    if (tradplusAdsCache.isLoadAds() && tradplusAdsCache.getTpReward() != null) {
                        useCachedMaterial(key, tradplusAdsCache);
                    }
                }
            }

            // An init failure sends no fail notification, so the outcome is left to the round's
            // timeout.
            @Override
            public void onInitFail(Object val) {
            }
        });
        return true;
    }

    private void loadAd() {
        log("start load");
        // Set before loading so that a timeout during the load parks this instance in the store.
        isStartLoad = true;
        tpReward = new TPReward(ctx, mPid);
        tpReward.setAdListener(tpAdListener);
        setRotaRequestTime();

        // Both bid-request reports go out before loadAd, so they are counted even if the load
        // fails.
        reportChildBidRequest();
        reportUnionBidRequest();

        //请求视频
        tpReward.loadAd();

    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
        if (tpReward != null) {
            tpReward.onDestroy();
            tpReward = null;
        }
    }

    @Override
    public void startShowAd() {
        log(" showAd ");

        //给竞价模块写入联盟价格
        TradplusReportManager.getInstance().saveBiddingPrice(childPlacementId, getAdPrice(), getLosePrice(), getLosePlat());

        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Showing is skipped silently when the reward is not ready.
                if (tpReward != null && tpReward.isReady()) {
                    tpReward.showAd((Activity) ctx, "");
                }
            }
        });
    }

    @Override
    public String getAdNetworkName() {
        return adNetWorkName;
    }

    @Override
    public HashMap<String, Object> getExtraReportParameter() {
        return extraReportParameter;
    }

    private void useCachedMaterial(String key, TradplusAdsCache tradplusAdsCache) {
        log("存在缓存，直接使用");
        isCacheInstance = true;
        // The entry is removed before use so no other instance can take the same TPReward.
        TradplusAdsStore.removeTradplusAds(key);
        setStartRotaRequestTime(tradplusAdsCache.getStartRotaRequestTime());
        tpReward = tradplusAdsCache.getTpReward();
        // The listener is rebound so callbacks from the reused TPReward now reach this adapter.
        tpReward.setAdListener(tpAdListener);
        TPAdInfo tpAdInfo = tradplusAdsCache.getAdInfo();

        // A reused fill goes through the same pricing and reporting as a fresh load.
        notifyAdLoad(tpAdInfo);

    }

    public RewardAdListener tpAdListener = new RewardAdListener() {
        //广告展示相关
        @Override
        public void onAdImpression(TPAdInfo tpAdInfo) {
            log(" onAdImpression");
            notifyVideoStarted();
            //是实例
            if (isCacheInstance) {
                adsOnAdTimeOutShowNewEvent(200);
            }

            // ecpm is a per-thousand value, so "2500" gives 2.5. When the result is 0 or less, the
            // adapter's own getAdPrice() is used for revenue.
            double priceresult = StringUtils.toDouble(tpAdInfo.ecpm,0)/1000;
            double price  = priceresult > 0 ? priceresult : getAdPrice();
            //上报收益信息
            reportAdRevenue(tpAdInfo,price);
        }

        @Override
        public void onAdReward(TPAdInfo tpAdInfo) {
            log(" onAdRewarded");
            notifyVideoRewarded("");
            notifyVideoCompleted();
        }

        @Override
        public void onAdVideoStart(TPAdInfo tpAdInfo) {
        }

        @Override
        public void onAdVideoEnd(TPAdInfo tpAdInfo) {
        }

        @Override
        public void onAdClosed(TPAdInfo tpAdInfo) {
            log(" onAdClosed");
            notifyCloseVideoAd();//通知关闭视频
        }

        @Override
        public void onAdClicked(TPAdInfo tpAdInfo) {
            log(" onAdClicked");
            notifyClickAd();
        }

        //广告加载相关
        @Override
        public void onAdLoaded(TPAdInfo tpAdInfo) {
            log(" onAdLoaded ");
            notifyAdLoad(tpAdInfo);
        }

        @Override
        public void onAdFailed(TPAdError tpAdError) {
            String errMsg = " onAdLoadFailed 请求失败 code:" + tpAdError.getErrorCode() + " msg " + tpAdError.getErrorMsg();
            log(errMsg);
            notifyRequestAdFail(errMsg);
        }

        @Override
        public void onAdVideoError(TPAdInfo tpAdInfo, TPAdError tpAdError) {
            log(" onAdVideoError");
            notifyShowAdError(tpAdError.getErrorCode(), tpAdError.getErrorMsg());
        }

    };

    public void reportAdRevenue(TPAdInfo tpAdInfo, double price) {

        // Nothing is reported without ad info or with a non-positive price.
        if (tpAdInfo != null && price > 0) {

            String adSourceName = tpAdInfo.adSourceName;
            AdRevenueData adRevenueData = new AdRevenueData(price, adPlatConfig.platId, adzConfig.adzCode, adSourceName);
            adRevenueData.setPrecisionTypeStr(tpAdInfo.ecpmPrecision);
            adRevenueData.setRotaMessage(adzConfig.setId, adzConfig.flowGroupId, adzConfig.rotaId);
            adRevenueData.setSecond_price_max(getMaxSecondPrice());
            adRevenueData.setSecond_price_backup(getMaxSecondPriceBackUp());
            AdRevenueReporter.getInstance().reportTradplusAppPurchase(adRevenueData);

            // The price is scaled by one million, so 2.5 becomes 2,500,000 before formatting.
            String bidPrice = StringUtils.format(price * 1000000);
            // Adx and Advalue fills report their price directly with type 1, and Max fills send no
            // per-network price. Every other network reports under its child placement id. The
            // union price is reported in all three cases.
            if (TextUtils.equals(adSourceName,"Adx")||TextUtils.equals(adSourceName,"Advalue")){//admob,adx
                reportAdvPrice(bidPrice,1);
            }else if (TextUtils.equals(adSourceName,"Max")){//max
            }else {
                String childPlacementId = TradPlusInitManager.getInstance().getTpPlacementId(tpAdInfo,adzConfig.adzType);
                TradplusReportManager.getInstance().reportPrice(childPlacementId,bidPrice,mPid);
            }
            reportUnionAdvPrice(bidPrice);
        }

    }

    /**
     * 广告加载成功
     *
     * @param tpAdInfo
     */
    private void notifyAdLoad(TPAdInfo tpAdInfo) {

        // A load callback without ad info is turned into a failure with an empty message.
        if (null == tpAdInfo) {
            notifyRequestAdFail("");
            return;
        }

        log(" onAdLoaded " + " adSourceName "
                + tpAdInfo.adSourceName + " adSourceId " + tpAdInfo.adSourceId + " ecpm "
                + tpAdInfo.ecpm + " isBiddingNetwork " + tpAdInfo.isBiddingNetwork);


        // The child placement id is used to look up the vir ids for bidding reports; mVirIds is
        // null when that lookup finds nothing.
        childPlacementId = TradPlusInitManager.getInstance().getTpPlacementId(tpAdInfo,adzConfig.adzType);
        //按联盟id获取virid相关信息，主要用于竞价价格上报
        mVirIds = BiddingReportManager.getInstance().getTpVirIdsByUnionId(childPlacementId, mPid);

        //返回的broker的ecpm
        double ecpm = StringUtils.toDouble(tpAdInfo.ecpm, 0);

        //分母是1000
        double price = Math.max(ecpm, getChildPrice(tpAdInfo)) / 1000;

        // For example, with floorPrice 3.0, a price of 2.4 on network "2" becomes 3.0, while on
        // any network other than "1" or "2" it stays 2.4.
        if (price <= floorPrice) {
            price = getFloorPrice(tpAdInfo.adNetworkId, price);
        }

        setBidPlatformId(tpAdInfo.adSourceName);

        // The success notice is sent before the union fill report, which is what retrieves the vir
        // id information.
        notifyRequestAdSuccess(price);
        //联盟填充上报，为了获取virid相关信息
        reportUnionBidRequestSuccess(price);
    }

    /**
     * 获取联盟子平台价格
     *
     * @param tpAdInfo
     * @return
     */
    private double getChildPrice(TPAdInfo tpAdInfo) {
        double childPrice = 0;
        // Only network id "2" has a child price; for every other network it is 0, so the ecpm
        // alone decides.
        if ("2".equalsIgnoreCase(tpAdInfo.adNetworkId)){
            String placementId = TradPlusInitManager.getInstance().getTpPlacementId(tpAdInfo,adzConfig.adzType);
             childPrice = TradplusReportManager.getInstance().getChildPrice(placementId, mPid);
        }
        return childPrice;
    }

    /**
     * 获取真实底价
     *
     * @param unionAdNetworkId
     * @param ecpm
     * @return
     */
    private double getFloorPrice(String unionAdNetworkId, double ecpm) {
        // Networks "1" and "2" below the floor are reported as filled and priced at floorPrice,
        // and their id is recorded as the network name.
        if ("2".equalsIgnoreCase(unionAdNetworkId) || "1".equalsIgnoreCase(unionAdNetworkId)) {
            reportFilledValueEvent(unionAdNetworkId, childPlacementId, ecpm);//上报填充
            adNetWorkName = unionAdNetworkId;
            return floorPrice;
        } else {
            return ecpm;
        }
    }

    /**
     * 设置给竞价平台的id
     *
     * @param adSourceName
     */
    private void setBidPlatformId(String adSourceName) {
        //admob,adx
        if (TextUtils.equals(adSourceName, "Adx") || TextUtils.equals(adSourceName, "Advalue")) {
            // Adx and Advalue enable data reporting and leave canReportBidding and
            // extraReportParameter unchanged.
            canReportData = true;
        } else {

            //这个值默认false，防止未填充也触发上报
            canReportData = false;

            //没有从配置请求拿到数据
            if (mVirIds == null) {
                // Without vir ids no bidding report is allowed and no extra parameters are
                // written.
                canReportBidding = false;
                return;
            }

            // Bidding reports are enabled only when the vir id config has bidding equal to 1.
            if (mVirIds.bidding == 1) {
                canReportBidding = true;
            } else {
                //设置为false，防止未填充也触发上报
                canReportBidding = false;
            }
            //设置参数
            extraReportParameter.put("platformId", mVirIds.platformId);
            extraReportParameter.put("adzPlat", mVirIds.adzPlat);
            extraReportParameter.put("adIdVals", mVirIds.virId);
            extraReportParameter.put("isSubPlat", getMediationType());
            extraReportParameter.put("pPlatId", adPlatConfig.platId);

        }

    }


}
