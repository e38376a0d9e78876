/*
 * Loads and shows a Google Mobile Ads interstitial, reporting each stage through the base
 * adapter's notify methods. startRequestAd resets the per-request flags, takes the first
 * comma-separated id as the unit id, initialises the SDK and then starts the load on the UI
 * thread. mInterAdLoadListener keeps the loaded ad, compares its mediation adapter class name with
 * AdRequestFactory.ADMOB_ADAPTER_NAME to decide how data and prices are reported, and attaches the
 * paid-event and full-screen callbacks. isLoaded combines the load flag with a one-hour expiry
 * counted from mInterLoadedTime, which is non-zero only after a load served by that adapter.
 * onFinishClearCache drops the ad so a new request can start.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.adv.core.AdsManager;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import ads.callback.AdInstanceListener;
import ad.policy.AdRevenueReporter;
import ad.policy.ErrorReporter;
import ad.policy.LogUtil;
import config.AdCallbackConfig;
import config.AdPlatConfig;
import ads.report.AdReportManager;
import app.util4.StringUtils;

public class AdmobInterstitial extends BaseInterstitialAdapter {

    public static final int ADPLAT_ID = 108;
    private InterstitialAd mInterstitialAd;
    /**
     * Seconds, not milliseconds: 1 * 60 * 60 = 3600, compared in isReadyShow against a gap
     * computed from currentTimeMillis() / 1000.
     */
    private static long ONE_HOUR_TIME = 1 * 60 * 60;
    private String mPid;
    /**
     * Reset at the start of each request; isShow and isClick let the show and click notifications
     * fire at most once per request.
     */
    private boolean interstialLoaded = false, isShow = false, isClick = false;
    /**
     * Epoch seconds of the last load served by the ADMOB_ADAPTER_NAME adapter; zero turns the
     * expiry check in isReadyShow off.
     */
    private long mInterLoadedTime = 0;
    /**
     * Price of the last accepted paid event in currency units (micros / 1,000,000), reset to 0 per
     * request and exposed by getSDKPrice only under certain reqOpzRule values.
     */
    private double ecpm;
    /**
     * Mediation adapter class name of the loaded ad; it is not reset per request, so it keeps its
     * earlier value when response info is missing.
     */
    private String mIntersLoadName = "";

    public AdmobInterstitial(Context ctx, AdCallbackConfig baseConfig, AdPlatConfig adPlatConfig, AdInstanceListener adapterListener) {
        super(ctx, baseConfig, adPlatConfig, adapterListener);
    }


    private void log(String msg) {
    }

    private InterstitialAdLoadCallback mInterAdLoadListener = new InterstitialAdLoadCallback() {
        @Override
        public void onAdLoaded(@NonNull InterstitialAd mIntersAd) {
            // Only the first onAdLoaded after a reset is handled; later calls are ignored until
            // startRequestAd or onFinishClearCache clears the flag.
            if (!interstialLoaded) {
                interstialLoaded = true;
                log(" Loaded");
                mInterstitialAd = mIntersAd;

                // With no response info, no creative id is set and the adapter name stays at its
                // previous value (initially empty).
                if (mInterstitialAd.getResponseInfo() != null) {
                    mIntersLoadName = mInterstitialAd.getResponseInfo().getMediationAdapterClassName();

                    String creativeId = mInterstitialAd.getResponseInfo().getResponseId();
                    log(" creativeId:"+ creativeId);
                    setCreativeId(creativeId);
                }

                log("  Loaded name : " + mIntersLoadName);

                // A mediated network disables data reporting and the expiry check; the direct
                // adapter records the load time and reports the request, so only it can age out
                // after an hour.
                if (!TextUtils.equals(mIntersLoadName, AdRequestFactory.ADMOB_ADAPTER_NAME)) {
                    canReportData = false;
                    mInterLoadedTime = 0;
                } else {
                    canReportData = true;
                    mInterLoadedTime = System.currentTimeMillis() / 1000;
                    reportRequestAd();
                }

                // Success is notified in both branches above.
                notifyRequestAdSuccess();
                ErrorReporter.getInstance().reportAdSuccess();

                mInterstitialAd.setOnPaidEventListener(new OnPaidEventListener() {
                    @Override
                    public void onPaidEvent(@NonNull AdValue adValue) {
                        LogUtil.LogE(" onPaidEvent mInterstitialAd adValue.getValueMicros() : " + adValue.getValueMicros());

                        // Micros to currency units: 1,500,000 micros gives 1.5.
                        double ecpm = adValue.getValueMicros() / (1000.0d * 1000.0d);
                        AdRevenueReporter.AdRevenueData adRevenueData = new AdRevenueReporter.AdRevenueData(ecpm, adPlatConfig.platId
                                , getNewEventAdzCode()
                                , mIntersLoadName, isIntToVideo() ? 1 : -1, getVideoToIntDefault());
                        adRevenueData.setPrecisionType(adValue.getPrecisionType());
                        adRevenueData.setSecond_price_max(getMaxSecondPrice());
                        adRevenueData.setSecond_price_backup(getMaxSecondPriceBackUp());

                        adRevenueData.setRotaMessage(adzConfig.setId, adzConfig.flowGroupId, adzConfig.rotaId);
                        // creativeId is the local captured when the ad loaded; it is attached only
                        // for the direct adapter.
                        if (TextUtils.equals(mIntersLoadName, AdRequestFactory.ADMOB_ADAPTER_NAME)) {
                            adRevenueData.setCreativeId(creativeId);
                        }

                        // Admob收益上报的条件
                        if (!AdRevenueReporter.getInstance().canReportAdmobPurchase(adRevenueData, adzConfig.priceFilterMap)) {
                            return;
                        }

                        if (adValue.getValueMicros() <= 0){
                            return;
                        }
                        // Stored only after both gates pass, so getSDKPrice reflects the last
                        // accepted paid event.
                        AdmobInterstitial.this.ecpm = ecpm;
                        // 非竞价时保存用户价值分组价格
                        if (!isBidding()) {
                            saveUserValueGroupPrice(ecpm);
                        }
                        AdsManager.getInstance().ecpmCallBack(adzConfig.adzType, adValue.getValueMicros() / (double) 1000000);
                        // The reported price string is the raw micros value, not the converted
                        // ecpm.
                        String price = StringUtils.valueOf(adValue.getValueMicros());
                        // The direct adapter reports through reportAdvPrice; mediated ads report
                        // at once when a show id for the adzId is already known, otherwise the
                        // price is saved under that adzId.
                        if (TextUtils.equals(mIntersLoadName, AdRequestFactory.ADMOB_ADAPTER_NAME)) {
                            reportAdvPrice(price, 1);
                        } else {
                            String id = AdReportManager.getInstance().getShowIdValue(adzConfig.adzId);
                            if (!TextUtils.isEmpty(id)) {
                                // 上报价格
                                AdReportManager.getInstance().reportPrice(id, price, mPid);
                            } else {
                                AdReportManager.getInstance().saveShowPrice(adzConfig.adzId, price);
                            }
                        }
                        // 聚合平台收益上报
                        reportUnionAdvPrice(price);
                    }
                });

                mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {

                    /** Called when fullscreen content failed to show. */
                    @Override
                    public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                        log(" onAdFailedToShowFullScreenContent");
                        notifyShowAdError(adError.getCode(), adError.getMessage());
                    }

                    /** Called when fullscreen content is shown. */
                    @Override
                    public void onAdShowedFullScreenContent() {
                        log(" Opened");
                        if (!isShow) {
                            notifyShowAd();
                            isShow = true;
                        }
                    }

                    /** Called when fullscreen content is dismissed. */
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        log(" Closed");
                        // Close is forwarded on every dismissal, without a once-only guard.
                        notifyCloseAd();
                    }

                    /** Called when fullscreen content is clicked. */
                    @Override
                    public void onAdClicked() {
                        log(" onAdClicked");
                        if (!isClick) {
                            notifyClickAd();
                            isClick = true;
                        }
                    }

                    /** Called when an impression is recorded for an ad. */
                    @Override
                    public void onAdImpression() {
                        log(" onAdImpression");
                    }

                });
            }
        }

        @Override
        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
            // Unlike a success, a failure always reports the request, whichever adapter would have
            // served it.
            interstialLoaded = false;
            reportRequestAd();
            log("FailedToLoad = " + loadAdError.getCode());
            notifyRequestAdFail("FailedToLoad = " + loadAdError.getCode());
            ErrorReporter.getInstance().reportErrorMsg(new ErrorReporter.ErrorInfo(loadAdError.getCode(), loadAdError.getMessage()));
        }
    };

    private AdRequest getRequest() {
        return AdRequestFactory.getInstance().getRequestWithBundle(ctx, null, adzConfig, mPid);
    }

    /**
     * Example: loaded at 1000 s, now 4700 s, gap 3700 > 3600, so false; with mInterLoadedTime 0 it
     * is always true.
     */
    private boolean isReadyShow() {
        long timeGap = System.currentTimeMillis() / 1000 - mInterLoadedTime;
        LogUtil.LogE("showInterstitial time : " + timeGap);
        if (mInterLoadedTime != 0 && timeGap > ONE_HOUR_TIME) {
            LogUtil.LogE("showInterstitial over time  ");
            return false;
        }
        return true;
    }

    /**
     * Only these two reqOpzRule values make getSDKPrice return the stored ecpm instead of 0.
     */
    private boolean needReturnRealPrice() {
        return adzConfig.reqOpzRule == 777 || adzConfig.reqOpzRule == 168;
    }

    @Override
    public double getSDKPrice() {
        return needReturnRealPrice() ? ecpm : 0;
    }

    @Override
    public int getMediationType() {
        return 1;
    }

    @Override
    public boolean isLoaded() {
        // Needs both a handled load and a load that has not passed the one-hour limit.
        return interstialLoaded && isReadyShow();
    }

    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");
        // Clears the load flag and ad reference; ecpm and mIntersLoadName keep their values until
        // the next request or load.
        interstialLoaded = false;

        if (mInterstitialAd != null) {
            mInterstitialAd = null;
        }
    }

    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        finish();
    }

    @Override
    public boolean startRequestAd() {
        log("广告开始");
        interstialLoaded = false;
        isShow = false;
        isClick = false;
        // "".split(",") yields one empty element, so the length check passes and the isEmpty check
        // below rejects it; ",x" likewise gives an empty first id.
        String[] adIds = adPlatConfig.adIdVals.split(",");
        if(adIds.length<1){
            return  false;
        }
        mPid = adIds[0];
        ecpm = 0;
        if (TextUtils.isEmpty(mPid)) {
            return false;
        }

        // Returns true as soon as init is started; the load result arrives later through
        // mInterAdLoadListener, and onInitFail takes no action.
        AdmobSdkManager.getInstance().initSDK(ctx, "", new AppBaseInitManager.InitListener() {
            @Override
            public void onInitSucceed(Object object) {
                log("loadInters mInterstitialAd : " + String.valueOf(mInterstitialAd));
                // ctx must be an Activity for these casts; a finishing Activity cancels the load.
                if (ctx == null || ((Activity) ctx).isFinishing()) {
                    return;
                }
                ((Activity) ctx).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The load runs on the UI thread, followed by the rotation request time
                        // and the union request report.
                        InterstitialAd.load(ctx, mPid, getRequest(), mInterAdLoadListener);

                        setRotaRequestTime();
                        reportUnionRequest();
                    }
                });
            }

            @Override
            public void onInitFail(Object object) {

            }
        });
        return true;
    }

    @Override
    public void startShowAd() {
        log(" startShowAd  ");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mInterstitialAd != null) {
                    mInterstitialAd.show((Activity) ctx);
                }
            }
        });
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
