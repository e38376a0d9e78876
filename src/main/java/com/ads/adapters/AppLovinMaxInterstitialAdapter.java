/*
 * Loads and shows an AppLovin MAX interstitial, then feeds the load and revenue results into the
 * bidding and revenue reporting helpers. startRequestAd takes the first configured id, resets
 * per-request state and initialises the SDK through AdSdkRegistry; loadAd then runs from the init
 * callback. loadAd attaches load, creative-review and revenue listeners and starts the load. A
 * successful load records the winning network, price and second-price data. A paid impression
 * reports the price at once and sends a fuller revenue record two seconds later. The fields ecpm,
 * adNetWorkName, mPid, childPlacementId and extraReportParameter are rewritten by each request and
 * read by the getters and the show path.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.adv.core.AdsManager;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdReviewListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.jh.bean.MaxPriceBean;

import java.util.HashMap;

import config.AdCallbackConfig;
import config.AdConfig2;
import config.AdPlatConfig;
import ads.callback.AdInstanceListener;
import ad.policy.AdRevenueReporter;
import ad.policy.AdRevenueReporter.AdRevenueData;
import ad.policy.AdShowManager;
import ad.policy.BiddingReportManager;
import ads.report.MaxReportManager;
import app.util4.StringUtils;

/**
 * applovin max interstitial
 */
public class AppLovinMaxInterstitialAdapter extends BaseInterstitialAdapter {
    public static final int ADPLAT_ID = 760;
    /**
     * Reused across requests while the placement id stays the same; it is cleared in
     * onFinishClearCache.
     */
    private MaxInterstitialAd interstitialAd;

    /**
     * Placement id resolved by BiddingReportManager from the network that won the load;
     * startShowAd and the virtual-id lookup read it.
     */
    private String childPlacementId;
    /**
     * Placement id of the last load; loadAd compares against it to decide whether a new ad object
     * is needed.
     */
    private String mPid;
    private AdConfig2 mVirIds = null;

    /**
     * Cleared at the start of each request and filled only when the winning network is
     * APPLOVIN_EXCHANGE; getExtraReportParameter returns this same map.
     */
    private volatile HashMap<String, Object> extraReportParameter = new HashMap<>();

    public AppLovinMaxInterstitialAdapter(Context context,
                                          AdCallbackConfig adConfig, AdPlatConfig adPlatConfig,
                                          AdInstanceListener listener) {
        super(context, adConfig, adPlatConfig,listener);
    }


    /**
     * Stays empty unless the load callback corrected the price or saw a non-positive revenue,
     * because only that branch assigns it.
     */
    private String adNetWorkName = ""; // 返回的子平台名字
    /**
     * Reset to 0 on every loadAd, then set from the loaded ad's revenue, possibly raised by
     * isErrorMetaPrice.
     */
    private double ecpm = 0;  // 返回的价格

    @Override
    public boolean isLoaded() {
        if (interstitialAd != null && interstitialAd.isReady()) {
            log(" isInterstitialReady true : ");
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
        if (interstitialAd != null) {
            interstitialAd.setListener(null);
            interstitialAd = null;
        }
    }

    @Override
    public void startShowAd() {
        log("startShowAd");
        // ctx is cast to Activity here and throughout, so the adapter expects an Activity context.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        // The bidding price is saved before showing, keyed by the placement resolved at load time.
        MaxReportManager.getInstance().saveBiddingPrice(childPlacementId, getAdPrice(), getLosePrice(), getLosePlat());
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Readiness is checked again on the UI thread, because the ad may have been
                // cleared between posting and running.
                if (interstitialAd != null) {
                    if (interstitialAd.isReady()) {
                        interstitialAd.showAd((Activity) ctx);
                    }
                }
            }
        });
    }


    /**
     * Raises ecpm to the configured platform price when the network name matches "Facebook" in any
     * case and the reported value is below it; for example, ecpm 0.5 with price 1.2 becomes 1.2
     * and the method returns true.
     */
    private boolean isErrorMetaPrice(String name) {
        if (ecpm < adPlatConfig.price && "Facebook".equalsIgnoreCase(name)) {
            ecpm = adPlatConfig.price;
            return true;
        }
        return false;
    }

    private void loadAd(String pid) {
        // A new ad object is built only when none exists or the placement id changed; otherwise
        // the existing one is reloaded with fresh listeners.
        if (interstitialAd == null || !pid.equals(mPid)) {
            interstitialAd = new MaxInterstitialAd(pid, (Activity) ctx);
            AmazonBannerHelper.getInstance().addMaxAmazonInterstitial(ctx, adzConfig, interstitialAd);
        }
        mPid = pid;
        // ecpm and the timeout-success flag are reset so that values from a previous load do not
        // leak into this one.
        ecpm = 0;
        isTimeOutSuccess = false;
        interstitialAd.setListener(new MaxAdListener() {
            @Override
            public void onAdLoaded(MaxAd maxAd) {
                log(" onAdLoaded");
                // The result is processed 200 ms later on the main looper, and the timeout and
                // activity checks run again at that point, because the timeout may have fired
                // during the delay.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                            return;
                        }
                        // The name defaults to an empty string because setWFPlatformId switches on
                        // it, and a switch on a null String throws a NullPointerException.
                        String name ="";
                        if (maxAd.getNetworkName() != null) {
                            name = maxAd.getNetworkName();
                        }
                        log(" Inter Loaded name : " + name + " pid " + maxAd.getNetworkPlacement());
                        childPlacementId = BiddingReportManager.getInstance().getMaxBiddingReportPid(name,
                                maxAd.getNetworkPlacement(), adzConfig, mPid, isBidding());
                        mVirIds = BiddingReportManager.getInstance().getMaxVirIdsByUnitid(childPlacementId, mPid);
                        ecpm = maxAd.getRevenue();
                        // isErrorMetaPrice runs first and may rewrite ecpm, so the filled-value
                        // event then carries the raw revenue while ecpm holds the corrected price.
                        if (isErrorMetaPrice(name) || ecpm <= 0) {
                            //上报价格因子
                            reportFilledValueEvent(name, childPlacementId, maxAd.getRevenue());
                            adNetWorkName = name;
                        }
                        // This must run before the success notification, because it sets
                        // canReportData and may count the request for the two AppLovin network
                        // names.
                        setWFPlatformId(name);
                        notifyWFRequestAdSuccessWithTimeOut();
                        // Derives the winning platform and the second-price values from the loaded
                        // ad and the virtual ids looked up just above.
                        MaxPriceBean bean = AdShowManager.getInstance().getMaxPriceBean(maxAd, adzConfig, isBidding(), getMaxPricePlatId(mVirIds), getMaxPriceAdzPlat(mVirIds), maxAd.getRevenue());
                        setMaxPriceSuccessPlat(bean.getMaxPriceSuccessPlat());
                        setSecondPriceMax(bean.getSecondBidPrice(), bean.getSecondBidPriceBackUp(), bean.getPriceAdzPlat());
                        reportMaxBidPriceRequestSuccess(bean.getMaxPriceSuccessPlat(), childPlacementId, mPid);
                    }
                }, 200);
            }

            @Override
            public void onAdLoadFailed(String s, MaxError maxError) {
                log(" onAdLoadFailed : " + maxError.getMessage());
                // Once the request has timed out, late failures are ignored so that no second
                // result is reported.
                if (isTimeOut) {
                    return;
                }
                if (ctx == null || ((Activity) ctx).isFinishing()) {
                    return;
                }
                // Failures always count as a request, while successes are counted only through
                // setWFPlatformId.
                reportRequestAd();//广告请求量统计
                notifyRequestAdFail(maxError.getMessage());
            }

            @Override
            public void onAdDisplayed(MaxAd maxAd) {
                log(" onAdDisplayed ");
                notifyShowAd();
            }

            @Override
            public void onAdHidden(MaxAd maxAd) {
                log(" onAdHidden ");
                notifyCloseAd();
            }

            @Override
            public void onAdClicked(MaxAd maxAd) {
                log(" onAdClicked ");
                notifyClickAd();
            }

            @Override
            public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {
                log(" onAdDisplayFailed :" + maxError.getMessage());
                notifyShowAdError(maxError.getCode(),maxError.getMessage());
            }
        });
        // The creative id stored here is read 2 seconds after revenue is paid by reportMaxValue.
        interstitialAd.setAdReviewListener(new MaxAdReviewListener() {
            @Override
            public void onCreativeIdGenerated(@NonNull String s, @NonNull MaxAd maxAd) {
                log("creativeId:" + s);
                setCreativeId(s);
            }
        });

        //上报广告收入数据
        interstitialAd.setRevenueListener(new MaxAdRevenueListener() {
            @Override
            public void onAdRevenuePaid(MaxAd maxAd) {
                log("onAdRevenuePaid " + maxAd);
                if (maxAd != null) {
                    double singleShowPrice = maxAd.getRevenue();
                    log("onAdRevenuePaid  singleShowPrice：" + singleShowPrice);
                    // The user-value group price is saved only for waterfall requests, not bidding
                    // ones.
                    if (!isBidding()) {
                        saveUserValueGroupPrice(singleShowPrice);
                    }
                    AdsManager.getInstance().ecpmCallBack(adzConfig.adzType, maxAd.getRevenue());
                    String adZone = maxAd.getNetworkName();
                    boolean isApplovinFlag = false;
                    // Revenue from AppLovin's own networks is flagged so that it is reported
                    // through reportAdvPrice and not through MaxReportManager.
                    if (TextUtils.equals(adZone, "AppLovin") || TextUtils.equals(adZone, "APPLOVIN_EXCHANGE")) {//如果是applovin 子平台的数据 则标记
                        isApplovinFlag = true;
                    }
                    boolean canReport = AdShowManager.canReportPurchase(maxAd.getRevenue(), AdShowManager.getAdzPlatByName(adZone), adzConfig.priceFilterMap);
                    String maxReportPid = MaxAdRevenueHelper.getReportPid(maxAd, adzConfig, isBidding());
                    // Prices are sent only when the price filter allows them and revenue is
                    // positive; revenue 0.0025 is scaled by 1,000,000 to 2500 before conversion to
                    // a string.
                    if (canReport && maxAd.getRevenue() > 0) {
                        String price = StringUtils.doubleToString(maxAd.getRevenue() * 1000000);
                        if (isApplovinFlag) {
                            reportAdvPrice(price, 1);// 上报 applovin max 数据
                        } else {
                            MaxReportManager.getInstance().reportPrice(maxReportPid, price, mPid);//bidding
                        }
                        reportUnionAdvPrice(price);//上报联盟数据
                    }
                    // The video flag is 1 when isIntToVideo holds and -1 otherwise.
                    AdRevenueData adsRevenueBean = new AdRevenueData(maxAd.getRevenue(), adPlatConfig.platId, getNewEventAdzCode(), adZone, isIntToVideo() ? 1 : -1, getVideoToIntDefault());
                    adsRevenueBean.setPrecisionTypeStr(maxAd.getRevenuePrecision());
                    reportMaxValue(adsRevenueBean, isApplovinFlag, maxReportPid, canReport);
                }
            }
        });
        setAutoRetry();
        backFloorPriceToMax(interstitialAd);
        interstitialAd.loadAd();
        setRotaRequestTime();
        reportUnionRequest();//将要发起请求
    }

    /**
     * 发送max 数据
     * @param adsRevenueBean
     * @param isApplovinFlag
     * @param maxReportPid
     * @param canReport
     */
    private void reportMaxValue( AdRevenueData adsRevenueBean,boolean isApplovinFlag,String maxReportPid,boolean canReport ) {
        // The 2 s delay lets the creative id from the review listener and the second-price values
        // be in place before they are read. The record is still sent when canReport is false, and
        // the flag is passed on with it.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                adsRevenueBean.setCreativeIdPrimary(creativeId);
                adsRevenueBean.setRotaMessage(adzConfig.setId, adzConfig.flowGroupId, adzConfig.rotaId);
                adsRevenueBean.setSecond_price_max(getMaxSecondPrice());
                adsRevenueBean.setSecond_price_backup(getMaxSecondPriceBackUp());
                if (isApplovinFlag) {
                    adsRevenueBean.setCreativeId(creativeId);
                } else {
                    // For other networks, the creative id comes from MaxReportManager under the
                    // report placement id, not from this adapter.
                    String creativeId = MaxReportManager.getInstance().getCreativeId(maxReportPid);//bidding
                    adsRevenueBean.setCreativeId(creativeId);
                }
                adsRevenueBean.setShowType(BannerFloorPriceHelper.getShowType(adzConfig.reqOpzRule, reLoadTime, isTimeOutSuccess));
                AdRevenueReporter.getInstance().reportMaxAppPurchase(adsRevenueBean, canReport);
            }
        }, 2000);//延迟2s 上报purchase
    }


    private void setAutoRetry() {
        if (interstitialAd != null) {
            // Applies the auto-retry settings from the request rule and custom params to the
            // current ad object.
            BannerFloorPriceHelper.setInterstitialAutoRetry(adzConfig.reqOpzRule, adzConfig.customParams, interstitialAd, adPlatConfig, adzConfig.adzCode);
        }
    }

    private void setWFPlatformId(String name) {
        // Only the two AppLovin network names enable union reporting and count the request. The
        // exchange name also fills the extra report map with its platform id, the sub-platform
        // marker 3 and the parent platform id.
        switch (name) {
            case "AppLovin": {
                canReportData = true;// 可以上报max的联盟数据
                reportRequestAd();//广告请求量统计 命中 applovin 上报1
                break;
            }
            case "APPLOVIN_EXCHANGE": {
                canReportData = true;// 可以上报max的联盟数据
                extraReportParameter.put("platformId", getMaxExchangePlatId());
                extraReportParameter.put("isSubPlat", 3);
                extraReportParameter.put("pPlatId", adPlatConfig.platId);
                reportRequestAd();//广告请求量统计 命中 applovin 上报1
                break;
            }
            default: {
                canReportData = false;//不可以上报max的联盟数据
                break;
            }
        }
    }

    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        finish();
    }
    /**
     * 设置底价给 max
     */
    public void backFloorPriceToMax(MaxInterstitialAd interstitialAd) {
        // The floor price is pushed only when the custom param SetMaxIdPrice is "1"; a missing
        // value is treated as "0".
        String setMaxIdPriceFlag = StringUtils.toStringOrDefault(adzConfig.customParams.get("SetMaxIdPrice"), "0");
        if (TextUtils.equals(setMaxIdPriceFlag, "1")) {
            BannerFloorPriceHelper.setIntBackFloorPriceToMax(interstitialAd, getBidOrWfFloorPrice());
        }
    }


    @Override
    public double getSDKPrice() {
        return ecpm;
    }

    @Override
    public String getAdNetworkName() {
        return adNetWorkName;
    }

    @Override
    public int getMediationType() {
        return 3;
    }

    @Override
    public boolean isCacheRequest() {
        return false;
    }

    @Override
    public boolean startRequestAd() {
        // The extra parameters from a previous exchange win are dropped so that they do not attach
        // to this request.
        if (extraReportParameter.size() > 0) {
            extraReportParameter.clear();
        }
        // Only the first comma-separated id is used: "a,b" gives pid "a". An empty config yields
        // one empty string, which the emptiness check below rejects.
        String [] strings = adPlatConfig.adIdVals.split(",");
        if (strings.length < 1) {
            return false;
        }
        String pid = strings[0];
        log("广告开始 pid : " + pid);
        if (TextUtils.isEmpty(pid)) {
            return false;
        }
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }
        setCreativeId("");
        // The request is abandoned when the registry does not allow initialisation at request
        // time.
        if(!AdSdkRegistry.getInstance().InitAtRequest()) {
            return false;
        }
        adNetWorkName = "";
        // The mediation provider is set to "max" before the init call.
        AdSdkRegistry.getInstance().getApplovinSdk(ctx).setMediationProvider("max");
        // True is returned once init has been started; the load outcome arrives later through the
        // listener callbacks.
        AdSdkRegistry.getInstance().initSDK(ctx, "", new AppBaseInitManager.InitListener() {
            @Override
            public void onInitSucceed(Object o) {
                // The activity is checked again because init may complete after it has started
                // finishing.
                if (ctx == null || ((Activity) ctx).isFinishing()) {
                    return;
                }
                log("onInitSucceed");
                loadAd(pid);
            }

            @Override
            public void onInitFail(Object o) {

            }
        });
        return true;
    }

    @Override
    public boolean isCanReportWFUserValueGroup() {
        return false;
    }

    @Override
    public HashMap<String, Object> getExtraReportParameter() {
        return extraReportParameter;
    }

    @Override
    public Integer getMaxExchangePlatId() {
        return 805;
    }


    private void log(String msg) {
    }
}
