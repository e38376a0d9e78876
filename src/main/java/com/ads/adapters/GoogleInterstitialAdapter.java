/*
 * Adapts Google Mobile Ads interstitials to the shared interstitial callbacks of
 * BaseInterstitialAdapter. startRequestAd resets the per-request flags, takes the placement id
 * from the second comma-separated ad id and initialises the SDK through AdmobSdkManager. On
 * success, it loads the interstitial on the UI thread. The load callback stores the ad, its load
 * time and its response id, then reports success to the base class and to ErrorReporter. It also
 * attaches a full-screen callback that forwards click, show, show-error and close events, with
 * click and show reported at most once per request. isLoaded also rejects an ad that was loaded
 * more than an hour earlier.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import ad.policy.ErrorReporter;
import ad.policy.LogUtil;
import ads.callback.AdInstanceListener;
import config.AdCallbackConfig;
import config.AdPlatConfig;

public class GoogleInterstitialAdapter extends BaseInterstitialAdapter {
    private String mPid;
    public static final int ADPLAT_ID = 807;//admob平台id
    public static final int ADPLAT_ID2 = 881;

    private boolean interstialLoaded = false;//插屏数据是否请求成功
    private InterstitialAd mInterstitialAd;
    /**
     * isShow and isClick are reset by startRequestAd. They let the show and click notifications
     * fire only once per request, even when the SDK repeats those events.
     */
    private boolean isShow = false;
    private boolean isClick = false;
    /**
     * Load time in seconds since the epoch. A value of 0 means nothing has loaded, and isReadyShow
     * treats that case as ready.
     */
    private long mInterLoadedTime = 0;
    /**
     * One hour in seconds (3600), in the same unit as mInterLoadedTime.
     */
    private static long ONE_HOUR_TIME = 60 * 60L;

    public GoogleInterstitialAdapter(Context context, AdCallbackConfig callbackConfig, AdPlatConfig adPlatConfig, AdInstanceListener adInstanceListener) {
        super(context, callbackConfig, adPlatConfig, adInstanceListener);
    }

    @Override
    public boolean startRequestAd() {
        log("广告开始");

        interstialLoaded = false;
        isShow = false;
        isClick = false;

        String adIdval = adPlatConfig.adIdVals;
        String[] adIds = adIdval.split(",");
        // The ad id must contain at least two comma-separated parts. "a,b,c" gives the pid "b",
        // and any parts after the second are dropped.
        if (adIds.length < 2) {
            return false;
        }

        mPid = adIds[1];
        log("pid : " + mPid);
        if (TextUtils.isEmpty(mPid)) {
            return false;
        }

        // Returns true as soon as init is requested. The load result comes later through
        // mInterAdLoadListener, and an init failure reports nothing.
        AdmobSdkManager.getInstance().initSDK(ctx, "", new AppBaseInitManager.InitListener() {
            @Override
            public void onInitSucceed(Object o) {
                if (ctx != null && !((Activity) ctx).isFinishing()) {
                    log("loadInters mInterstitialAd : " + mInterstitialAd);
                    ((Activity) ctx).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The request is built from the current mPid and loaded on the UI
                            // thread, with results going to mInterAdLoadListener.
                            InterstitialAd.load(ctx, mPid, getRequest(), mInterAdLoadListener);
                        }
                    });

                }
            }

            @Override
            public void onInitFail(Object o) {

            }
        });

        return true;
    }


    private AdRequest getRequest() {
        // Request building is handed to AdRequestFactory with the current placement id and a null
        // second argument.
        return AdRequestFactory.getInstance().getRequest(ctx, null, mPid);
    }

    @Override
    public boolean isLoaded() {
        // Both conditions must hold: a load has succeeded, and isReadyShow finds the ad less than
        // an hour old.
        return interstialLoaded && isReadyShow();
    }


    @Override
    public void startShowAd() {
        log(" startShowAd  ");

        if (ctx != null && !((Activity) ctx).isFinishing()) {
            ((Activity) ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // If no ad is held, because none has loaded or it was cleared, the show call
                    // is skipped without any notification.
                    if (mInterstitialAd != null) {
                        mInterstitialAd.show((Activity) ctx);
                    }
                }
            });

        }


    }

    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");

        // Clearing the flag makes isLoaded return false until a new load succeeds.
        interstialLoaded = false;//插屏数据是否请求成功

        if (mInterstitialAd != null) {
            mInterstitialAd = null;
        }
    }

    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        finish();
    }

    private InterstitialAdLoadCallback mInterAdLoadListener = new InterstitialAdLoadCallback() {
        @Override
        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
            interstialLoaded = false;
            log("FailedToLoad = " + loadAdError.getCode() + " " + loadAdError.getMessage());

            // The base class receives only the error code, while ErrorReporter gets both the code
            // and the message.
            notifyRequestAdFail("FailedToLoad = " + loadAdError.getCode());
            ErrorReporter.getInstance().reportErrorMsg(new ErrorReporter.ErrorInfo(loadAdError.getCode(), loadAdError.getMessage()));
        }


        @Override
        public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
            // Only the first onAdLoaded per request is accepted. The flag is cleared only by
            // startRequestAd, a load failure or onFinishClearCache.
            if (interstialLoaded) return;

            interstialLoaded = true;
            log(" Loaded");
            mInterstitialAd = interstitialAd;
            mInterLoadedTime = System.currentTimeMillis() / 1000;
            if (mInterstitialAd != null) {
                // The response id of the loaded ad is recorded as its creative id.
                String creativeId = mInterstitialAd.getResponseInfo().getResponseId();
                log("creativeId:"+creativeId);
                setCreativeId(creativeId);
            }
            notifyRequestAdSuccess();
            ErrorReporter.getInstance().reportAdSuccess();
            mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {

                @Override
                public void onAdClicked() {
                    log(" onAdClicked");
                    if (!isClick) {
                        notifyClickAd();
                        isClick = true;
                    }
                }

                @Override
                public void onAdDismissedFullScreenContent() {
                    log(" Closed");
                    notifyCloseAd();
                }

                @Override
                public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                    log(" onAdFailedToShowFullScreenContent");
                    notifyShowAdError(adError.getCode(), adError.getMessage());
                }

                @Override
                public void onAdImpression() {
                    // Impressions are only logged; notifyShowAd comes from
                    // onAdShowedFullScreenContent instead.
                    log(" onAdImpression");

                }

                @Override
                public void onAdShowedFullScreenContent() {
                    log(" Opened");
                    if (!isShow) {
                        notifyShowAd();
                        isShow = true;
                    }
                }
            });

        }


    };


    private boolean isReadyShow() {
        long curTime = System.currentTimeMillis() / 1000;
        long intervalTime = (curTime - mInterLoadedTime);

        LogUtil.LogE("showInterstitial time : " + intervalTime);

        // For example, an ad loaded at 1000 s and checked at 4700 s gives 3700, which is more than
        // 3600, so it is stale. At exactly 3600 it still counts as ready.
        if (mInterLoadedTime != 0 && intervalTime > ONE_HOUR_TIME) {
            LogUtil.LogE("showInterstitial over time  ");
            return false;
        }

        return true;
    }

    private void log(String msg) {
        // When the zone code is INTERSTITAL3, logs label the ad "Home Interstitial"; all other
        // zones are labelled "Interstitial".
        String adzName = (TextUtils.equals("INTERSTITAL3", adzConfig.adzCode)) ? "Home Interstitial" : "Interstitial";
        LogUtil.LogDByDebug(adPlatConfig.platId + "------A4g " + adzName + msg);
    }
}
