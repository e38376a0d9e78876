/*
 * Adapts an IronSource demand-only interstitial to the base interstitial adapter. startRequestAd
 * parses the app id and instance id from the platform config, asks LevelPlayManager to initialise
 * the SDK, and only after init succeeds loads that instance with the shared listener. The listener
 * turns SDK events into the base class's request, show, close and click notifications. isLoaded
 * and startShowAd look up readiness by the stored instance id, so they depend on startRequestAd
 * having set it first. Showing is posted to the UI thread of the Activity context.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;

import ads.callback.AdInstanceListener;
import ad.policy.LogUtil;
import config.AdCallbackConfig;
import config.AdPlatConfig;

/**
 * IronSource 插屏广告
 */
public class IronSourceInterstitialAdapter extends BaseInterstitialAdapter {

    public static final int ADPLAT_ID = 647;
    /**
     * Second comma-separated id from the config; set by startRequestAd and read by isLoaded,
     * startShowAd and the readiness check, so it is null until a request has parsed the ids.
     */
    private String mInstanceID;

    public IronSourceInterstitialAdapter(Context context, AdCallbackConfig adzConfig,
                                         AdPlatConfig adPlatConfig,
                                         AdInstanceListener adInstanceListener) {
        super(context, adzConfig, adPlatConfig, adInstanceListener);
    }

    private void log(String msg) {
        LogUtil.LogDByDebug(adPlatConfig.platId + "------Ironsource interstitial " + msg);
    }

    @Override
    public boolean isLoaded() {
        return IronSource.isISDemandOnlyInterstitialReady(mInstanceID);
    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
    }

    @Override
    public void requestTimeOut() {
        log("requestTimeOut");
        // A timed-out request ends this adapter through finish() rather than reporting a request
        // failure.
        finish();
    }

    @Override
    public boolean startRequestAd() {
        // For "app1,inst1" this gives appId "app1" and instance "inst1"; Java's split drops
        // trailing empty parts, so "app1," yields one element and the request is refused.
        String[] adIds = adPlatConfig.adIdVals.split(",");

        if (adIds.length < 2) {
            return false;
        }
        String appId = adIds[0];
        mInstanceID = adIds[1];
        log("广告开始 pid : " + mInstanceID);

        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(mInstanceID)) {
            return false;
        }

        // ctx must be an Activity, because it is cast without a check in this method and in
        // startShowAd.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }

        // In mediation mode this demand-only path refuses the request.
        if (LevelPlayManager.getInstance().isMediationMode()) {
            return false;
        }

        // Returns true as soon as init is started; load success or failure arrives later through
        // the listener, and a failed init sends no notification from here.
        LevelPlayManager.getInstance().initSDK(ctx, appId, new AppBaseInitManager.InitListener() {
            @Override
            public void onInitSucceed(Object o) {
                log("广告开始请求");
                LevelPlayManager.getInstance().loadInterstitial(mInstanceID, listener);
            }

            @Override
            public void onInitFail(Object o) {
            }
        });

        return true;
    }

    @Override
    public void startShowAd() {
        log(" startShowAd");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        // Should run on UI thread.
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Readiness is checked again on the UI thread; if the instance is not ready,
                // nothing is shown and no callback is raised from this method.
                if (IronSource.isISDemandOnlyInterstitialReady(mInstanceID)) {
                    try {
                        IronSource.showISDemandOnlyInterstitial(mInstanceID);
                    } catch (Exception exception) {
                        log("show error:" + exception.toString());
                    }
                }
            }
        });
    }

    /**
     * One listener instance handles every event for this adapter; the SDK's instanceId argument is
     * only logged, not compared with mInstanceID.
     */
    public LevelPlayManager.IronSourceInterstitialListener listener = new LevelPlayManager.IronSourceInterstitialListener() {
        @Override
        public void onInterstitialAdReady(String instanceId) {
            log("onInterstitialAdReady:" + instanceId);
            notifyRequestAdSuccess();
        }

        @Override
        public void onInterstitialAdLoadFailed(String instanceId, IronSourceError ironSourceError) {
            log("onInterstitialAdLoadFailed:" + instanceId + " error:" + ironSourceError.getErrorMessage());
            notifyRequestAdFail(ironSourceError.getErrorMessage());
        }

        @Override
        public void onInterstitialAdOpened(String instanceId) {
            log("onInterstitialAdOpened:" + instanceId);
            notifyShowAd();
        }

        @Override
        public void onInterstitialAdClosed(String instanceId) {
            log("onInterstitialAdClosed:" + instanceId);
            notifyCloseAd();
        }

        @Override
        public void onInterstitialAdShowFailed(String instanceId, IronSourceError ironSourceError) {
            log("onInterstitialAdShowFailed:" + instanceId + " error:" + ironSourceError.getErrorMessage());
            notifyShowAdError(ironSourceError.getErrorCode(), ironSourceError.getErrorMessage());
            // A show failure reports the error and then a close, so the caller treats the ad as
            // finished.
            notifyCloseAd();
        }

        @Override
        public void onInterstitialAdClicked(String instanceId) {
            log("onInterstitialAdClicked:" + instanceId);
            notifyClickAd();
        }

        @Override
        public void onAdFailedToLoad(int code, String message) {
        }

        @Override
        public void onAdFailedToShow(int code, String message) {
        }
    };
}
