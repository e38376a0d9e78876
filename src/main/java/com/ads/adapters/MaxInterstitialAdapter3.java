/*
 * Presents an AppLovin MAX interstitial as a rewarded video, with a cache that lets a load outlive
 * its request's timeout. A request reads the ad unit id, initializes the shared SDK through
 * AdSdkRegistry, then either reuses a finished interstitial that an earlier timed-out request left
 * in MaxAdsCache or starts a new load. When a request times out mid-load, requestC2STimeOut parks
 * the live interstitial in that cache under a pid-and-adzone key, and onFinishClearCache leaves it
 * intact. Loads are reported after a short delay with their revenue as price. A reward is granted
 * on close only if the ad was displayed.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdReviewListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.sdk.AppLovinSdk;
import com.jh.bean.MaxPriceBean;

import ads.callback.RewardedVideoListener;
import config.AdPlatConfig;
import config.VideoAdConfig;
import ad.policy.AdShowManager;
import app.util4.StringUtils;

import java.util.HashMap;

public class MaxInterstitialAdapter3 extends BaseRewardVideoAdapter {

    public static final int ADPLAT_C2S_ID = 242;// 平台id


    public static final String TAG = "------Max C2S Inters To Video ";
    private MaxInterstitialAd interstitialAd;
    private boolean isStartLoad;
    private String mPid;
    private String mIntersLoadName;
    /**
     * Cleared when a show starts and set by onAdDisplayed; onAdHidden grants the reward only while
     * it is true.
     */
    private volatile boolean canReportVideoComplete = false;
    /**
     * Revenue of the last reported ad; reset to 0 on each new load and returned by getSDKPrice.
     */
    private double ecpm = 0;
    /**
     * Set only when a timed-out ad is cached before its creative id exists; loadAd's review
     * listener forwards the id to it later.
     */
    private MaxAdReviewListener maxCreativeIdListener;
    /**
     * Extra report fields, emptied at the start of each request and filled by setBidPlatformId.
     */
    private volatile HashMap<String, Object> extraReportParameter = new HashMap<>();

    public MaxInterstitialAdapter3(Context context, VideoAdConfig adzConfig,
                                   AdPlatConfig adPlatConfig, RewardedVideoListener rewardedVideoListener) {
        super(context, adzConfig, adPlatConfig, rewardedVideoListener);
    }


    @Override
    public boolean startRequestAd() {
        if (extraReportParameter.size() > 0) {
            extraReportParameter.clear();
        }
        String idVal = adPlatConfig.adIdVals;
        // For "unit1" params is ["unit1"] and only the first field is used; a value of only commas
        // such as "," splits to an empty array and is refused here.
        String[] params = idVal.split(",");
        if (params.length < 1) {
            return false;
        }

        mPid = params[0];
        log("广告开始 pid : " + mPid);
        if (TextUtils.isEmpty(mPid) || ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }

        // AdSdkRegistry decides whether the SDK may be initialized at request time; if not, the
        // request fails at once.
        boolean isCanInit = AdSdkRegistry.getInstance().InitAtRequest();
        if (!isCanInit) {
            return false;
        }
        AppLovinSdk sdk = AdSdkRegistry.getInstance().getApplovinSdk(ctx);
        sdk.setMediationProvider("max");

        AdSdkRegistry.getInstance().initSDK(ctx, "", new AppBaseInitManager.InitListener() {
            @Override
            public void onInitSucceed(Object o) {
                // A request that timed out before initialization finished neither loads nor takes
                // a cached ad.
                if (ctx == null || ((Activity) ctx).isFinishing() || isTimeOut) {
                    return;
                }
                log("onInitSucceed");
                // Same key form used by requestC2STimeOut and isRequestingC2SInstanceAds: pid
                // "unit1" with adzone key K gives "unit1_K".
                String tag = mPid + "_" + getPlatAdzCodeAdzTypeKey();
                MaxTimeOutAdWrapper maxTimeOutWrapper = MaxAdsCache.getMaxAds(tag);
                // With no cached wrapper a fresh load starts; a wrapper that exists but has not
                // finished loading matches neither branch, so this request does nothing further.
                if (maxTimeOutWrapper == null) {
                    loadAd();
                } else if (maxTimeOutWrapper.isLoadAds() && maxTimeOutWrapper.getInterstitialAd() != null) {
                    //缓存中获取加载成功的实例
                    MaxAdsCache.removeMaxAds(tag);
                    interstitialAd = maxTimeOutWrapper.getInterstitialAd();
                    interstitialAd.setListener(maxAdListener);

                    if (!TextUtils.isEmpty(maxTimeOutWrapper.getCreativeId())) {
                        setCreativeId(maxTimeOutWrapper.getCreativeId());
                    } else {
                        // Creative id not yet known, so the wrapper reports it to this adapter
                        // when it is generated.
                        maxTimeOutWrapper.setMaxAdReviewListener(new MaxAdReviewListener() {
                            @Override
                            public void onCreativeIdGenerated(@NonNull String generatedCreativeId, @NonNull MaxAd maxAd) {
                                setCreativeId(generatedCreativeId);
                            }
                        });
                    }
                    // The cached ad's info goes through the same delayed success path that
                    // onAdLoaded uses.
                    notifyAdLoad(maxTimeOutWrapper.getAdInfo());
                }
            }

            @Override
            public void onInitFail(Object o) {
                log("onInitFail");
            }
        });
        return true;
    }

    @Override
    public void startShowAd() {
        log("startShowAd");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Reset before each show so a close without a prior onAdDisplayed grants no
                // reward.
                canReportVideoComplete = false;
                if (interstitialAd != null && interstitialAd.isReady()) {
                    interstitialAd.showAd((Activity) ctx);
                }
            }
        });
    }

    @Override
    public void requestC2STimeOut() {
        log("requestC2STimeOut isStartLoad " + isStartLoad + " interstitialAd " + interstitialAd);
        // Only a load this adapter started and still holds is worth caching.
        if (!isStartLoad || interstitialAd == null) {
            return;
        }
        String tag = mPid + "_" + getPlatAdzCodeAdzTypeKey();
        // The wrapper keeps the in-flight interstitial under the request key so a later
        // startRequestAd can take it over.
        MaxTimeOutAdWrapper wrapper = new MaxTimeOutAdWrapper(tag, interstitialAd);
        if (!TextUtils.isEmpty(creativeId)) {
            wrapper.setCreativeId(creativeId);
        } else {
            // The creative id arrives later through loadAd's review listener, which forwards it to
            // this wrapper.
            maxCreativeIdListener = wrapper;
        }
        MaxAdsCache.putMaxAds(tag, wrapper);
    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
        if (interstitialAd != null) {
            // After a timeout the ad belongs to the cache, so its listener and reference are kept;
            // otherwise the ad is detached and dropped.
            if (!isTimeOut) {
                interstitialAd.setListener(null);
                interstitialAd = null;
            }
        }
    }

    @Override
    public boolean isLoaded() {
        if (interstitialAd != null && interstitialAd.isReady()) {
            log(" isInterstitialReady true : ");
            return true;
        }
        return false;
    }

    @Override
    public boolean isRequestingC2SInstanceAds() {
        log("isRequestingC2SInstanceAds");
        String adIdVal = adPlatConfig.adIdVals;
        String[] params = adIdVal.split(",");
        if (params.length < 1) {
            return false;
        }
        String tag = params[0];
        if (TextUtils.isEmpty(tag)) {
            return false;
        }
        String type = getPlatAdzCodeAdzTypeKey();
        String key = tag + "_" + type;
        MaxTimeOutAdWrapper maxTimeOutWrapper = MaxAdsCache.getMaxAds(key);
        if (maxTimeOutWrapper == null) {
            return false;
        }
        // True while a cached wrapper exists for this key that has not finished loading, i.e. an
        // earlier timed-out load is still running.
        return !maxTimeOutWrapper.isLoadAds();
    }

    private void loadAd() {
        // requestC2STimeOut caches an ad only after this flag is set.
        isStartLoad = true;
        interstitialAd = new MaxInterstitialAd(mPid, (Activity) ctx);
        ecpm = 0;
        interstitialAd.setListener(maxAdListener);
        interstitialAd.setAdReviewListener(new MaxAdReviewListener() {
            @Override
            public void onCreativeIdGenerated(@NonNull String creativeId, @NonNull MaxAd maxAd) {
                log("creativeId:" + creativeId);
                setCreativeId(creativeId);
                if (maxCreativeIdListener != null) {
                    maxCreativeIdListener.onCreativeIdGenerated(creativeId, maxAd);
                }
            }
        });
        // The floor price is applied before loadAd so it affects this load.
        backFloorPriceToMax(interstitialAd);
        interstitialAd.loadAd();
    }

    private void notifyAdLoad(MaxAd maxAd) {
        if (maxAd == null) {
            return;
        }

        // Handled 500 ms later on the main thread whichever thread called; if the ad has no
        // network name, the previous name is kept.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (maxAd.getNetworkName() != null) {
                    mIntersLoadName = maxAd.getNetworkName();
                }
                log(" Inter Loaded name : " + mIntersLoadName + " pid " + maxAd.getNetworkPlacement());
                // The ad's revenue becomes the price sent with the success notice and the value
                // getSDKPrice returns.
                ecpm = maxAd.getRevenue();
                setBidPlatformId(mIntersLoadName);
                notifyRequestAdSuccess(ecpm);
                // The price bean combines this revenue with the adzone config and bidding state to
                // set the winning platform and the second prices, which are then reported along
                // with the placement and pid.
                MaxPriceBean maxPriceBean = AdShowManager.getInstance().getMaxPriceBean(maxAd, adzConfig,
                        isBidding(), getMaxPricePlatId(null), getMaxPriceAdzPlat(null), maxAd.getRevenue());
                setMaxPriceSuccessPlat(maxPriceBean.getMaxPriceSuccessPlat());
                setSecondPriceMax(maxPriceBean.getSecondBidPrice(),maxPriceBean.getSecondBidPriceBackUp(), maxPriceBean.getPriceAdzPlat());
                reportMaxBidPriceRequestSuccess(maxPriceBean.getMaxPriceSuccessPlat(),maxAd.getNetworkPlacement(), mPid);
                log("id: " + adPlatConfig.platId + ", isBidding:" + isBidding());
            }
        }, 500);
    }

    @Override
    public double getSDKPrice() {
        // A negative revenue is reported as 0.
        return ecpm > 0 ? ecpm : 0;
    }

    @Override
    public Integer getMaxExchangePlatId() {
        return 248;
    }

    private void setBidPlatformId(String name) {
        // Before any named network has loaded, mIntersLoadName is null, so a null name is treated
        // as matching no case.
        switch (name == null ? "" : name) {
            case "APPLOVIN_EXCHANGE":
                extraReportParameter.put("platformId", getMaxExchangePlatId());
                extraReportParameter.put("isSubPlat", 3);
                extraReportParameter.put("pPlatId", adPlatConfig.platId);
                break;
            default:
                break;
        }
    }

    @Override
    public HashMap<String, Object> getExtraReportParameter() {
        return extraReportParameter;
    }

    public void backFloorPriceToMax(MaxInterstitialAd interstitialAd) {
        // Only the value "1" applies the floor price; any other value, including the "0" default,
        // leaves it unset.
        String value = adzConfig.customParams.get("SetMaxIdPrice");
        value = StringUtils.valueOrDefault(value, "0");
        if (TextUtils.equals(value, "1")) {
            BannerFloorPriceHelper.setIntBackFloorPriceToMax(interstitialAd, getBidOrWfFloorPrice());
        }
    }

    public MaxAdListener maxAdListener = new MaxAdListener() {
        @Override
        public void onAdLoaded(MaxAd ad) {
            log("onAdLoaded");
            // A fresh load is reported through the same delayed path as an ad taken from the
            // cache.
            notifyAdLoad(ad);
        }

        @Override
        public void onAdLoadFailed(String adUnitId, MaxError error) {
            log("onAdLoadFailed: " + error.getMessage());
            // A load failure is passed on with the MAX error message.
            notifyRequestAdFail(error.getMessage());
        }

        @Override
        public void onAdDisplayed(MaxAd ad) {
            log("onAdDisplayed");
            canReportVideoComplete = true;
            notifyVideoStarted();
        }

        @Override
        public void onAdDisplayFailed(MaxAd ad, MaxError error) {
            log(" onAdDisplayFailed :" + error.getMessage());
            // A display failure reports only the error; no close is sent.
            notifyShowAdError(error.getCode(), error.getMessage());
        }

        @Override
        public void onAdHidden(MaxAd ad) {
            log("onAdHidden");
            // The reward depends on the display flag, while a close is always reported.
            if (canReportVideoComplete) {
                notifyVideoCompleted();
                notifyVideoRewarded("");
            }
            notifyCloseVideoAd();
        }

        @Override
        public void onAdClicked(MaxAd ad) {
            log("onAdClicked");
            notifyClickAd();
        }

    };

    private void log(String message) {
    }

}
