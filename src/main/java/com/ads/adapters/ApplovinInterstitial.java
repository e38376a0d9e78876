/*
 * Loads an AppLovin ad for a zone id taken from the config and shows it through a dialog obtained
 * from AdSdkRegistry. startRequestAd resets the flags, reads the first comma-separated id,
 * requires InitAtRequest, initialises the SDK and calls loadAd. loadAd registers a show listener
 * for that zone before requesting the next ad, so display, click and hide events reach the notify
 * methods. mIsCallBack makes only the first load callback count, and startShowAd clears it after
 * rendering.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdLoadListener;

import ads.callback.AdInstanceListener;
import ad.policy.LogUtil;
import config.AdCallbackConfig;
import config.AdPlatConfig;

public class ApplovinInterstitial extends BaseInterstitialAdapter {
    public final static int ADPLAT_ID = 657;//广告平台ID
    public final static int ADPLAT_ID2 = 658;//广告平台ID
    public final static int ADPLAT_ID3 = 659;//广告平台ID

    /**
     * Set only in adReceived; cleared at request start and in onFinishClearCache.
     */
    private boolean loaded;
    private AppLovinAd interstitialAd;
    /**
     * mIsCallBack marks that a load result has already been delivered; isShow is true while the ad
     * is displayed.
     */
    private boolean mIsCallBack = false, isShow = false;

    public ApplovinInterstitial(Context ctx, AdCallbackConfig baseConfig, AdPlatConfig adPlatConfig, AdInstanceListener adapterListener) {
        super(ctx, baseConfig, adPlatConfig, adapterListener);
    }

    private void loadAd(String pid) {
        log("loadAd");
        mIsCallBack = false;
        // The show listener is registered per zone id before the load, so events for that zone are
        // forwarded whichever ad object they carry.
        AdSdkRegistry.getInstance().addShowListener(pid, new AdSdkRegistry.ApplovinShowListener() {
            @Override
            public void adClicked(AppLovinAd ad) {
                log("adClicked:" + ad.getZoneId());
                notifyClickAd();
            }

            @Override
            public void adDisplayed(AppLovinAd ad) {
                isShow = true;
                log("adDisplayed:" + ad.getZoneId());
                notifyShowAd();
            }

            @Override
            public void adHidden(AppLovinAd ad) {
                isShow = false;
                log("adHidden:" + ad.getZoneId());
                notifyCloseAd();
            }
        });

        AdSdkRegistry.getInstance().getApplovinSdk(ctx).getAdService().loadNextAdForZoneId(pid, new AppLovinAdLoadListener() {
            @Override
            public void adReceived(AppLovinAd appLovinAd) {
                // A second callback for the same load, success or failure, is ignored.
                if (mIsCallBack) {
                    return;
                }
                mIsCallBack = true;
                loaded = true;
                log("加载成功:" + appLovinAd.getZoneId());
                interstitialAd = appLovinAd;
                log("interstitialAd : " + String.valueOf(interstitialAd));
                notifyRequestAdSuccess();
            }

            @Override
            public void failedToReceiveAd(int errorCode) {
                if (mIsCallBack) {
                    return;
                }
                mIsCallBack = true;
                log("加载失败");
                // A failure leaves loaded false and passes the error code as text.
                notifyRequestAdFail(String.valueOf(errorCode));
            }
        });
    }

    private void log(String msg) {
        String tag = adPlatConfig.platId + "------Applovin Interstitial ";
        LogUtil.LogDByDebug(tag + msg);
    }

    @Override
    public boolean isLoaded() {
        return interstitialAd != null && loaded;
    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
        if (interstitialAd != null) {
            interstitialAd = null;
        }
        loaded = false;
        isShow = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        log(" onPause");
    }

    @Override
    public void onResume() {
        super.onResume();
        log(" onResume");
    }

    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        finish();
    }

    @Override
    public boolean startRequestAd() {
        loaded = false;
        isShow = false;

        // An empty config splits into one empty id, which the isEmpty check below rejects.
        String[] adIds = adPlatConfig.adIdVals.split(",");
        if (adIds.length < 1) {
            return false;
        }
        String mPid = adIds[0];
        log("广告开始 pid : " + mPid);
        if (TextUtils.isEmpty(mPid)){
            return false;
        }

        // When InitAtRequest is false, the request is refused without starting init.
        if (!AdSdkRegistry.getInstance().InitAtRequest()){
            return false;
        }

        AdSdkRegistry.getInstance().initSDK(ctx, "", new AppBaseInitManager.InitListener() {
            @Override
            public void onInitSucceed(Object object) {
                if (ctx == null || ((Activity) ctx).isFinishing()) {
                    return;
                }
                log("onInitSucceed");
                // loadAd is called directly from the init callback, not posted to the UI thread.
                loadAd(mPid);
            }

            @Override
            public void onInitFail(Object object) {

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
                // Rechecked inside the runnable because the cache may be cleared between posting
                // and running.
                if (interstitialAd != null && loaded) {
                    log("startShowAd interstitialAd : " + String.valueOf(interstitialAd));
                    AdSdkRegistry.getInstance().getDialog(ctx).showAndRender(interstitialAd);
                    // Cleared after rendering, so a later load callback is accepted again.
                    mIsCallBack = false;
                }
            }
        });
    }
}
