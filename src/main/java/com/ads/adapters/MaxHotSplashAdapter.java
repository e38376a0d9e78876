/*
 * Wraps an AppLovin MAX app-open ad as a hot-splash ad unit. startRequestAd reads the first
 * configured ad id and initialises the SDK, and the init callback then runs loadAd, which builds a
 * fresh MaxAppOpenAd wired to the shared listeners. The load listener turns the winning network
 * name into a price, platform ids and report parameters before it notifies success. The revenue
 * listener reports paid revenue at once, and a fuller revenue record two seconds later. ecpm,
 * adNetWorkName and extraReportParameter are reset on each request, while childPlacementId and
 * mVirIds are only overwritten by a successful load, which startShowAd relies on.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdReviewListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAppOpenAd;
import com.applovin.sdk.AppLovinMediationProvider;
import com.jh.bean.MaxPriceBean;

import java.util.HashMap;

import ads.callback.AdDataListener;
import config.AdPlatConfig;
import config.HotSplashAdConfig;
import config.AdConfig2;
import ad.policy.AdRevenueReporter;
import ad.policy.AdShowManager;
import ad.policy.BiddingReportManager;
import ads.report.MaxReportManager;
import app.util4.StringUtils;

public class MaxHotSplashAdapter extends AdUnitAdapter {
    public final static int ADPLAT_ID = 760;// 渠道id
    public final static int ADPLAT_C2S_ID = 859;// 渠道id
    private final static String TAG = "------Max HotSplash ";

    private MaxAppOpenAd mMaxAppOpenAd;

    private String mPid;

    /**
     * Sub-placement settings looked up for the network that filled; may be null, which
     * setBidPlatformId's default branch checks.
     */
    private AdConfig2 mVirIds = null;
    /**
     * Resolved in onAdLoaded and used by startShowAd as the key for saving the bidding price.
     */
    private String childPlacementId;
    /**
     * Revenue of the loaded ad, reset to 0 in loadAd; isErrorMetaPrice may raise it to the floor
     * price.
     */
    private double ecpm = 0.0;
    /**
     * Stays empty unless the load needed the floor-price adjustment or reported revenue of zero or
     * less, so getAdNetworkName returns a name only in those cases.
     */
    private String adNetWorkName = "";

    /**
     * Cleared at each request and filled only by setBidPlatformId or setWFPlatformId, so it stays
     * empty for a waterfall fill from an unmatched network, or a bidding fill with no mVirIds.
     */
    private volatile HashMap<String, Object> extraReportParameter= new HashMap<>();

    public MaxHotSplashAdapter(ViewGroup container, Context context, HotSplashAdConfig hotSplashConfig, AdPlatConfig platConfig, AdDataListener dataListener) {
        super(container, context, hotSplashConfig, platConfig, dataListener);
    }


    @Override
    public boolean isLoaded() {
        return mMaxAppOpenAd != null && mMaxAppOpenAd.isReady();
    }

    @Override
    public Integer getMaxExchangePlatId() {
        // The returned id depends only on whether this unit runs as bidding.
        return isBidding() ? 871 : 805;
    }

    @Override
    public String getAdNetworkName() {
        return adNetWorkName;
    }


    @Override
    public double getSDKPrice() {
        return ecpm;
    }

    @Override
    public HashMap<String, Object> getExtraReportParameter() {
        return extraReportParameter;
    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
    }

    @Override
    public boolean startRequestAd() {
        // ctx is cast to Activity, so it must be one; a finishing activity fails the request at
        // once.
        if (ctx != null && !((Activity) ctx).isFinishing()) {
            if (extraReportParameter.size() > 0) {
                extraReportParameter.clear();
            }
            // Only the first comma-separated id is used: "abc,def" loads "abc". For "," split
            // returns an empty array and the length check fails; for "" it returns one empty
            // string, which the isEmpty check rejects.
            String[] adIds = adPlatConfig.adIdVals.split(",");
            if (adIds.length < 1) {
                return false;
            }
            mPid = adIds[0];
            log( "广告开始 pid : " + mPid);

            if (TextUtils.isEmpty(mPid)){
                return false;
            }
            adNetWorkName = "";
            setCreativeId("");

            // Loading happens only when the registry reports InitAtRequest; otherwise nothing is
            // loaded. A true result only means init was started, and the outcome arrives later
            // through maxAdListener.
            boolean isAtRequest = AdSdkRegistry.getInstance().InitAtRequest();
            if (isAtRequest) {
                AdSdkRegistry.getInstance().getApplovinSdk(ctx).setMediationProvider(AppLovinMediationProvider.MAX);

                AdSdkRegistry.getInstance().initSDK(ctx, "",new AppBaseInitManager.InitListener() {
                    @Override
                    public void onInitSucceed(Object data) {
                        // Init may finish after the activity has gone, so the activity is checked
                        // again before loading.
                        if (ctx == null || ((Activity) ctx).isFinishing()){
                            return;
                        }
                        log("onInitSucceed");

                        loadAd();
                    }

                    @Override
                    public void onInitFail(Object data) {

                    }
                });
            } else {
                return false;
            }
            return true;
        }
        return false;
    }

    private void loadAd() {
        // Destroys any earlier ad, so only one MaxAppOpenAd holds the shared listeners.
        if (mMaxAppOpenAd != null) {
            mMaxAppOpenAd.destroy();
            mMaxAppOpenAd = null;
        }
        ecpm = 0;
        mMaxAppOpenAd = new MaxAppOpenAd(mPid, ctx);
        mMaxAppOpenAd.setListener(maxAdListener);
        mMaxAppOpenAd.setRevenueListener(maxAdRevenueListener);
        // Bidding reports both a child and a union bid request; waterfall reports only the union
        // request.
        if (isBidding()){
            reportChildBidRequest();
            reportUnionBidRequest();
        }else{
            reportUnionRequest();
        }

        // The creative id set here is read later by the delayed runnable in reportMaxValue.
        mMaxAppOpenAd.setAdReviewListener(new MaxAdReviewListener() {
            @Override
            public void onCreativeIdGenerated(@NonNull String s, @NonNull MaxAd maxAd) {
                log( "creativeId:" + s);
                setCreativeId(s);
            }
        });
        // The floor price is applied before loadAd so that it affects this load.
        backFloorPriceToMax(mMaxAppOpenAd);
        mMaxAppOpenAd.loadAd();
        setRotaRequestTime();
    }

    public void backFloorPriceToMax(MaxAppOpenAd maxAppOpenAd){
        // The configured value is compared as a string with "1"; any other value leaves the floor
        // price unset.
        if (TextUtils.equals(StringUtils.getString(adzConfig.customParams.get("SetMaxIdPrice"),"0"),"1")){
            BannerFloorPriceHelper.setHotSplashBackFloorPriceToMax(maxAppOpenAd, getBidOrWfFloorPrice());
        }
    }


    @Override
    public void requestTimeOut() {
        log( "requestTimeOut");
    }


    @Override
    public void startShowAd() {
        log( "startShowAd ");
        // Saves the bidding price under the placement resolved by the last successful load, before
        // the show is posted.
        MaxReportManager.getInstance().saveBiddingPrice(childPlacementId,getAdPrice(),getLosePrice(),getLosePlat());

        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Readiness is checked again on the UI thread, because the ad may have changed
                // since the call.
                if (isLoaded()) {
                    mMaxAppOpenAd.showAd();
                }
            }
        });
    }


    private MaxAdListener maxAdListener = new MaxAdListener() {
        @Override
        public void onAdLoaded(MaxAd maxAd) {
            // Callbacks that arrive after a timeout, or while the activity is finishing, are
            // ignored, so a late load never reports success.
            if (!isTimeOut && ctx != null && !((Activity) ctx).isFinishing()){
                log("onAdLoaded ");

                String mSplashLoadName = "";
                if (maxAd.getNetworkName() != null) {
                    mSplashLoadName = maxAd.getNetworkName();
                }
                log("mSplashLoadName: " + mSplashLoadName);

                childPlacementId = BiddingReportManager.getInstance().getMaxBiddingReportPid(mSplashLoadName, maxAd.getNetworkPlacement(), adzConfig, mPid, isBidding());
                mVirIds = BiddingReportManager.getInstance().getMaxVirIdsByUnitid(childPlacementId,mPid);
                ecpm = maxAd.getRevenue();
                // The OR short-circuits: once the price was raised to the floor, the zero check is
                // skipped. The filled value is reported with the raw MAX revenue, not the adjusted
                // ecpm.
                if (isErrorMetaPrice(mSplashLoadName) || ecpm <= 0) {
                    reportFilledValueEvent(mSplashLoadName,childPlacementId,maxAd.getRevenue());
                    adNetWorkName = mSplashLoadName;
                }
                // Bidding passes ecpm, possibly raised to the floor, with the success.
                if (isBidding()) {
                    setBidPlatformId(mSplashLoadName);
                    notifyRequestAdSuccess(ecpm);
                    reportUnionBidRequestSuccess(ecpm);
                }else {
                    setWFPlatformId(mSplashLoadName);
                    notifyRequestAdSuccess();
                }

                // Derives the winning platform and the second prices from the revenue, and the
                // reports then use them.
                MaxPriceBean maxPriceBean = AdShowManager.getInstance().getMaxPriceBean(maxAd,adzConfig,isBidding(),getMaxPricePlatId(mVirIds),getMaxPriceAdzPlat(mVirIds),maxAd.getRevenue());
                setMaxPriceSuccessPlat(maxPriceBean.getMaxPriceSuccessPlat());
                setSecondPriceMax(maxPriceBean.getSecondBidPrice(),maxPriceBean.getSecondBidPriceBackUp(),maxPriceBean.getPriceAdzPlat());
                reportMaxBidPriceRequestSuccess(maxPriceBean.getMaxPriceSuccessPlat(),childPlacementId,mPid);
            }
        }

        @Override
        public void onAdLoadFailed(String s, MaxError maxError) {
            if (!isTimeOut && ctx != null && !((Activity) ctx).isFinishing()) {
                log("onAdLoadFailed: errorCode: " + maxError.getCode() + " errorMsg: " + maxError.getMessage());

                // In waterfall mode, reportRequestAd runs on failure here, and on success only for
                // the two AppLovin names in setWFPlatformId.
                if (!isBidding()){
                    reportRequestAd();
                }
                notifyRequestAdFail(maxError.getMessage());
            }
        }

        @Override
        public void onAdDisplayed(MaxAd maxAd) {
            log( "onAdDisplayed: ");
            notifyShowAd();
        }

        @Override
        public void onAdHidden(MaxAd maxAd) {
            log( "onAdHidden: ");
            notifyCloseAd();
        }

        @Override
        public void onAdClicked(MaxAd maxAd) {
            log("onAdClicked: ");
            notifyClickAd();
        }

        @Override
        public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {
            log("onAdLoadFailed： errorCode: " + maxError.getCode() + " errorMsg: " + maxError.getMessage());
            notifyShowAdError(maxError.getCode(), maxError.getMessage());
        }
    };

    private MaxAdRevenueListener maxAdRevenueListener = new MaxAdRevenueListener() {
        @Override
        public void onAdRevenuePaid(MaxAd maxAd) {
            log("onAdRevenuePaid " + maxAd);
            if (maxAd != null) {
                String networkName = maxAd.getNetworkName();
                //AppLovin 直投或 Exchange 渠道
                boolean is_unionPlat = TextUtils.equals(networkName,"AppLovin") || TextUtils.equals(networkName,"APPLOVIN_EXCHANGE") ;
                String purchasePlat = AdShowManager.getAdzPlatByName(networkName);

                boolean canReportPurchase = AdShowManager.canReportPurchase(maxAd.getRevenue(),purchasePlat,adzConfig.priceFilterMap);

                String mediationAdzId = MaxAdRevenueHelper.getReportPid(maxAd,adzConfig,isBidding());

                // Price is sent in millionths of revenue: 0.0025 gives 2500 before formatting.
                // Revenue of zero or below is never sent.
                if (canReportPurchase && maxAd.getRevenue() > 0) {
                    String price = StringUtils.formatDouble(maxAd.getRevenue() * 1000000);

                    // AppLovin-served ads report through the unit's own price call, and others
                    // through MaxReportManager under the mediation id; the union price is reported
                    // in both cases.
                    if (is_unionPlat){
                        reportAdvPrice(price,1);
                    }else {
                        MaxReportManager.getInstance().reportPrice(mediationAdzId, price,mPid);
                    }
                    reportUnionAdvPrice(price);
                }

                AdRevenueReporter.AdRevenueData adsRevenueBean = new AdRevenueReporter.AdRevenueData(maxAd.getRevenue(), adPlatConfig.platId, adzConfig.adzCode, networkName);
                adsRevenueBean.setPrecisionTypeStr(maxAd.getRevenuePrecision());

                // The full revenue record is sent even when canReportPurchase is false; the flag
                // goes along with it.
                reportMaxValue(adsRevenueBean,is_unionPlat,mediationAdzId,canReportPurchase);

            }
        }
    };

    private void reportMaxValue(AdRevenueReporter.AdRevenueData adsRevenueBean, boolean is_unionPlat, String mediationAdzId, boolean canReportPurchase) {

        // Runs two seconds later on the main thread. creativeId and the second prices are read
        // when the runnable runs, so values set after the revenue callback are included.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                adsRevenueBean.setCreativeIdPrimary(creativeId);
                adsRevenueBean.setRotaMessage(adzConfig.setId,adzConfig.flowGroupId,adzConfig.rotaId);
                adsRevenueBean.setSecond_price_max(getMaxSecondPrice());
                adsRevenueBean.setSecond_price_backup(getMaxSecondPriceBackUp());
                if (is_unionPlat){
                    adsRevenueBean.setCreativeId(creativeId);
                }else {
                    // This local creativeId hides the field; the id stored for the mediation
                    // placement is used instead.
                    String creativeId = MaxReportManager.getInstance().getCreativeId(mediationAdzId);
                    adsRevenueBean.setCreativeId(creativeId);
                }
                //上报付费
                AdRevenueReporter.getInstance().reportMaxAppPurchase(adsRevenueBean,canReportPurchase);
            }
        }, 2000);
    }

    /**
     * Sets canReportData, canReportBidding and the extra report parameters from the network that
     * filled a bidding request.
     */
    private void setBidPlatformId(String mSplashLoadName) {
        switch (mSplashLoadName){
            case "APPLOVIN_EXCHANGE":
                canReportData = true;
                extraReportParameter.put("platformId",getMaxExchangePlatId());
                extraReportParameter.put("isSubPlat",3);
                extraReportParameter.put("pPlatId",adPlatConfig.platId);
                break;
            case "AppLovin":
                canReportData = true;
                break;
            default:
                canReportData = false;
                // Without sub-placement settings, bidding reporting is turned off and no
                // parameters are added.
                if (mVirIds == null) {
                    canReportBidding = false;
                }else {
                    canReportBidding = mVirIds.bidding == 1;
                    extraReportParameter.put("platformId",mVirIds.platformId);
                    extraReportParameter.put("adzPlat",mVirIds.adzPlat);
                    extraReportParameter.put("adIdVals",mVirIds.virId);
                    extraReportParameter.put("isSubPlat",3);
                    extraReportParameter.put("pPlatId",adPlatConfig.platId);
                }
                break;
        }
    }

    /**
     * Waterfall version: only the two AppLovin names can report data, and they also report the
     * request.
     */
    private void setWFPlatformId(String mSplashLoadName) {
        switch (mSplashLoadName){
            case "AppLovin":
                canReportData = true;
                reportRequestAd();
                break;
            case "APPLOVIN_EXCHANGE":
                canReportData = true;
                extraReportParameter.put("platformId",getMaxExchangePlatId());
                extraReportParameter.put("isSubPlat",3);
                extraReportParameter.put("pPlatId",adPlatConfig.platId);
                reportRequestAd();
                break;
            default:
                canReportData = false;
                break;
        }
    }

    /**
     * Mutates ecpm, so it must run after ecpm is set from the ad. Example: a floor of 0.5 and a
     * revenue of 0.3 from the one network named here set ecpm to 0.5 and return true.
     */
    private boolean isErrorMetaPrice(String mSplashLoadName) {
        double price = getBidOrWfFloorPrice();
        //Facebook 返回的价格低于底价时，按底价处理
        if (ecpm < price && "Facebook".equalsIgnoreCase(mSplashLoadName)) {
            ecpm = price;
            return true;
        }
        return false;
    }


    private void log(String msg) {
    }

    @Override
    public int getMediationType() {
        return 3;
    }

    @Override
    public boolean isCacheRequest() {
        return false;
    }

}
