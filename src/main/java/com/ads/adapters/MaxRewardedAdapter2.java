/*
 * Wraps an AppLovin MAX rewarded ad as a rewarded-video adapter. startRequestAd takes the first id
 * from adIdVals and starts the SDK. Once it is ready, it either reuses a loaded instance stored in
 * MaxAdsCache under that id or creates and loads a new one. When a request times out mid-load,
 * requestC2STimeOut parks the live instance in that cache so a later request for the same id can
 * take it. SDK display, click, reward and failure callbacks go straight to the base class's notify
 * methods. The load and revenue callbacks run delayed main-thread tasks that work out the child
 * placement, price, creative id and extra report parameters.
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
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdReviewListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.jh.bean.MaxPriceBean;

import java.util.HashMap;
import java.util.Map;

import app.util4.StringUtils;
import config.AdConfig2;
import config.AdPlatConfig;
import config.VideoAdConfig;
import ads.callback.RewardedVideoListener;
import ads.report.MaxReportManager;
import ad.policy.AdRevenueReporter;
import ad.policy.AdShowManager;
import ad.policy.BiddingReportManager;

public class MaxRewardedAdapter2 extends BaseRewardVideoAdapter {


  public final static int ADPLAT_C2S_ID = 859;

  private String mPid;
  private MaxRewardedAd rewardedAd;
  private boolean isStartLoad;
  private boolean isCacheInstance;
  /**
   * Looked up from the child placement in notifyAdLoad; when null, setBidPlatformId's default
   * branch adds nothing and turns bidding reporting off.
   */
  private AdConfig2 mVirIds = null;
  /**
   * Reset to 0 before each fresh load and then set from the loaded ad's revenue; isErrorMetaPrice
   * may raise it to floorPrice.
   */
  private double ecpm = 0;
  /**
   * Cleared at the start of each request and filled by setBidPlatformId once the loaded network is
   * known.
   */
  private volatile HashMap<String, Object> extraReportParameter = new HashMap<>();

  /**
   * Only assigned when the loaded price was zero or below or was replaced by the floor, so it is
   * not updated for normally priced loads.
   */
  private String adNetWorkName = "";
  private String childPlacementId;
  /**
   * Holds the cache wrapper when a timed-out ad is parked before its creative id exists, so the
   * review listener set in loadAd can pass the id on once it arrives.
   */
  private MaxAdReviewListener maxCreativeIdListener;

  /**
   * On each paid impression, the revenue goes to AdsManager as eCPM. If the price filter allows it
   * and the revenue is positive, the revenue times 1,000,000 is also reported as a price string:
   * for example, 0.0025 gives about 2500. That price goes through reportAdvPrice for AppLovin's
   * own networks or to MaxReportManager under the mapped pid otherwise.
   */
  public MaxAdRevenueListener maxAdRevenueListener = new MaxAdRevenueListener() {
    @Override
    public void onAdRevenuePaid(MaxAd ad) {
      log("onAdRevenuePaid ad " + ad);
      if(ad != null){
        double singleShowPrice = ad.getRevenue();
        log("onAdRevenuePaid  singleShowPrice：" + singleShowPrice);
        AdsManager.getInstance().ecpmCallBack(adzConfig.adzType,ad.getRevenue());
        String networkName = ad.getNetworkName();
        // Both "AppLovin" and "APPLOVIN_EXCHANGE" count as the primary platform; any other name,
        // including null, does not.
        boolean isPrimaryPlatform = TextUtils.equals(networkName, "AppLovin");
        isPrimaryPlatform = TextUtils.equals(networkName,"APPLOVIN_EXCHANGE")? true : isPrimaryPlatform;
        boolean canReport = AdShowManager.canReportPurchase(ad.getRevenue(), AdShowManager.getAdzPlatByName(networkName),adzConfig.priceFilterMap);
        String pid = MaxAdRevenueHelper.getReportPid(ad, adzConfig,isBidding());
        if (canReport && ad.getRevenue() > 0) {
          String price = StringUtils.doubleToString(ad.getRevenue() * 1000000);
          if(isPrimaryPlatform){
            reportAdvPrice(price,1);
          }else{
            MaxReportManager.getInstance().reportPrice(pid, price, mPid);
          }
          reportUnionAdvPrice(price);
        }
        // The revenue record is built for every paid ad whether or not the price report above ran,
        // and canReport is passed along with it.
        AdRevenueReporter.AdRevenueData data = new AdRevenueReporter.AdRevenueData(ad.getRevenue(), adPlatConfig.platId, getNewEventAdzCode(), networkName,getIntToVideoDefault(),isVideoToInt() ? 1 : -1) ;
        data.setPrecisionTypeStr(ad.getRevenuePrecision());
        reportMaxValue(data,isPrimaryPlatform,pid,canReport);
      }
    }
  };

  /**
   * Values are read when the task runs two seconds later on the main thread, not when the revenue
   * was paid, so a creative id or second price set in the meantime is included.
   */
  private void reportMaxValue(AdRevenueReporter.AdRevenueData adsRevenueBean, boolean primaryPlatform, String pid,boolean canReportPurchase) {
    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
      @Override
      public void run() {
          adsRevenueBean.setCreativeIdPrimary(creativeId);
          adsRevenueBean.setRotaMessage(adzConfig.setId,adzConfig.flowGroupId, adzConfig.rotaId);
          adsRevenueBean.setSecond_price_max(getMaxSecondPrice());
          adsRevenueBean.setSecond_price_backup(getMaxSecondPriceBackUp());
          // The primary platform uses the adapter's own creative id; other networks use the id
          // MaxReportManager stored under the report pid.
          if(primaryPlatform){
            adsRevenueBean.setCreativeId(creativeId);
          }else{
            String creativeId = MaxReportManager.getInstance().getCreativeId(pid);
            adsRevenueBean.setCreativeId(creativeId);
          }
        AdRevenueReporter.getInstance().reportMaxAppPurchase(adsRevenueBean,canReportPurchase);
      }
    },2000);

  }

  /**
   * Has a side effect on ecpm before returning true. For example, ecpm 0.5 with floorPrice 1.2 on
   * the matched network leaves ecpm at 1.2. Any other network, or a price at or above the floor,
   * returns false and leaves ecpm unchanged.
   */
  private boolean isErrorMetaPrice(String networkName){
    if(ecpm < floorPrice && "Facebook".equalsIgnoreCase(networkName)){
      //Facebook价格低于底价时，用底价填充
      ecpm = floorPrice;
      return true;
    }else{
      return false;
    }
  }

  /**
   * Picks the report fields by the loaded network name. The exchange name reports under
   * getMaxExchangePlatId with the parent plat id. The plain AppLovin name adds nothing. Any other
   * network reports through mVirIds, whose bidding flag sets canReportBidding.
   */
  private void setBidPlatformId(String adapterClass) {
    switch (adapterClass) {
      case "APPLOVIN_EXCHANGE":
        extraReportParameter.put("platformId", getMaxExchangePlatId());
        extraReportParameter.put("isSubPlat", 3);
        extraReportParameter.put("pPlatId", adPlatConfig.platId);
        canReportData = true;
        break;
      case "AppLovin":
        canReportData = true;
        break;
      default:
        canReportData = false;
        if(mVirIds == null){
          canReportBidding = false;
          return;
        }
        canReportBidding = (mVirIds.bidding == 1);
        extraReportParameter.put("platformId", mVirIds.platformId);
        extraReportParameter.put("adzPlat", mVirIds.adzPlat);
        extraReportParameter.put("adIdVals", mVirIds.virId);
        extraReportParameter.put("isSubPlat", 3);
        extraReportParameter.put("pPlatId", adPlatConfig.platId);
        break;
    }
  }

  public MaxRewardedAdapter2(Context context, VideoAdConfig config, AdPlatConfig adPlatConfig, RewardedVideoListener listener) {
    super(context, config, adPlatConfig, listener);
  }

  private void log(String msg) {
  }


  @Override
  public boolean isLoaded() {
    boolean isReady = rewardedAd != null && rewardedAd.isReady();
    if (isReady) {
      log(" isLoad true : ");
      return true;
    } else {
      return false;
    }
  }

  /**
   * True only while a parked instance for the first configured id exists in MaxAdsCache and has
   * not finished loading; an empty id or no cache entry gives false.
   */
  @Override
  public boolean isRequestingC2SInstanceAds() {
    log("isRequestingC2SInstanceAds");
    String adIdVal = adPlatConfig.adIdVals;
    String[] adIds = adIdVal.split(",");
    if(adIds.length < 1){
      return false;
    }
    String placementId = adIds[0];
    if (TextUtils.isEmpty(placementId)) {
      return false;
    }
    MaxTimeOutAdWrapper maxAds = MaxAdsCache.getMaxAds(placementId);
    if (maxAds == null) {
      return false;
    }
    return !maxAds.isLoadAds();
  }



  /**
   * A timed-out instance is left untouched because requestC2STimeOut may have handed it to
   * MaxAdsCache; otherwise the listener is detached and the reference dropped.
   */
  @Override
  public void onFinishClearCache() {
    log(" onFinishClearCache");
    if (rewardedAd != null && !isTimeOut) {
      rewardedAd.setListener(null);
      rewardedAd = null;
    }
  }

  /**
   * Only a request that reached loadAd and created an instance is parked, together with its
   * rotation start time. Without a creative id yet, the wrapper becomes maxCreativeIdListener so
   * the id generated later reaches it.
   */
  @Override
  public void requestC2STimeOut() {
    boolean isRequestAd = isStartLoad && rewardedAd != null;
    log("requestC2STimeOut isStartLoad " + isStartLoad +" rewardedAd " + rewardedAd);
    if (isRequestAd) {
      MaxTimeOutAdWrapper cacheItem = new MaxTimeOutAdWrapper(mPid, rewardedAd);
      cacheItem.setStartRotaRequestTime(getStartRotaRequestTime());
      if(!TextUtils.isEmpty(creativeId)){
        cacheItem.setCreativeId(creativeId);
      }else{
        maxCreativeIdListener = cacheItem;
      }
      MaxAdsCache.putMaxAds(mPid, cacheItem);
    }
  }

  /**
   * Returning true only means initialisation was started; the load or cache reuse happens in
   * onInitSucceed. False means a missing id, a finishing activity, or the registry declining init
   * at request time.
   */
  @Override
  public boolean startRequestAd() {
    if(extraReportParameter.size() > 0){
      extraReportParameter.clear();
    }
    String allId = adPlatConfig.adIdVals;
    String[] ids = allId.split(",");
    if(ids.length < 1){
      return false;
    }
    mPid = ids[0];
    log("广告开始 pid : " + mPid);
    if (TextUtils.isEmpty(mPid)) {
      return false;
    }
    // ctx must be an Activity here and in the callbacks below, or the cast throws.
    if (ctx == null || ((Activity) ctx).isFinishing()) {
      return false;
    }
    boolean isInit = AdSdkRegistry.getInstance().InitAtRequest();
    if (!isInit) {
      return false;
    }
    AdSdkRegistry.getInstance().getApplovinSdk(ctx).setMediationProvider("max");
    AdSdkRegistry.getInstance().initSDK(ctx, "", new AppBaseInitManager.InitListener() {
      @Override
      public void onInitSucceed(Object result) {
        log("onInitSucceed");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
          return;
        }
        // After a timeout nothing is loaded. A cache entry that is still loading, or holds no ad,
        // matches neither branch, so no load is started.
        if (!isTimeOut) {
          MaxTimeOutAdWrapper maxAds = MaxAdsCache.getMaxAds(mPid);
          if (maxAds == null) {
            loadAd();
          } else if (maxAds.isLoadAds() && maxAds.getRewardedAd() != null) {
            log("存在缓存，直接使用");
            isCacheInstance = true;
            setStartRotaRequestTime(maxAds.getStartRotaRequestTime());
            MaxAdsCache.removeMaxAds(mPid);
            rewardedAd = maxAds.getRewardedAd();
            rewardedAd.setListener(maxRewardedAdListener);
            rewardedAd.setRevenueListener(maxAdRevenueListener);
            if(!TextUtils.isEmpty(maxAds.getCreativeId())){
              setCreativeId(maxAds.getCreativeId());
            }else{
              // The creative id was not generated yet, so a listener is registered on the wrapper
              // to receive it later.
              maxAds.setMaxAdReviewListener(new MaxAdReviewListener() {
                @Override
                public void onCreativeIdGenerated(@NonNull String s, @NonNull MaxAd maxAd) {
                  setCreativeId(s);
                }
              });
            }

            notifyAdLoad(maxAds.getAdInfo());
          }
        }
      }

      @Override
      public void onInitFail(Object result) {
        log("onInitFail");
      }
    });
    return true;

  }

  /**
   * The winning price, lose price and lose platform are saved under childPlacementId before the
   * show is posted to the UI thread, where readiness is checked again.
   */
  @Override
  public void startShowAd() {
    log("startShowAd");
    if (ctx == null || (((Activity) ctx).isFinishing())) {
      return;
    }
    MaxReportManager.getInstance().saveBiddingPrice(childPlacementId, getAdPrice(), getLosePrice(), getLosePlat());
    ((Activity) ctx).runOnUiThread(new Runnable() {

      @Override
      public void run() {
        if (rewardedAd != null && rewardedAd.isReady()) {
          rewardedAd.showAd((Activity) ctx);
        }
      }
    });
  }

  /**
   * isStartLoad marks that an instance now exists for requestC2STimeOut. The listeners, retry
   * rules and floor price are attached before rewardedAd.loadAd, and the request reports follow
   * it.
   */
  private void loadAd() {
    isStartLoad = true;
    rewardedAd = MaxRewardedAd.getInstance(mPid, (Activity) ctx);
    AmazonBannerHelper.getInstance().addMaxAmazonVideo(ctx,adzConfig,rewardedAd);
    ecpm = 0;
    // The creative id is kept locally and also forwarded to the cache wrapper if this instance was
    // parked after a timeout.
    rewardedAd.setAdReviewListener(new MaxAdReviewListener() {
      @Override
      public void onCreativeIdGenerated(@NonNull String s, @NonNull MaxAd maxAd) {
        log("creativeId:"+s);
        setCreativeId(s);
        if (maxCreativeIdListener != null) {
          maxCreativeIdListener.onCreativeIdGenerated(s, maxAd);
        }
      }
    });
    rewardedAd.setListener(maxRewardedAdListener);
    rewardedAd.setRevenueListener(maxAdRevenueListener);
    setAutoRetry();
    backFloorPriceToMax(rewardedAd);
    rewardedAd.loadAd();
    setRotaRequestTime();
    reportChildBidRequest();
    reportUnionBidRequest();
  }

  private void setAutoRetry() {
    if (rewardedAd != null) {
      BannerFloorPriceHelper.setVideoAutoRetry(adzConfig.reqOpzRule,adzConfig.customParams, rewardedAd, adPlatConfig,adzConfig.adzCode);
    }
  }

  /**
   * After 500 ms on the main thread, the ad's network name, with null treated as empty, and its
   * placement are mapped to a child placement and virtual ids. The revenue becomes ecpm and
   * success is reported with that price before the second-price data is recorded. A null ad is
   * ignored.
   */
  private void notifyAdLoad(MaxAd maxAd) {
    log("notifyAdLoad");
    if (maxAd == null) {
      return;
    }
    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
      @Override
      public void run() {

        String adapterClass = "";
        if (maxAd.getNetworkName() != null) {
          adapterClass = maxAd.getNetworkName();
        }
        childPlacementId = BiddingReportManager.getInstance().getMaxBiddingReportPid(adapterClass, maxAd.getNetworkPlacement(), adzConfig, mPid, isBidding());
        mVirIds = BiddingReportManager.getInstance().getMaxVirIdsByUnitid(childPlacementId, mPid);
        log(" Video Loaded name : " + adapterClass + " pid " +maxAd.getNetworkPlacement()+ " mVirIds " + mVirIds);

        ecpm = maxAd.getRevenue();
        // isErrorMetaPrice runs first and may change ecpm before the <= 0 check. For example,
        // revenue 0 with floor 0.8 on the matched network reports success at 0.8. Revenue 0 on any
        // other network stays 0, yet both trigger the filled-value report.
        if(isErrorMetaPrice(adapterClass) || ecpm <= 0){
          reportFilledValueEvent(adapterClass,childPlacementId, maxAd.getRevenue());
          adNetWorkName = adapterClass;
        }

        setBidPlatformId(adapterClass);
        notifyRequestAdSuccess(ecpm);
        reportUnionBidRequestSuccess(ecpm);
        MaxPriceBean maxPriceBean = AdShowManager.getInstance().getMaxPriceBean(maxAd, adzConfig,isBidding(),getMaxPricePlatId(mVirIds),getMaxPriceAdzPlat(mVirIds),maxAd.getRevenue());
        setMaxPriceSuccessPlat(maxPriceBean.getMaxPriceSuccessPlat());
        setSecondPriceMax(maxPriceBean.getSecondBidPrice(),maxPriceBean.getSecondBidPriceBackUp(),maxPriceBean.getPriceAdzPlat());
        reportMaxBidPriceRequestSuccess(maxPriceBean.getMaxPriceSuccessPlat(),childPlacementId, mPid);
      }
    }, 500);
  }

  /**
   * Forwards SDK callbacks to the base class; a reward sends completion first, then a reward
   * notice with an empty name.
   */
  public MaxRewardedAdListener maxRewardedAdListener = new MaxRewardedAdListener() {

    @Override
    public void onAdDisplayed(MaxAd ad) {
      log(" onAdDisplayed");
      notifyVideoStarted();
    }

    @Override
    public void onAdHidden(MaxAd ad) {
      log(" onAdHidden");
      notifyCloseVideoAd();
    }

    @Override
    public void onAdClicked(MaxAd ad) {
      log("  onAdClicked : ");
      notifyClickAd();
    }

    @Override
    public void onAdLoadFailed(String s, MaxError error) {
      log("onAdLoadFailed: " + error.getMessage());
      notifyRequestAdFail(error.getMessage());
    }

    @Override
    public void onAdLoaded(MaxAd maxAd) {
      log(" onAdLoaded");
      notifyAdLoad(maxAd);
    }

    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError error) {
      log("  onAdDisplayFailed : ");
      notifyShowAdError(error.getCode(), error.getMessage());
    }

    @Override
    public void onUserRewarded(MaxAd ad, MaxReward reward) {
      log(" onUserRewarded");
      notifyVideoCompleted();
      notifyVideoRewarded("");
    }

  };

  /**
   * The bid or waterfall floor is applied only when the custom param SetMaxIdPrice is "1"; a
   * missing value defaults to "0" and leaves the floor unset.
   */
  public void backFloorPriceToMax(MaxRewardedAd mMaxAd) {
    Map customParamsMap = adzConfig.customParams;
    String isUse = StringUtils.toStringOrDefault(customParamsMap.get("SetMaxIdPrice"), "0");
    if(TextUtils.equals(isUse,"1")){
      BannerFloorPriceHelper.setVideoBackFloorPriceToMax(mMaxAd, getBidOrWfFloorPrice());
    }
  }

  /**
   * Returns the field itself, so the clear at the start of each request is visible to anyone
   * holding the map.
   */
  @Override
  public HashMap<String, Object> getExtraReportParameter() {
    return extraReportParameter;
  }

  @Override
  public Integer getMaxExchangePlatId() {
    return 871;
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
  public boolean isCanReportWFUserValueGroup() {
    return false;
  }
}
