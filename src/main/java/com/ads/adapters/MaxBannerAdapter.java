/*
 * Runs one AppLovin MAX banner slot. startRequestAd builds or reuses a MaxAdView for the first
 * configured unit id, loads it, and reports the request as bidding or waterfall. The load listener
 * records the serving network, its price and its child placement, then reports success or failure
 * to the base class. startShowAd later attaches the loaded view to the root layout on the UI
 * thread. Revenue is reported in two steps: the revenue listener stores the paid ad after a
 * 2-second delay, and for the network named by ZMaticooNetWorkName the price is sent only once
 * both that callback and the display callback have arrived.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.adv.core.AdsManager;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdReviewListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.sdk.AppLovinSdkUtils;
import com.jh.bean.MaxPriceBean;

import java.util.HashMap;

import ads.callback.BidAdListener;
import config.AdConfig2;
import config.AdPlatConfig;
import config.AdzConfig2;
import ad.policy.AdRevenueReporter;
import ad.policy.AdShowManager;
import ad.policy.BiddingReportManager;
import ad.policy.DeviceInfo;
import ads.report.MaxReportManager;
import app.util4.CommonUtil;
import app.util4.StringUtils;

public class MaxBannerAdapter extends BannerAdapterBase {

    public final static int ADPLAT_ID = 760;//appLovinBanner的平台ID
    public  final static int ADPLAT_C2S_ID = 859;//applovin max c2s回传

    private  String mPid;

    private MaxAdView bannerAdView;
    private AdConfig2 mVirIds = null;

    private int mBannerHeight;
    private double ecpm = 0;
    /**
     * Set by the first load or load-failure callback of a request and cleared when the next
     * request starts, so any later callbacks for the same request are ignored.
     */
    private boolean isLoadBack;
    /**
     * Network that served the last loaded ad. It starts as "" and only takes non-null names, so
     * the String switches in setBidPlatformId and setWFPlatformId never see null. A load with no
     * network name keeps the previous value.
     */
    private String mBannerLoadName = "";

    /**
     * Reset to "" on each request and set only when the loaded ad had no usable price, so
     * getAdNetworkName stays empty for normally priced loads.
     */
    private String adNetWorkName = "";
    /**
     * Last ad given to the revenue listener; the delayed runnable writes it and reportJhAdvPrice
     * reads it.
     */
    private MaxAd maxRevenueAd = null;

    private String ZMaticooNetWorkName="ZMaticoo";
    /**
     * getExtraReportParameter returns this map itself, so the entries put by the set*PlatformId
     * methods and the clear in onAdLoadFailed are what callers see.
     */
    private volatile  HashMap<String,Object> extraReportParameter = new HashMap<String,Object>();

    public MaxBannerAdapter(ViewGroup viewGroup, Context context, AdzConfig2 adzConfig, AdPlatConfig adPlatConfig, BidAdListener listener) {
        super(viewGroup, context, adzConfig, adPlatConfig, listener);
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
    public HashMap<String, Object> getExtraReportParameter() {
        return extraReportParameter;
    }

    //Facebook补单
    private boolean isErrorMetaPrice() {
        // Raises ecpm to the floor when a "Facebook" load came in below it, and returns true. For
        // example, floor 0.5 and revenue 0.2 give ecpm 0.5. Other networks, or prices at or above
        // the floor, leave ecpm unchanged and return false.
        double mWaterPrice = getBidOrWfFloorPrice();//底价
        if (ecpm < mWaterPrice && "Facebook".equalsIgnoreCase(mBannerLoadName)) {
            ecpm = mWaterPrice;
            return true;
        }
        return false;
    }

    private void setBidPlatformId(String name) {
        // In bidding mode, AppLovin's own demand clears the extra parameters, and the exchange
        // adds its platform id under the parent platId. Any other network turns off direct data
        // reporting. When virtual ids were found for the child placement, it also enables bidding
        // reports per mVirIds.bidding and adds those ids.
        switch (name) {
            case "AppLovin":
                canReportData = true;
                extraReportParameter.clear();
                break;
            case "APPLOVIN_EXCHANGE":
                canReportData = true;
                extraReportParameter.put("platformId", getMaxExchangePlatId());
                extraReportParameter.put("isSubPlat", 3);
                extraReportParameter.put("pPlatId", adPlatConfig.platId);
                break;
            default:
                canReportData = false;
                if (mVirIds == null) {
                    canReportBidding = false;
                } else {
                    canReportBidding = mVirIds.bidding == 1;
                    extraReportParameter.put("platformId", mVirIds.platformId);
                    extraReportParameter.put("adzPlat", mVirIds.adzPlat);
                    extraReportParameter.put("adIdVals", mVirIds.virId);
                    extraReportParameter.put("isSubPlat", 3);
                    extraReportParameter.put("pPlatId", adPlatConfig.platId);
                }
                break;
        }
    }

    @Override
    public Integer getMaxExchangePlatId() {
        // The exchange platform id depends only on whether this adapter is bidding.
        return  isBidding()?871:805;
    }

    private void setWFPlatformId(String name) {
        // Waterfall counterpart: only AppLovin and its exchange report the request here, and other
        // networks just turn off data reporting. A failed waterfall load is reported in
        // onAdLoadFailed instead.
        switch (name) {
            case "AppLovin":
                canReportData = true;
                reportRequestAd();
                break;
            case "APPLOVIN_EXCHANGE":
                canReportData = true;
                extraReportParameter.put("platformId", getMaxExchangePlatId());
                extraReportParameter.put("isSubPlat", 3);
                extraReportParameter.put("pPlatId", adPlatConfig.platId);
                reportRequestAd();
                break;
            default:
                canReportData = false;
                break;
        }
    }

    @Override
    public void reportJhAdvPrice() {
        log( "reportJhAdvPrice isSdkRevenueCallback " + isSdkRevenueCallback() + " isSdkShowCallback " + isSdkShowCallback() + " maxRevenueAd " + maxRevenueAd);
        // Copies the field so the null check and the report use the same ad even if the delayed
        // revenue runnable replaces it.
        final MaxAd revenueAd = maxRevenueAd;
        // Runs at most once per revenue callback because the flag is cleared at once.
        // onAdDisplayed and the revenue runnable both call this, so whichever of the two arrives
        // second sends the report for the ZMaticooNetWorkName network.
        if (isSdkRevenueCallback()  && revenueAd != null) {
            setSdkRevenueCallback(false);
            String  maxNetWorkName = revenueAd.getNetworkName();
            // Other networks are reported straight from the revenue runnable, so only this network
            // is handled here.
            if(TextUtils.equals(maxNetWorkName, ZMaticooNetWorkName)){
               reportAdsRevenue(revenueAd);
            }

        }
    }

    /**
     * 直接上报价格新事件
     */
    private  void reportAdsRevenue(MaxAd ad){
        // Cleared here as well because the revenue runnable calls this method directly for
        // networks other than ZMaticooNetWorkName.
        setSdkRevenueCallback(false);
        AdsManager.getInstance().ecpmCallBack(adzConfig.adzType, ad.getRevenue());

        String maxBannerType=AdShowManager.getAdzPlatByName(ad.getNetworkName());
        // Price filter by network type. When it fails, no price event is sent, but the revenue
        // data below is still built and passed on with upload disabled.
        boolean isCanUploadRevenue= AdShowManager.canReportPurchase(ad.getRevenue(),maxBannerType,adzConfig.priceFilterMap);
        boolean isAppLovin = TextUtils.equals(ad.getNetworkName(), "AppLovin") || TextUtils.equals(ad.getNetworkName(), "APPLOVIN_EXCHANGE");
        // A real price may be reported once the display callback has arrived, or for any network
        // other than ZMaticooNetWorkName.
        boolean isReportPid=isSdkShowCallback()||!TextUtils.equals(ZMaticooNetWorkName, ad.getNetworkName());
        String reportPid= MaxAdRevenueHelper.getReportPid(ad, adzConfig,isBidding());//上报收益的分层Id

        if (isCanUploadRevenue && ad.getRevenue() > 0) {
            // Revenue scaled by one million; for example, 0.0015 becomes 1500 before formatting.
            String strEcmp = StringUtils.doubleToString(ad.getRevenue() * 1000000);
            if(!isReportPid){
                strEcmp="0";//ZMaticoo未展示时不上报价格
            }
            // AppLovin's own networks report through the base class. Others go through
            // MaxReportManager, keyed by the layered report pid.
            if (isAppLovin) {
                reportAdvPrice(strEcmp, 1);
            } else {
                MaxReportManager.getInstance().reportPrice(reportPid,strEcmp, mPid);
            }
            reportUnionAdvPrice(strEcmp);
        }
        // Built for every revenue event, filtered ones included. The second argument of
        // reportMaxAppPurchase decides whether it counts as uploadable.
        AdRevenueReporter.AdRevenueData adRevenueData = new AdRevenueReporter.AdRevenueData(
                ad.getRevenue(), adPlatConfig.platId, adzConfig.adzCode, ad.getNetworkName());
        adRevenueData.setInvalidRevenue(!isSdkShowCallback());//未收到展示回调时标记为无效收益

        adRevenueData.setPrecisionTypeStr(ad.getRevenuePrecision());//价格精度标签
        adRevenueData.setCreativeIdPrimary(creativeId);//原始creativeId
        adRevenueData.setRotaMessage(adzConfig.setId,adzConfig.flowGroupId,adzConfig.rotaId);//自带轮询数据
        adRevenueData.setSecond_price_max(getMaxSecondPrice());
        adRevenueData.setSecond_price_backup(getMaxSecondPriceBackUp());
        if (isAppLovin) {
            adRevenueData.setCreativeId(creativeId);
        } else {
            adRevenueData.setCreativeId(MaxReportManager.getInstance().getCreativeId(reportPid));
        }

        AdRevenueReporter.getInstance().reportMaxAppPurchase(adRevenueData, isCanUploadRevenue && isReportPid);
        // Clears the display flag so the next ad's revenue waits for its own display callback.
        setSdkShowCallback(false);
    }

    /**
     * One shared instance that every startShowAd posts to the UI thread.
     */
    private Runnable showBannerRunnable=new Runnable() {
        @Override
        public void run() {
            showBannerView();
        }
    };
    @Override
    public void startShowAd() {
        log( " startShowAd ");
        // ctx must be an Activity, or the cast throws. When the Activity is finishing, nothing is
        // shown and no notification is sent.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        // Saves this load's price, losing price and losing platform under the child placement
        // resolved in onAdLoaded, before the view is attached.
        MaxReportManager.getInstance().saveBiddingPrice(childPlacementId, getAdPrice(), getLosePrice(), getLosePlat());

        ((Activity) ctx).runOnUiThread(showBannerRunnable);
    }

    @Override
    public void onFinishClearCache() {
        log( " onFinishClearCache  ");
        // Detaches the view from the root, drops the listener so no more callbacks reach this
        // adapter, then destroys the view.
        if (rootView != null && bannerAdView != null) {
            rootView.removeView(bannerAdView);
        }
        if (bannerAdView != null) {
            bannerAdView.setListener(null);
            bannerAdView.destroy();
            bannerAdView.removeAllViews();
        }
    }

    @Override
    public boolean isCacheRequest() {
        return false;
    }

    @Override
    public void onPause() {
        // Hides the view rather than destroying it, so onResume can show the same view again.
        if (bannerAdView != null) {
            bannerAdView.setVisibility(View.GONE);
        }
    }

    @Override
    public double getSDKPrice() {
        return ecpm;
    }

    @Override
    public void onResume() {
        if (bannerAdView != null) {
            bannerAdView.setVisibility(View.VISIBLE);
        }
    }

    private void showBannerView() {
        RelativeLayout.LayoutParams adParams;
        // mBannerHeight was computed when the view was created, so only the width follows the
        // current orientation: full width in portrait, 360 dp in landscape.
        boolean isPortrait = ctx.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        if (isPortrait) {
            adParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mBannerHeight);
        } else {
            adParams = new RelativeLayout.LayoutParams(CommonUtil.dp2px(ctx, 360.0f), mBannerHeight);
        }
        adParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        // Ads served by the two Google networks get an extra bottom margin from AdShowManager.
        if ("Google Admob".equalsIgnoreCase(mBannerLoadName) || "Google Ad Manager".equalsIgnoreCase(mBannerLoadName)) {
            adParams.bottomMargin = AdShowManager.getAdmobBannerBottomMargin();
        }
        // A View can have only one parent, and addView throws if it already has one, so the view
        // is detached first. This lets the same loaded view be shown again.
        if (bannerAdView != null) {
            if (bannerAdView.getParent() != null) {
                ((ViewGroup) bannerAdView.getParent()).removeView(bannerAdView);
            }
        }
        addAdView(bannerAdView, adParams);
        notifyShowAd();
        // 针对api 广告单元 在展示成功回调时 上报网络展示
        tryReportApiAdsShow();
    }

    /**
     * Child placement resolved from the serving network in onAdLoaded. startShowAd uses it to save
     * bid prices, and tryReportApiAdsShow uses it for show reporting.
     */
    private String childPlacementId;

    @Override
    public boolean startRequestAd() {
      // Only the first comma-separated id is used as the MAX ad unit id.
      final String[] adidStrings = adPlatConfig.adIdVals.split(",");
      if (adidStrings.length < 1) {
            return false;
            }
        final String pid = adidStrings[0];
        log("广告开始 pid : " + pid);
        if (TextUtils.isEmpty(pid)) {
            return false;
        }
        if (ctx == null || ((Activity) ctx).isFinishing()) {
                    return false;
                        }
        // The request fails whenever AdSdkRegistry.InitAtRequest returns false.
        if (!AdSdkRegistry.getInstance().InitAtRequest()) {
                    return false;
                        }
        // While the SDK is not yet initialized, a request only starts initialization with the max
        // mediation provider and then fails. A later request can load once initialization has
        // finished.
        if (!AdSdkRegistry.getInstance().isInit()) {
                    AdSdkRegistry.getInstance().getApplovinSdk(ctx).setMediationProvider("max");
        AdSdkRegistry.getInstance().initSDK(ctx, "",null);
            return false;
                }
                //判断是否需要重新请求
        setCreativeId("");
            isLoadBack = false;
            ecpm = 0f;
            adNetWorkName = "";
                // With the same unit id and an existing view, it reapplies the floor and reloads,
                // keeping the listeners and height. A new id builds a fresh view below.
                if (bannerAdView != null && TextUtils.equals(pid, mPid)) {
            backFloorPriceToMax(bannerAdView);
                    bannerAdView.loadAd();
                    } else {
            mPid = pid;
            bannerAdView = new MaxAdView(pid, (Activity) ctx);
            // The creative id from the review listener is what revenue reports use for AppLovin
            // networks.
            bannerAdView.setAdReviewListener(new MaxAdReviewListener() {
                @Override
                public void onCreativeIdGenerated(@NonNull String creativeId,@NonNull MaxAd ad) {
                    log("creativeId:"+creativeId);
                    setCreativeId(creativeId);
                }
            });

            bannerAdView.setListener(new MaxAdViewAdListener() {
                @Override
     public void onAdLoaded(final MaxAd ad) {
                    log( " Banner onAdLoaded : ");
            if (isLoadBack) {
                            return;
                                     }
                            isLoadBack = true;

                            if (ad.getNetworkName() != null) {
                mBannerLoadName = ad.getNetworkName();
                            }
                log( " Banner Loaded name : " + mBannerLoadName + " pid "+ad.getNetworkPlacement());

                //pid获取真实-为了判断是否参与bidding
                childPlacementId = BiddingReportManager.getInstance().getMaxBiddingReportPid(mBannerLoadName,ad.getNetworkPlacement(),adzConfig,mPid,isBidding());
                //初始化vid数据结构
                mVirIds = BiddingReportManager.getInstance().getMaxVirIdsByUnitid(childPlacementId ,mPid);
                // ecpm starts as the raw revenue of the loaded ad.
                ecpm = ad.getRevenue();
                // isErrorMetaPrice runs first and may raise ecpm to the floor, so the <= 0 test
                // sees the corrected value. For example, revenue 0 from another network reports a
                // fill event and sets adNetWorkName. The event always carries the raw revenue.
                if (isErrorMetaPrice() || ecpm <= 0) {
                    //没有价格或价格异常时上报填充事件
                    reportFilledValueEvent(mBannerLoadName, childPlacementId , ad.getRevenue());
                    adNetWorkName = mBannerLoadName;
                            }
                MaxPriceBean maxPriceBean;
                // Bidding passes ecpm to the success callback and reports a bid success, while
                // waterfall only notifies success. Both attach the price bean before notifying.
                if (isBidding()) {
                    setBidPlatformId(mBannerLoadName);
                    maxPriceBean =getMaxPriceBean(ad, mVirIds,ad.getRevenue());
                    setMaxPriceMessage(maxPriceBean);
                    //成功参与竞价-回掉
                    notifyRequestAdSuccess(ecpm);

                    //拿到竞价-填充事件
                    reportUnionBidRequestSuccess(ecpm);

                                } else {
                    setWFPlatformId(mBannerLoadName);
                    maxPriceBean =getMaxPriceBean(ad, mVirIds,ad.getRevenue());
                    setMaxPriceMessage(maxPriceBean);
                    //成功参与瀑布流-回掉
                    notifyRequestAdSuccess();
                                }
                // Runs in both modes, using the success platform from the price bean.
                reportMaxBidPriceRequestSuccess(maxPriceBean.getMaxPriceSuccessPlat(),childPlacementId ,mPid);
                            }

                @Override
     public void onAdLoadFailed(String adUnitId, MaxError error) {

                    log( " Banner onAdLoadFailed code: " + error.getCode() + " msg: " + error.getMessage() );

            // As in onAdLoaded, only the first result of a request counts. Clearing the map drops
            // parameters left from an earlier load, and a waterfall request is reported here
            // because setWFPlatformId never ran.
            if (isLoadBack) {
                return;
                            }
                            isLoadBack = true;
            extraReportParameter.clear();
            if (!isBidding()) {
                reportRequestAd();
                            }
                            notifyRequestAdFail("" + error.getCode());
                        }

                        @Override
     public void onAdClicked(MaxAd ad) {
                    log( " Banner onAdClicked : ");
            notifyClickAd();
                        }

                        @Override
     public void onAdExpanded(MaxAd ad) {
                    log( " Banner onAdExpanded : ");
                        }

                        @Override
     public void onAdCollapsed(MaxAd ad) {
                    log( " Banner onAdCollapsed : ");
                        }
                        //用于展示成功后调用
                        @Override
     public void onAdDisplayed(MaxAd ad) {
                    log( " Banner onAdDisplayed : ");

                            // Marks the display so reportJhAdvPrice can send a ZMaticooNetWorkName
                            // price if the delayed revenue callback already arrived.
                            setSdkShowCallback(true);
                            reportJhAdvPrice();
                            }

                        @Override
     public void onAdHidden(MaxAd ad) {
                    log( " Banner onAdHidden : ");
                            notifyCloseAd();
                        }

                        @Override
     public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                    log( " Banner onAdDisplayFailed : ");
                            notifyShowAdError(error.getCode(),error.getMessage());
                        }
                    });

            bannerAdView.setRevenueListener(new MaxAdRevenueListener() {
                /**
                 * 收益回调延迟2秒后处理
                 */
                @Override
      public void onAdRevenuePaid(@NonNull MaxAd ad) {
                    log("onAdRevenuePaid "+ad);
          // Posts on mHandler with a 2000 ms delay. The flag and the stored ad are set first, so
          // reportJhAdvPrice sees them when called.
          mHandler.postDelayed(new Runnable() {
                     @Override
                     public void run() {
                         setSdkRevenueCallback(true);
                         maxRevenueAd=ad;
                         if(ad!=null){
                             // For ZMaticooNetWorkName, the price waits for the display callback,
                             // and onAdDisplayed reports it if it comes later. Other networks
                             // report at once, with the revenue marked invalid when no display was
                             // seen.
                             if(TextUtils.equals(ad.getNetworkName(), ZMaticooNetWorkName)){
                                 //ZMaticoo广告缓存返回，收益回传
                                 if(isSdkShowCallback()){
                                     reportJhAdvPrice();
                                 }
                             }else {
                                 //非ZMaticoo直接检测收益
                                 log( "缓存平台非Zmaticoo 直接上报价格新事件");
                                 reportAdsRevenue(ad);
                             }
                         }
                     }
                 },2000);
                }
            });
            // Adaptive banner height in dp, taken from the Activity width in portrait or a 360 dp
            // width in landscape, then converted to pixels for the layout params.
            int bannerHeight;
            boolean isPortrait = ctx.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
            if (isPortrait) {
                bannerHeight = MaxAdFormat.BANNER.getAdaptiveSize((Activity) ctx).getHeight();
            } else {
                bannerHeight = MaxAdFormat.BANNER.getAdaptiveSize(360, ctx).getHeight();
            }
            mBannerHeight = AppLovinSdkUtils.dpToPx(ctx, bannerHeight);
            //启用自适应横幅广告
            bannerAdView.setExtraParameter("adaptive_banner", "true");

            backFloorPriceToMax(bannerAdView);

            // Passes the new view and ad zone config to AmazonBannerHelper before the first load.
            AmazonBannerHelper.getInstance().addMaxAmazonBanner(ctx, adzConfig, bannerAdView);

            bannerAdView.loadAd();
                    }
        // Auto-refresh is stopped after every request, so a new banner only comes from the next
        // startRequestAd.
        stopBannerRefresh();

        // Request reporting follows the mode: child and union bid requests when bidding, a union
        // request otherwise.
        if(isBidding()){
                        reportChildBidRequest();
            reportUnionBidRequest();
                    }else{
            reportUnionRequest();
                       }
        setRotaRequestTime();
        return true;
                }

    /**
     * 停止横幅广告的自动刷新
     */
    private void stopBannerRefresh(){
        if(bannerAdView != null){
            bannerAdView.setExtraParameter("allow_pause_auto_refresh_immediately", "true");
            bannerAdView.stopAutoRefresh();
        }
    }

    public void backFloorPriceToMax(MaxAdView adView){
        // The floor is pushed to MAX only when no special banner floor config applies and
        // customParams has SetMaxIdPrice equal to "1". A missing value defaults to "0", which
        // leaves the floor unset.
        if(!isSpecialBannerFloorPriceConfig()){
            String isSetFloorPrice= StringUtils.toStringOrDefault(adzConfig.customParams.get("SetMaxIdPrice"),"0");
            if (TextUtils.equals(isSetFloorPrice,"1")) {
                BannerFloorPriceHelper.setBannerBackFloorPriceToMax(adView, getBidOrWfFloorPrice());
            }
        }
    }

    /**
     * 针对api 请求的广告位 当展示时 上报网络展示
     */
    private void tryReportApiAdsShow(){
        // Fields are copied to locals so the checks and the report use one set of values. Only
        // virtual ids whose real plat id is 528 are reported.
        final AdConfig2 localdata = mVirIds;
        if (localdata == null || DeviceInfo.getRealPlatId(localdata.platformId) != 528) {
            return;
        }
        final String pid=childPlacementId;
        final String myPid=mPid;
        if (TextUtils.isEmpty(pid)||TextUtils.isEmpty(myPid)) {
            return;
        }
        log(" tryReportApiAdsShow childPlacementId "+pid+" pid "+myPid);
        MaxReportManager.getInstance().reportShowAd(pid,"", myPid);
    }

    private void log(String content) {
    }
}
