/*
 * Presents an AppLovin interstitial as a rewarded video. When the shared AdSdkRegistry permits
 * init at request time, startRequestAd initializes it. loadAd then registers a per-zone show
 * listener and asks the AppLovin ad service for the next ad in the configured zone. The received
 * ad is kept until startShowAd hands it to the registry's dialog on the UI thread. Show events
 * become click, start, completion, reward and close notifications; completion and reward are sent
 * only if the ad was displayed.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinSdk;

import ad.policy.LogUtil;
import config.AdPlatConfig;
import config.VideoAdConfig;
import ads.callback.RewardedVideoListener;

public class ApplovinInterstitialVideoAdapter extends BaseRewardVideoAdapter {

    public  final static int ADPLAT_ID = 243;

    public static final String TAG = "------Applovin Inters To Video ";

    /**
     * Set when the ad is displayed and cleared before each show, so a hide without a display
     * reports only the close.
     */
    private volatile boolean canReportVideoComplete = false;
    private AppLovinAd interstitialAd;
    private boolean loaded;
    /**
     * Guards the load listener so that, per load, only the first of adReceived or
     * failedToReceiveAd is reported. loadAd resets it, and so does each show.
     */
    private boolean mIsCallBack = false;

    public ApplovinInterstitialVideoAdapter(Context ctx, VideoAdConfig videoAdConfig, AdPlatConfig platConfig, RewardedVideoListener adListener) {
        super(ctx, videoAdConfig, platConfig, adListener);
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
    }

    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        // A timeout ends the request through the base class finish().
        finish();
    }

    @Override
    public boolean startRequestAd() {
        loaded = false;
        // Only the first comma-separated value is used, as the zone id.
        String[] ss = adPlatConfig.adIdVals.split(",");
        if (ss.length < 1) {
            return false;
        }
        String mPid = ss[0];
        log("广告开始 pid : " + mPid);
        if(TextUtils.isEmpty(mPid)){
            return false;
        }
        // When the registry does not initialize at request time, the request is refused with false
        // and nothing is loaded.
        if(AdSdkRegistry.getInstance().InitAtRequest()){
            AdSdkRegistry.getInstance().initSDK(ctx, "", new AppBaseInitManager.InitListener() {
                @Override
                public void onInitSucceed(Object result){
                    if (ctx == null|| ((Activity) ctx).isFinishing())
                        return;
                    log("onInitSucceed");
                    loadAd(mPid);
                }

                @Override
                public void onInitFail(Object error){
                }
            });
            return true;
        }
        return false;
    }

    @Override
    public void startShowAd() {
        log("startShowAd");
        if(ctx == null || ((Activity)ctx).isFinishing()){
            return;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                canReportVideoComplete = false;
                if (interstitialAd != null && loaded) {
                    log("startShowAd interstitialAd : " + interstitialAd);
                    // The dialog comes from the shared registry, so events from the shown ad reach
                    // this adapter only through the listener that loadAd registered for this zone.
                    AdSdkRegistry.getInstance().getDialog(ctx).showAndRender(interstitialAd);
                    mIsCallBack = false;
                }
            }
        });
    }

    private void log(String msg) {
        LogUtil.LogDByDebug(adPlatConfig.platId + TAG + msg);
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    private void loadAd(final String zoneId) {
        log("loadAd");
        mIsCallBack = false;
        // The show listener is registered before the load starts and is keyed by zone id.
        AdSdkRegistry.getInstance().addShowListener(zoneId, new AdSdkRegistry.ApplovinShowListener() {
            @Override
            public void adClicked(AppLovinAd appLovinAd) {
                log("adClicked:" + appLovinAd.getZoneId());
                notifyClickAd();
            }

            @Override
            public void adDisplayed(AppLovinAd appLovinAd) {
                canReportVideoComplete = true;
                log("adDisplayed:" + appLovinAd.getZoneId());
                notifyVideoStarted();
            }

            @Override
            public void adHidden(AppLovinAd appLovinAd) {
                log("adHidden:" + appLovinAd.getZoneId());
                // Completion and reward depend on the display flag. Display then hide sends
                // completed, rewarded and closed, while hide alone sends only closed.
                if (canReportVideoComplete) {
                    notifyVideoCompleted();
                    notifyVideoRewarded("");
                }
                notifyCloseVideoAd();
            }
        });
        AppLovinSdk appLovinSdk = AdSdkRegistry.getInstance().getApplovinSdk(ctx);
        appLovinSdk.getAdService().loadNextAdForZoneId(zoneId, new AppLovinAdLoadListener() {
            @Override
            public void adReceived(AppLovinAd appLovinAd) {
                if (mIsCallBack)
                    return;
                mIsCallBack = true;
                loaded = true;
                log("加载成功:" + appLovinAd.getZoneId());
                interstitialAd = appLovinAd;
                log("interstitialAd : " + interstitialAd);
                // 请求成功回调
                notifyRequestAdSuccess();
            }

            @Override
            public void failedToReceiveAd(int errorCode) {
                if (mIsCallBack)
                    return;
                mIsCallBack = true;
                log("加载失败");
                // 加载失败回调
                notifyRequestAdFail(String.valueOf(errorCode));
            }
        });
    }
}
