/*
 * Loads and shows an interstitial through the Maticoo SDK, whose static InterstitialAd calls are
 * keyed by the placement id, the second field of the comma-separated adIdVals, with the app key
 * first. startRequestAd starts SDK initialisation, and on success loadInter registers this
 * adapter's listener for that placement and starts the load. The listener turns SDK callbacks into
 * load, show, click and close notifications. startShowAd shows the ad on the UI thread only when
 * it is ready, and onFinishClearCache destroys the placement's ad.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;

import com.maticoo.sdk.ad.interstitial.InterstitialAd;
import com.maticoo.sdk.ad.interstitial.InterstitialAdListener;
import com.maticoo.sdk.ad.utils.error.Error;

import ads.callback.AdInstanceListener;
import config.AdCallbackConfig;
import config.AdPlatConfig;
import ad.policy.LogUtil;

public class ZMaticooInterstitial extends BaseInterstitialAdapter{
    private static final String TAG = "------ZMaticoo Interstitial ";

    public final static int ADPLAT_ID = 258;

    private String mPid ;
    /**
     * Ensures a display failure is reported once per load; loadInter resets it.
     */
    private boolean isReportShowError = false;

    public ZMaticooInterstitial(Context context, AdCallbackConfig adCallbackConfig,AdPlatConfig adPlatCfg, AdInstanceListener listener) {
        super(context, adCallbackConfig, adPlatCfg,listener);
    }

    //打印日志
    private void log(String msg){
        String ptId = adPlatConfig.platId + TAG;
        LogUtil.LogDByDebug(ptId + msg);
    }

    @Override
    public boolean isLoaded() {
        return InterstitialAd.isReady(mPid);
    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
        // The ad is destroyed by placement id and this adapter's listener reference is dropped.
        InterstitialAd.destroy(mPid);
        mInterstitialAdListener = null;
    }

    @Override
    public boolean startRequestAd() {
        if (null == ctx || ((Activity) ctx).isFinishing())
            return false;
        log("startRequestAd ");
        String adIdVal = adPlatConfig.adIdVals;
        String[] adIdVals = adIdVal.split(",");
        // With a single field, for example "key", there is no placement id, so the request is
        // refused.
        if (adIdVals.length < 2) {
            log("参数配置错误 ");
            return false;
        }
        String appKey = adIdVals[0];
        mPid = adIdVals[1];

        //初始化
        MaticooInitManager.getInstance().initSDK(ctx, appKey, new AppBaseInitManager.InitListener() {
            @Override
            public void onInitSucceed(Object var) {
                loadInter();
            }

            @Override
            public void onInitFail(Object var) {

            }
        });


        // True only means initialisation was started; the load result arrives through the
        // listener.
        return true;
    }

    @Override
    public void startShowAd() {
        log("startShowAd");
        if (null == ctx || ((Activity) ctx).isFinishing())
            return;
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Readiness is checked again on the UI thread at show time, and nothing is shown
                // when the ad is not ready.
                if (isLoaded()) {
                    InterstitialAd.showAd(mPid);
                }
            }
        });
    }

    private void loadInter(){
        // The listener is registered before loadAd so the load callbacks for this placement reach
        // this adapter.
        InterstitialAd.setAdListener(mPid, mInterstitialAdListener);
        InterstitialAd.loadAd(mPid);
        isReportShowError = false;
    }


    private InterstitialAdListener mInterstitialAdListener = new InterstitialAdListener(){
        @Override
        public void onAdLoadSuccess(String spaceId) {
            log("onAdLoadSuccess ");
            notifyRequestAdSuccess();
        }

        @Override
        public void onAdLoadFailed(String spaceId, Error error) {
            // When the SDK passes no error object, the failure is reported with an empty message.
            String msg  = "";
            if (null != error){
                msg = "errcode: " + error.getCode() + " errMsg: " + error.getMessage();
            }
            log("onAdLoadFailed " + msg);
            notifyRequestAdFail(msg);
        }

        @Override
        public void onAdDisplayed(String spaceId) {
            log("onAdDisplayed ");
            notifyShowAd();
        }

        @Override
        public void onAdDisplayFailed(String spaceId, Error error) {
            String msg  = "";
            if (null != error){
                msg = "errcode: " + error.getCode()+ " errMsg: " + error.getMessage();
            }
            log("onAdDisplayFailed " + msg);
            // After the first display failure, which sends error code 0 and then a close, further
            // failures from the same load are only logged.
            if(isReportShowError)
                return;
            isReportShowError = true;
            notifyShowAdError(0,msg);
            notifyCloseAd();
        }

        @Override
        public void onAdClicked(String spaceId) {
            log("onAdClicked ");
            notifyClickAd();
        }

        @Override
        public void onAdClosed(String spaceId) {
            log("onAdClosed ");
            notifyCloseAd();
        }
    };

}
