/*
 * Loads and shows a TradPlus rewarded video for the ad framework and reports its price and
 * revenue. startRequestAd reads the app key and placement from adIdVals, initialises the SDK
 * through TradPlusInitManager, then creates a TPReward with a listener and starts loading.
 * onAdLoaded derives the price kept in ecpm, may replace it with a floor price, and decides
 * through setWFPlatformId whether data reporting is on. onAdImpression sends revenue through
 * reportAdRevenue, and startShowAd saves the bidding prices before showing on the UI thread. The
 * fields ecpm, adNetWorkName, mPid and childPlacementId are set per load and read by the getters
 * and the reporting code.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.tradplus.ads.base.bean.TPAdError;
import com.tradplus.ads.base.bean.TPAdInfo;
import com.tradplus.ads.open.reward.RewardAdListener;
import com.tradplus.ads.open.reward.TPReward;

import ad.policy.AdRevenueReporter;
import ad.policy.LogUtil;
import ads.callback.RewardedVideoListener;
import ads.report.TradplusReportManager;
import app.util4.StringUtils;
import config.AdPlatConfig;
import config.VideoAdConfig;

public class RewardVideoAdapter extends BaseRewardVideoAdapter {
    private static final String TAG = "------Tradplus Video ";
    public static final int ADPLAT_ID = 744;
    /**
     * This is the price from the last load after division by 1000; it is reset to 0 at the start
     * of each load.
     */
    private double ecpm = 0;
    /**
     * This stays empty unless getFloorPrice substitutes the floor, after which it holds the
     * network id "1" or "2".
     */
    private String adNetWorkName = "";
    private TPReward tpReward;
    private String mPid;
    private String childPlacementId;

    public RewardVideoAdapter(Context ctx, VideoAdConfig videoAdConfig, AdPlatConfig adPlatConfig, RewardedVideoListener rewardedVideoListener) {
        super(ctx, videoAdConfig, adPlatConfig, rewardedVideoListener);
    }

    @Override
    public String getAdNetworkName() {
        return adNetWorkName;
    }

    @Override
    public int getMediationType() {
        return 6;
    }

    @Override
    public double getSDKPrice() {
        // A negative price is reported as 0.
        return ecpm > 0 ? ecpm : 0;
    }

    @Override
    public boolean isCacheRequest() {
        return false;
    }

    @Override
    public boolean isLoaded() {
        // A reward object must exist and the SDK must report it ready.
        return tpReward != null && tpReward.isReady();
    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
        if (tpReward != null) {
            tpReward.onDestroy();
            tpReward = null;
        }
    }

    public void reportAdRevenue(TPAdInfo info, double ecpm) {
        // Nothing is reported without ad info or with a price of zero or below.
        if (info != null && ecpm > 0) {
            String adSourceName = info.adSourceName;
            AdRevenueReporter.AdRevenueData adRevenueData = new AdRevenueReporter.AdRevenueData(ecpm, adPlatConfig.platId, adzConfig.adzCode, adSourceName);
            adRevenueData.setPrecisionTypeStr(info.ecpmPrecision);
            adRevenueData.setRotaMessage(adzConfig.setId, adzConfig.flowGroupId, adzConfig.rotaId);
            adRevenueData.setSecond_price_max(getMaxSecondPrice());
            adRevenueData.setSecond_price_backup(getMaxSecondPriceBackUp());
            AdRevenueReporter.getInstance().reportTradplusAppPurchase(adRevenueData);

            // The price is multiplied by one million before formatting as micros, so 0.002 becomes
            // 2000.
            String priceStr = StringUtils.formatMicros(ecpm * 1000000);
            // "Adx" and "Advalue" sources report through reportAdvPrice, "Max" skips per-source
            // reporting, and any other source reports through TradplusReportManager under its
            // child placement; reportUnionAdvPrice runs for every source.
            if (TextUtils.equals(adSourceName, "Adx") ||
                    TextUtils.equals(adSourceName, "Advalue")) {
                reportAdvPrice(priceStr, 1);
            } else if (!TextUtils.equals(adSourceName, "Max")) {
                String tpPlacementId = TradPlusInitManager.getInstance().getTpPlacementId(info, adzConfig.adzType);
                TradplusReportManager.getInstance().reportPrice(tpPlacementId, priceStr, mPid);
            }
            reportUnionAdvPrice(priceStr);
        }
    }

    @Override
    public boolean startRequestAd() {
        log(" 广告开始");
        // adIdVals is expected as "appkey,pid"; fewer than two parts fails the request.
        String[] split = adPlatConfig.adIdVals.split(",");
        if (split.length < 2) {
            return false;
        }
        String appkey = split[0];
        String pid = split[1];

        log("appkey : " + appkey);
        log("pid : " + pid);
        // mPid is kept for getChildPrice and the price reports that run after this load.
        this.mPid = pid;

        if (TextUtils.isEmpty(appkey) || TextUtils.isEmpty(pid)) {
            return false;
        }
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }

        TradPlusInitManager.getInstance().initSDK(ctx, appkey, new AppBaseInitManager.InitListener() {
            @Override
            public void onInitSucceed(Object o) {

                log("start load");
                // The reset keeps getSDKPrice and getAdNetworkName from reporting a previous
                // load's values.
                ecpm = 0;
                adNetWorkName = "";
                // A new reward object is created for every load that reaches SDK init.
                tpReward = new TPReward((Activity) ctx, pid);
                tpReward.setAdListener(new RewardAdListener() {
                    @Override
                    public void onAdLoaded(TPAdInfo adInfo) {
                        // Loads arriving after the timeout flag is set, or after the activity is
                        // finishing, are ignored.
                        if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                            return;
                        }

                        if (adInfo == null) {
                            String errorMsg = "";
                            notifyRequestAdFail(errorMsg);
                            return;
                        }
                        log(" onAdLoaded adSourceName " + adInfo.adSourceName + " adSourceId " + adInfo.adSourceId +
                                " ecpm " + adInfo.ecpm + " isBiddingNetwork " + adInfo.isBiddingNetwork + " networkType " + adInfo.networkType);
                        // An unparsable ecpm becomes 0. For example, an ecpm of "1.5" with a child
                        // price of 2.0 keeps 2.0, which becomes 0.002 after division by 1000. With
                        // a configured price of 0.003, getFloorPrice then runs, because the
                        // comparison uses the already divided value.
                        ecpm = StringUtils.toDouble(adInfo.ecpm, 0);
                        double childPrice = getChildPrice(adInfo);
                        ecpm = childPrice > ecpm ? childPrice : ecpm;
                        ecpm /= 1000;
                        childPlacementId = TradPlusInitManager.getInstance().getTpPlacementId(adInfo, adzConfig.adzType);
                        // This runs before success is reported, so canReportData is settled by the
                        // time the framework reacts.
                        setWFPlatformId(adInfo.adSourceName);
                        if (ecpm <= adPlatConfig.price) {
                            ecpm = getFloorPrice(adInfo.adNetworkId, ecpm);
                        }
                        notifyRequestAdSuccess();
                    }

                    @Override
                    public void onAdImpression(TPAdInfo adInfo) {
                        log(" onAdImpression");
                        notifyVideoStarted();

                        // The revenue price comes from the impression's own info divided by 1000.
                        // The negated comparison also replaces NaN with getAdPrice, not only zero
                        // or negative values.
                        double ecpmValue = StringUtils.toDouble(adInfo.ecpm, 0) / 1000.0;
                        if (!(ecpmValue > 0)) {
                            ecpmValue = getAdPrice().doubleValue();
                        }
                        reportAdRevenue(adInfo, ecpmValue);
                    }

                    @Override
                    public void onAdClicked(TPAdInfo adInfo) {
                        log(" onAdClicked");
                        notifyClickAd();
                    }

                    @Override
                    public void onAdClosed(TPAdInfo adInfo) {
                        log(" onAdClosed");
                        notifyCloseVideoAd();
                    }

                    @Override
                    public void onAdFailed(TPAdError tpAdError) {
                        // Late failures are dropped; reportRequestAd runs before the failure is
                        // passed on.
                        if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                            return;
                        }
                        String str1 = " onAdLoadFailed 请求失败 code:" + tpAdError.getErrorCode() + " msg " + tpAdError.getErrorMsg();
                        log(str1);
                        reportRequestAd();
                        notifyRequestAdFail(str1);
                    }

                    @Override
                    public void onAdVideoError(TPAdInfo adInfo, TPAdError tpAdError) {
                        log(" onAdVideoError");
                        notifyShowAdError(tpAdError.getErrorCode(), tpAdError.getErrorMsg());
                    }

                    @Override
                    public void onAdVideoStart(TPAdInfo tpAdInfo) {
                        log(" onAdVideoStart");
                    }

                    @Override
                    public void onAdVideoEnd(TPAdInfo tpAdInfo) {
                        log(" onAdVideoEnd");
                    }

                    @Override
                    public void onAdReward(TPAdInfo tpAdInfo) {
                        log(" onAdRewarded");
                        // The reward is signalled before completion, and both fire from the SDK's
                        // reward callback.
                        notifyVideoRewarded("");
                        notifyVideoCompleted();
                    }
                });
                reportUnionRequest();
                setRotaRequestTime();
                tpReward.loadAd();
            }

            @Override
            public void onInitFail(Object o) {
            }
        });
        return true;
    }

    @Override
    public void startShowAd() {
        log(" showAd ");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        // Bidding prices are saved under the child placement from the last load before the ad is
        // shown.
        TradplusReportManager.getInstance().saveBiddingPrice(childPlacementId, getAdPrice(), getLosePrice(), getLosePlat());
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Readiness is checked again on the UI thread because the state can change after
                // the outer check.
                if (tpReward != null && tpReward.isReady()) {
                    tpReward.showAd((Activity) ctx, "");
                }
            }
        });
    }

    private void log(String msg) {
        LogUtil.LogDByDebug(adPlatConfig.platId + TAG + msg);
    }

    private double getChildPrice(TPAdInfo adInfo) {
        // Only network "2" gets a child price looked up; any other network returns 0, so the ecpm
        // from adInfo stands.
        if ("2".equalsIgnoreCase(adInfo.adNetworkId)) {
            String tpPlacementId = TradPlusInitManager.getInstance().getTpPlacementId(adInfo, adzConfig.adzType);
            return TradplusReportManager.getInstance().getChildPrice(tpPlacementId, mPid);
        }
        return 0;
    }

    // Only networks "1" and "2" are raised to the floor price; others keep their own ecpm.
    private double getFloorPrice(String adNetWorkId, double ecpm) {
        // In bidding mode the floor is floorPrice, otherwise it is the configured
        // adPlatConfig.price.
        double mPrice = isBidding() ? floorPrice : adPlatConfig.price;
        if (!"2".equalsIgnoreCase(adNetWorkId) && !"1".equalsIgnoreCase(adNetWorkId)) {
            return ecpm;
        }
        // For networks "1" and "2" a filled-value event is reported with the price before
        // substitution, and the id is kept as the network name.
        reportFilledValueEvent(adNetWorkId, childPlacementId, ecpm);
        this.adNetWorkName = adNetWorkId;
        return mPrice;
    }

    private void setWFPlatformId(String adNetWorkName) {
        // Only "Adx" and "Advalue" enable canReportData and report the request immediately; every
        // other source disables it.
        if (TextUtils.equals(adNetWorkName, "Adx") ||
                TextUtils.equals(adNetWorkName, "Advalue")) {
            canReportData = true;
            reportRequestAd();
        } else {
            canReportData = false;
        }
    }
}
