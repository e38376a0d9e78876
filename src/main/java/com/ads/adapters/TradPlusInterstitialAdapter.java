/*
 * Interstitial adapter that loads and shows TradPlus interstitials and reports their prices and
 * revenue. startRequestAd initializes the SDK with the app key, then creates a TPInterstitial for
 * the placement and attaches a listener. On load, the listener sets ecpm from the SDK ecpm and a
 * stored second price, may replace it with a floor price, and notifies success. On impression it
 * reports revenue through reportAdRevenue. mPid, childPlacementId and ecpm are written during
 * loading and read later by pricing, reporting and startShowAd, so a load must come before a show.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.tradplus.ads.base.bean.TPAdError;
import com.tradplus.ads.base.bean.TPAdInfo;
import com.tradplus.ads.open.interstitial.InterstitialAdListener;
import com.tradplus.ads.open.interstitial.TPInterstitial;

import ads.callback.AdInstanceListener;
import config.AdCallbackConfig;
import config.AdPlatConfig;
import ads.report.TradplusReportManager;
import ad.policy.AdRevenueReporter;
import ad.policy.LogUtil;
import app.util4.StringUtils;

public class TradPlusInterstitialAdapter extends BaseInterstitialAdapter {

    public static final int ADPLAT_ID = 744;// Tradplus平台id
    private static final String TAG = "------Tradplus Inter ";

    private TPInterstitial tpInterstitial;
    private String mPid;
    private String adNetWorkName = "";
    /**
     * Derived from the ad info on each load; startShowAd saves the bidding prices under it.
     */
    private String childPlacementId;           // 二价id
    /**
     * SDK ecpm divided by 1000, reset to 0 at the start of each load.
     */
    private double ecpm = 0;                   // 当前广告价格

    /**
     * 初始化广告平台相应的参数
     *
     * @param context       上下文
     * @param configFactory 功能配置
     * @param adPlatConfig  平台配置
     * @param adInstance    广告回调
     */
    public TradPlusInterstitialAdapter(Context context, AdCallbackConfig configFactory, AdPlatConfig adPlatConfig, AdInstanceListener adInstance) {
        super(context, configFactory, adPlatConfig, adInstance);
    }

    private void log(String msg) {
        String tag = adPlatConfig.platId + TAG;
        LogUtil.LogDByDebug(tag + msg);
    }

    @Override
    public boolean isLoaded() {
        // Readiness comes from the SDK object, so it is false once onFinishClearCache has
        // destroyed it.
        if (tpInterstitial != null && tpInterstitial.isReady()) {
            return true;
        }
        return false;
    }

    @Override
    public void onFinishClearCache() {// 清理缓存
        log("onFinishClearCache");
        if (tpInterstitial != null) {
            // After this, only a new startRequestAd creates another interstitial.
            tpInterstitial.onDestroy();
            tpInterstitial = null;
        }
    }

    @Override // 复写父类，得到adapter的广告能提供的最高价格
    public double getSDKPrice() {
        // Zero, negative or NaN values all give 0.
        if (ecpm > 0) {
            return ecpm;
        }
        return 0;
    }

    @Override // 广告网络标识
    public String getAdNetworkName() {
        return adNetWorkName;
    }

    @Override
    public int getMediationType() {
        return 6;
    }

    @Override
    public boolean isCacheRequest() {
        return false;
    }

    /**
     * 比价逻辑
     *
     * @param adSourceId      广告网络id
     * @param ecpm            广告收益
     * @return 底价或原价
     */
    private double getFloorPrice(String adSourceId, double ecpm) {
        // The floor is floorPrice while bidding and the configured price otherwise. Only network
        // ids "1" and "2" take the floor, after the filled value is reported and the id is stored
        // as network name; other ids keep their ecpm. For example, id "2", ecpm 0.001 and price
        // 0.002 outside bidding give 0.002.
        double agesPrice = isBidding() ? floorPrice : adPlatConfig.price;
        if ("2".equalsIgnoreCase(adSourceId) || "1".equalsIgnoreCase(adSourceId)) {
            reportFilledValueEvent(adSourceId, childPlacementId, ecpm);
            adNetWorkName = adSourceId;
            return agesPrice;
        }
        return ecpm;
    }

    private void setWFPlatformId(String subNetWorkFirmId) {
        // Only the Adx and Advalue source names turn canReportData on and send a request report;
        // any other name turns it off.
        if (TextUtils.equals(subNetWorkFirmId, "Adx")
                || TextUtils.equals(subNetWorkFirmId, "Advalue")) {
            canReportData = true;
            reportRequestAd();
        } else {
            canReportData = false;
        }
    }

    // 得到某个显示广告子平台的具体参数和价格
    private double getChildPrice(TPAdInfo tpAdInfo) {
        // A second price is looked up only for network id "2", by child placement id and mPid;
        // every other id yields 0. The local childPlacementId hides the field, which stays
        // unchanged here.
        double childPrice = 0;// 二价价格
        String adSourceId = tpAdInfo.adNetworkId;
        String childPlacementId;
        if ("2".equalsIgnoreCase(adSourceId)) {
            childPlacementId = TradPlusInitManager.getInstance().getTpPlacementId(tpAdInfo, adzConfig.adzType);
            childPrice = TradplusReportManager.getInstance().getChildPrice(childPlacementId, mPid);
        }
        return childPrice;
    }

    public void reportAdRevenue(TPAdInfo tpAdInfo, double ecpm) {
        // Null info is skipped, and so is an ecpm that is not positive, which includes NaN.
        if (null == tpAdInfo || !(ecpm > 0)) {
            return;
        }
        String adSourceName = tpAdInfo.adSourceName;
        // The record carries ecpm, plat id, zone code, source name and a 1 or -1 int-to-video
        // flag. Precision, rotation ids and both second prices are added before it is sent.
        AdRevenueReporter.AdRevenueData data = new AdRevenueReporter.AdRevenueData(ecpm, adPlatConfig.platId, adzConfig.adzCode, adSourceName,
                isIntToVideo() ? 1 : -1, getVideoToIntDefault());
        data.setPrecisionTypeStr(tpAdInfo.ecpmPrecision);
        data.setRotaMessage(adzConfig.setId, adzConfig.flowGroupId, adzConfig.rotaId);
        data.setSecond_price_max(getMaxSecondPrice());
        data.setSecond_price_backup(getMaxSecondPriceBackUp());
        AdRevenueReporter.getInstance().reportTradplusAppPurchase(data);

        // Converts to micro units, so an ecpm of 0.5 gives 500000.
        String realPrice = StringUtils.valueOf(ecpm * 1000000);
        // Adx and Advalue go to reportAdvPrice, and other sources except Max report under their
        // child placement id. Every source also reaches reportUnionAdvPrice.
        if (TextUtils.equals(adSourceName, "Adx")
                || TextUtils.equals(adSourceName, "Advalue")) {
            reportAdvPrice(realPrice, 1);
        } else if (!TextUtils.equals(adSourceName, "Max")) {
            String childPlacementId = TradPlusInitManager.getInstance().getTpPlacementId(tpAdInfo, adzConfig.adzType);
            TradplusReportManager.getInstance().reportPrice(childPlacementId, realPrice, mPid);
        }
        reportUnionAdvPrice(realPrice);
    }


    @Override
    public boolean startRequestAd() {
        log(" 广告开始");
        String[] split = adPlatConfig.adIdVals.split(",");
        // adIdVals needs at least two parts: the app key, then the placement id.
        if (split.length < 2) return false;
        String appKey = split[0];
        String pid = split[1];
        log("appkey : " + appKey);
        log("pid : " + pid);
        // mPid is stored before the emptiness check, so a refused request still overwrites it.
        mPid = pid;
        if (TextUtils.isEmpty(appKey)
                || TextUtils.isEmpty(pid)) {
            return false;
        }
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }
        // Loading starts only in the init success callback, and an init failure does nothing. true
        // is returned before loading finishes.
        TradPlusInitManager.getInstance().initSDK(ctx, appKey, new AppBaseInitManager.InitListener() {
            @Override
            public void onInitSucceed(Object obj) {
                log("start load");
                // Resets price and network name so values from an earlier load do not carry over.
                ecpm = 0;
                adNetWorkName = "";
                tpInterstitial = new TPInterstitial((Activity) ctx, pid);
                tpInterstitial.setAdListener(new InterstitialAdListener() {

                    @Override
                    public void onAdLoaded(TPAdInfo tpAdInfo) {
                        if (isTimeOut) return;
                        if (ctx == null || ((Activity) ctx).isFinishing()) {
                            return;
                        }
                        if (tpAdInfo == null) {
                            notifyRequestAdFail("");
                            return;
                        }
                        log(" onAdLoaded"
                                + " adSourceName " + tpAdInfo.adSourceName
                                + " adSourceId " + tpAdInfo.adSourceId
                                + " ecpm " + tpAdInfo.ecpm
                                + " isBiddingNetwork " + tpAdInfo.isBiddingNetwork
                                + " networkType " + tpAdInfo.networkType
                        );

                        // An unparsable ecpm becomes 0. The higher of SDK ecpm and second price is
                        // divided by 1000, so 1.5 and 2.0 give 0.002.
                        double ecpmDouble = StringUtils.parseDouble(tpAdInfo.ecpm, 0.0);
                        double childPrice = getChildPrice(tpAdInfo);// 得到二价最高价格
                        double finalPrice = Math.max(ecpmDouble, childPrice);
                        ecpm = finalPrice / 1000;

                        childPlacementId = TradPlusInitManager.getInstance().getTpPlacementId(tpAdInfo, adzConfig.adzType);

                        // 获取到广告平台
                        setWFPlatformId(tpAdInfo.adSourceName);

                        // The floor can replace the price only at or below the configured price,
                        // and only for network ids 1 and 2.
                        if (ecpm <= adPlatConfig.price) {
                            ecpm = getFloorPrice(tpAdInfo.adNetworkId, ecpm);
                        }
                        notifyRequestAdSuccess();
                    }

                    @Override
                    public void onAdFailed(TPAdError tpAdError) {
                        if (isTimeOut) return;
                        if (ctx == null || ((Activity) ctx).isFinishing()) {
                            return;
                        }
                        String errorStr = " onAdLoadFailed 请求失败"
                                + " code:" + tpAdError.getErrorCode()
                                + " msg " + tpAdError.getErrorMsg();
                        log(errorStr);

                        // A failed load still sends a request report before the failure is
                        // notified.
                        reportRequestAd();

                        notifyRequestAdFail(errorStr);
                    }

                    @Override
                    public void onAdVideoError(TPAdInfo tpAdInfo, TPAdError tpAdError) {
                        log("onAdVideoError");
                        notifyShowAdError(tpAdError.getErrorCode(), tpAdError.getErrorMsg());
                    }

                    @Override
                    public void onAdImpression(TPAdInfo tpAdInfo) {
                        log("onAdImpression");
                        notifyShowAd();
                        // 收益上报
                        double ecpmDouble = StringUtils.parseDouble(tpAdInfo.ecpm, 0.0);
                        // Revenue uses the impression's own ecpm divided by 1000, falling back to
                        // getAdPrice() when that is zero, negative or unparsable.
                        double curEcpm = ecpmDouble / 1000;
                        if (!(curEcpm > 0)) {
                            curEcpm = getAdPrice();
                        }
                        reportAdRevenue(tpAdInfo, curEcpm);
                    }

                    @Override
                    public void onAdClicked(TPAdInfo tpAdInfo) {
                        log("onAdClicked");
                        notifyClickAd();
                    }

                    @Override
                    public void onAdClosed(TPAdInfo tpAdInfo) {
                        log("onAdClosed");
                        notifyCloseAd();
                    }

                    @Override
                    public void onAdVideoStart(TPAdInfo tpAdInfo) {
                    }

                    @Override
                    public void onAdVideoEnd(TPAdInfo tpAdInfo) {
                    }

                });

                // The request count and rotation time are recorded just before loadAd.
                reportUnionRequest();// 发送请求总数
                setRotaRequestTime();// 记录轮询请求时间
                tpInterstitial.loadAd();
            }

            @Override
            public void onInitFail(Object obj) {

            }
        });
        return true;
    }

    @Override
    public void startShowAd() {
        log(" startShowAd");
        // Returns early for a finishing activity. Otherwise the ad, lose price and lose platform
        // are saved under childPlacementId before the show is posted.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        // 保存竞价价格信息
        TradplusReportManager.getInstance().saveBiddingPrice(childPlacementId, getAdPrice(), getLosePrice(), getLosePlat());

        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Shows only if the interstitial is still ready when the UI thread runs this;
                // otherwise nothing is shown.
                if (tpInterstitial != null && tpInterstitial.isReady()) {
                    log(" showInterstitial ");
                    tpInterstitial.showAd((Activity) ctx, "");
                }
            }
        });
    }
}
