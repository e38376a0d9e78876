/*
 * Interstitial adapter for the Columbus SDK, platform id 372. It splits adPlatConfig.adIdVals into
 * an app key, app secret and placement id, initializes the SDK through ColumbusInitManager, and
 * only then creates and loads an InterstitialAd, reporting results through the base class's notify
 * methods. Requests are attempted only where ColumbusInitManager.isMiUIDevice returns true.
 * Showing calls registerViewForInteraction on the UI thread.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.zeus.gmc.sdk.mobileads.columbus.ad.interstitialad.InterstitialAd;
import com.zeus.gmc.sdk.mobileads.columbus.ad.interstitialad.InterstitialAdError;
import com.zeus.gmc.sdk.mobileads.columbus.ad.interstitialad.InterstitialAdListener;

import ads.callback.AdInstanceListener;
import config.AdCallbackConfig;
import config.AdPlatConfig;
import ad.policy.LogUtil;

public class ColumbusInterstitialAdapter extends BaseInterstitialAdapter {

    private static final String TAG = "------Columbus Interstitial ";
    public static final int ADPLAT_ID = 372;
    private InterstitialAd mInterstitialAd;
    /**
     * Keeps click reporting to one per show; startShowAd resets it.
     */
    private boolean isClicked = false;

    public ColumbusInterstitialAdapter(Context ctx, AdCallbackConfig configCallBack, AdPlatConfig adPlatConfig, AdInstanceListener AdInstanceListener) {
        super(ctx, configCallBack, adPlatConfig, AdInstanceListener);
    }

    @Override
    public boolean isLoaded() {
        // False until onInitSucceed has created the request and the SDK reports it loaded.
        return mInterstitialAd != null && mInterstitialAd.isAdLoaded();
    }

    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");
        if (mInterstitialAd != null) {
            mInterstitialAd.destroy();
        }
    }

    private InterstitialAdListener listener = new InterstitialAdListener() {

        @Override
        public void onAdLoaded() {
            // Results arriving after the base class has timed out, or while the Activity is
            // finishing, are ignored, so the base class sees at most one outcome per request.
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            log("onAdLoaded");
            notifyRequestAdSuccess();
        }

        @Override
        public void onAdError(InterstitialAdError errorCode) {
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            log("onAdError: " + errorCode.getErrorCode()+" msg " + errorCode.getErrorMessage());
            notifyRequestAdFail(errorCode.getErrorMessage());
        }

        @Override
        public void onAdClosed() {
            log("onClose");
            notifyCloseAd();
        }

        @Override
        public void onAdClicked() {
            log("onClick");
            if (isClicked) {
                return;
            }
            isClicked = true;
            notifyClickAd();
        }

        // An impression is what the base class is told counts as the ad being shown.
        @Override
        public void onLoggingImpression() {
            log("onLoggingImpression");
            notifyShowAd();
        }
    };

    @Override
    public boolean startRequestAd() {
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }
        log(" 广告开始");
        if (!ColumbusInitManager.getInstance().isMiUIDevice()) {
            log("非小米机型不请求");
            return false;
        }
        // Example: "k,s,p" gives appKey k, appSecret s and pid p, and further entries are ignored.
        // "k,s," fails the length check, because split drops trailing empty strings and leaves two
        // entries.
        String[] adIds = adPlatConfig.adIdVals.split(",");
        if (adIds.length < 3) {
            log("参数配置错误");
            return false;
        }
        final String appKey = adIds[0];
        final String appSecret = adIds[1];
        final String pid = adIds[2];
        log("appKey : " + appKey);
        // Only whether a secret is present is logged, never its value.
        log(" appSecret : " + (TextUtils.isEmpty(appSecret) ? "" : "***"));
        log(" pid : " + pid);
        if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(appSecret) || TextUtils.isEmpty(pid)) {
            log("参数配置错误");
            return false;
        }
        // The whole unsplit adIdVals string is handed to the init manager. The ad is created only
        // on successful init; on init failure nothing is reported from here, although this method
        // has already returned true.
        ColumbusInitManager.getInstance().initSDK(ctx, adPlatConfig.adIdVals, new AppBaseInitManager.InitListener() {
            @Override
            public void onInitSucceed(Object initParams) {
                mInterstitialAd = new InterstitialAd(ctx, pid);
                mInterstitialAd.setAdEventListener(listener);
                log(" 开始请求");
                mInterstitialAd.loadAd();
            }

            @Override
            public void onInitFail(Object object) {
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
        ((Activity) ctx).runOnUiThread(new Runnable() {
            public void run() {
                // Readiness is checked again on the UI thread, since the ad could have changed
                // between posting and running.
                if (isLoaded()) {
                    isClicked = false;
                    mInterstitialAd.registerViewForInteraction();
                }
            }
        });
    }

    private void log(String msg) {
        LogUtil.LogDByDebug(adPlatConfig.platId + TAG + msg);
    }
}
