/*
 * Wraps a LevelPlay rewarded ad in the base reward-video adapter flow. startRequestAd splits
 * adIdVals into an app key and a unit id and asks LevelPlayManager to initialize the SDK; once
 * that succeeds, loadIronAds builds a rewarded ad with an optional bid floor and starts loading
 * it. The shared listener reads the serving network and revenue from each callback, sets
 * canReportData from whether that network is LevelPlay's main platform, and forwards lifecycle
 * events to the base notify methods. startShowAd saves bidding prices, registers an impression
 * listener that reports revenue once per show, and then shows the ad on the UI thread. ecpm and
 * adNetWorkName are reset on every load and read back through getSDKPrice and getAdNetworkName.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.adv.core.AdsManager;
import com.unity3d.mediation.LevelPlayAdError;
import com.unity3d.mediation.LevelPlayAdInfo;
import com.unity3d.mediation.impression.LevelPlayImpressionData;
import com.unity3d.mediation.rewarded.LevelPlayReward;
import com.unity3d.mediation.rewarded.LevelPlayRewardedAd;
import com.unity3d.mediation.rewarded.LevelPlayRewardedAdListener;

import ad.policy.AdRevenueReporter;
import ad.policy.BiddingReportManager;
import ad.policy.LogUtil;
import ads.report.IronsourceReportManager;
import app.util4.StringUtils;
import config.AdConfig2;
import config.AdPlatConfig;
import config.VideoAdConfig;
import ads.callback.RewardedVideoListener;

public class LevelPlayRewardAdapter extends BaseRewardVideoAdapter {
    public static final int ADPLAT_ID = 734;
    private static final String META_NETWORK = "facebook";

    /**
     * A new ad object is built on every load and dropped by onFinishClearCache, so isLoaded and
     * startShowAd only see the most recent request.
     */
    private LevelPlayRewardedAd mRewardedAd;
    private String unitId;
    /**
     * Set by parseAdInfo from the serving network and instance, and used as the key for price
     * saving and for reports on networks that are not the main platform.
     */
    private String childPlacementId;
    private AdConfig2 mVirIds = null;

    /**
     * Reset to empty on each load and set only when the Meta floor correction applies, so for
     * other networks getAdNetworkName returns an empty string.
     */
    private String adNetWorkName = "";
    private double ecpm = 0;

    public LevelPlayRewardAdapter(Context context, VideoAdConfig videoAdConfig, AdPlatConfig adPlatConfig, RewardedVideoListener rewardedVideoListener) {
        super(context, videoAdConfig, adPlatConfig, rewardedVideoListener);
    }

    // Meta 返回的价格低于配置底价时，以底价作为 ecpm
    private boolean isErrorMetaPrice(String adNetWorkName) {
        // Only Meta results are raised to the configured floor. For example, with price 0.5 a Meta
        // revenue of 0.3 becomes 0.5 and the method returns true, while a 0.3 from any other
        // network is left as is.
        if (ecpm < adPlatConfig.price && META_NETWORK.equalsIgnoreCase(adNetWorkName)) {
            ecpm = adPlatConfig.price;
            return true;
        }
        return false;
    }

    /**
     * Guards the impression callback so that revenue is reported at most once for each startShowAd
     * call.
     */
    private boolean isReportPrice = false;

    private void loadIronAds() {
        // Clears the price and network of an earlier load so they do not carry over into this
        // request.
        ecpm = 0;
        adNetWorkName = "";

        LevelPlayRewardedAd.Config.Builder config = new LevelPlayRewardedAd.Config.Builder();
        if (adPlatConfig.price > 0) {
            // The floor sent to the SDK is the configured price times 1000, so a price of 0.002
            // becomes 2.0. When the price is zero or negative, no floor is set.
            double maxChargePrice = adPlatConfig.price * 1000;
            config.setBidFloor(maxChargePrice);
        }
        LevelPlayRewardedAd.Config configBuild = config.build();
        mRewardedAd = new LevelPlayRewardedAd(unitId, configBuild);
        // The listener is attached before loadAd so that load callbacks reach this adapter.
        mRewardedAd.setListener(levelPlayRewardedAdListener);
        // Records the request time and reports the request before the load starts.
        setRotaRequestTime();
        reportUnionRequest();
        mRewardedAd.loadAd();
    }

    public LevelPlayRewardedAdListener levelPlayRewardedAdListener = new LevelPlayRewardedAdListener() {
        @Override
        public void onAdLoaded(@NonNull LevelPlayAdInfo ad) {
            log(" onAdLoaded ");
            // Drops callbacks that arrive after a timeout or after the activity has started
            // finishing. The cast assumes ctx is an Activity.
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            parseAdInfo(ad);
            // Takes the raw SDK revenue first; isErrorMetaPrice may then raise it to the floor.
            ecpm = ad.getRevenue();
            if (isErrorMetaPrice(ad.getAdNetwork())) {
                log("isErrorMetaPrice ecpm " + ecpm);
                reportFilledValueEvent(ad.getAdNetwork(), childPlacementId, ad.getRevenue());
                adNetWorkName = ad.getAdNetwork();
            }
            // Decides canReportData from the network. For the main platform it also reports the
            // request before success is notified.
            setWFPlatformId(ad.getAdNetwork());
            notifyWFRequestAdSuccessWithTimeOut();
        }

        @Override
        public void onAdLoadFailed(@NonNull LevelPlayAdError error) {
            log(" onAdLoadFailed " + error.toString());
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            // Unlike a successful load, a failure reports the request whatever the network.
            reportRequestAd();
            notifyRequestAdFail(" onAdLoadFailed");
        }

        @Override
        public void onAdDisplayed(@NonNull LevelPlayAdInfo adInfo) {
            log(" onAdDisplayed");
            // Parses again at display time, because the instance being shown sets childPlacementId
            // and canReportData.
            parseAdInfo(adInfo);
            notifyVideoStarted();
        }

        @Override
        public void onAdDisplayFailed(@NonNull LevelPlayAdError error, @NonNull LevelPlayAdInfo adInfo) {
            log("onAdDisplayFailed");
            parseAdInfo(adInfo);
            notifyShowAdError(error.getErrorCode(), error.getErrorMessage());
        }

        @Override
        public void onAdClicked(@NonNull LevelPlayAdInfo adInfo) {
            log(" onAdClicked");
            notifyClickAd();
        }

        @Override
        public void onAdRewarded(@NonNull LevelPlayReward levelPlayReward, @NonNull LevelPlayAdInfo adInfo) {
            log(" onAdRewarded");
            // A single reward callback marks the video as both rewarded and completed.
            notifyVideoRewarded("");
            notifyVideoCompleted();
        }

        @Override
        public void onAdClosed(@NonNull LevelPlayAdInfo adInfo) {
            log(" onAdClosed");
            notifyCloseVideoAd();
        }

        @Override
        public void onAdInfoChanged(@NonNull LevelPlayAdInfo adInfo) {
            log("onAdInfoChanged");
            // Refreshes the placement and the reporting flag when the SDK changes the ad info
            // after loading.
            parseAdInfo(adInfo);
        }
    };

    private void log(String msg) {
        // The tag is rebuilt from platId on every call.
        String TAG = adPlatConfig.platId + "------Levelplay Video ";
        LogUtil.LogDByDebug(TAG + msg);
    }

    private void parseAdInfo(LevelPlayAdInfo adInfo) {
        log("notifyIronAdLoad adInfo: " + adInfo.toString());
        log("onInterAdLoaded network " + adInfo.getAdNetwork() + " adUnit " + adInfo.getAdFormat() + " instanceName " + adInfo.getInstanceName() + " instanceId " + adInfo.getInstanceId() + " Revenue " + adInfo.getRevenue());
        // Maps the network and instance id to a child placement id, then looks up the ids that
        // belong to that placement.
        childPlacementId = BiddingReportManager.getInstance().getIrsBiddingReportPid(adInfo.getAdNetwork(), adInfo.getInstanceId(), adzConfig, unitId, false);
        mVirIds = BiddingReportManager.getInstance().getIrsVirIdsByUnitid(childPlacementId, unitId);
        // canReportData is true only for the main platform. The base adapter's reporting is turned
        // off for other networks.
        if (LevelPlayManager.getInstance().isLevelPlayMainPlatform(adInfo.getAdNetwork())) {
            canReportData = true;
        } else {
            canReportData = false;
        }
    }

    private void setWFPlatformId(String adNetWorkName) {
        if (LevelPlayManager.getInstance().isLevelPlayMainPlatform(adNetWorkName)) {
            canReportData = true;
            // On a successful load, the request is reported only for the main platform.
            reportRequestAd();
        } else {
            canReportData = false;
        }
    }

    @Override
    public int getMediationType() {
        return 5;
    }


    @Override
    public String getAdNetworkName() {
        return adNetWorkName;
    }

    @Override
    public double getSDKPrice() {
        // Clamps a negative revenue to 0.
        return ecpm > 0 ? ecpm : 0;
    }

    @Override
    public boolean isLoaded() {
        log("mRewardedAd isReady ");
        // Stays false until a load has created the ad object and the SDK reports it as ready.
        return mRewardedAd != null && mRewardedAd.isAdReady();
    }

    @Override
    public boolean canShowOrCacheLoad() {
        // Opts this adapter out of cached loading.
        return false;
    }

    @Override
    public boolean isCacheRequest() {
        return false;
    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
        if (mRewardedAd != null) {
            mRewardedAd = null;
        }
    }

    @Override
    public boolean startRequestAd() {
        log(" 广告开始");
        // adIdVals is expected as "appKey,unitId". For example, "a" returns false, while "a,u1"
        // gives app key "a" and unit "u1". Any extra fields are ignored.
        String[] key = adPlatConfig.adIdVals.split(",");
        if (key.length < 2) {
            return false;
        }
        String appKey = key[0];
        unitId = key[1];
        log("appkey : " + appKey);
        log("unitId : " + unitId);
        if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(unitId)) {
            return false;
        } else {
            if (ctx == null || ((Activity) ctx).isFinishing()) {
                return false;
            }
            // In demand mode this adapter does not request ads.
            if (LevelPlayManager.getInstance().isDemandMode()) {
                return false;
            }
            LevelPlayManager.getInstance().initIronsourceJhSDK(ctx, appKey, new LevelPlayManager.LevelPlayInitCallback() {
                @Override
                public void onInitSuccess() {
                    // The init callback can arrive later, so the activity and timeout are checked
                    // again before loading.
                    if (ctx == null || ((Activity) ctx).isFinishing() || isTimeOut) {
                        return;
                    }
                    loadIronAds();
                }
            });
            // True means that initialization was started, not that an ad has loaded.
            return true;
        }
    }

    @Override
    public void startShowAd() {
        log(" showAd ");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        // Saves the winning, losing and losing-platform prices before the ad is shown.
        IronsourceReportManager.getInstance().saveBiddingPrice(childPlacementId, getAdPrice(), getLosePrice(), getLosePlat());
        // Reset before registering, so that this show's first impression is reported.
        isReportPrice = false;
        LevelPlayManager.getInstance().registerImpressionDataListener(unitId, new LevelPlayManager.ImpressionDataCallback() {
            @Override
            public void onImpressionSuccess(LevelPlayImpressionData impressionData) {
                if (isReportPrice) {
                    return;
                }
                isReportPrice = true;
                log("onImpressionSuccess " + impressionData.toString());
                // Passes the raw revenue to AdsManager before any scaling.
                AdsManager.getInstance().ecpmCallBack(adzConfig.adzType, impressionData.getRevenue());
                String curAdNetWorkName = impressionData.getAdNetwork();
                boolean reportAdvPrice = LevelPlayManager.getInstance().isLevelPlayMainPlatform(curAdNetWorkName);

                if (impressionData.getRevenue() > 0) {
                    // Revenue is multiplied by 1,000,000 before it is reported, so 0.0025 becomes
                    // 2500.
                    double dollarPrice = impressionData.getRevenue() * 1000000;
                    String mEcpm = StringUtils.doubleToString(dollarPrice);
                    // Main-platform prices go through the base reportAdvPrice. Other networks are
                    // reported by placement through IronsourceReportManager.
                    if (reportAdvPrice) {
                        reportAdvPrice(mEcpm, 1);
                    } else {
                        IronsourceReportManager.getInstance().reportPrice(childPlacementId, mEcpm, unitId);
                    }
                    reportUnionAdvPrice(mEcpm);
                }

                // The revenue event is sent even when the revenue is zero. Only the price reports
                // above require a positive value.
                AdRevenueReporter.AdRevenueData adRevenueData = new AdRevenueReporter.AdRevenueData(impressionData.getRevenue(), adPlatConfig.platId, getNewEventAdzCode(), curAdNetWorkName,
                        getIntToVideoDefault(), isVideoToInt() ? 1 : -1);
                adRevenueData.setPrecisionTypeStr(impressionData.getPrecision());
                adRevenueData.setRotaMessage(adzConfig.setId, adzConfig.flowGroupId, adzConfig.rotaId);
                adRevenueData.setSecond_price_max(getMaxSecondPrice());
                adRevenueData.setSecond_price_backup(getMaxSecondPriceBackUp());
                AdRevenueReporter.getInstance().reportIrsAppPurchase(adRevenueData);

            }
        });

        ((Activity) ctx).runOnUiThread(new Runnable() {
            public void run() {
                // If the ad is not ready, nothing is shown and no error is notified.
                if (mRewardedAd.isAdReady()) {
                    log("IronSource showVideo ");
                    mRewardedAd.showAd((Activity) ctx);
                }
            }
        });
    }
}
