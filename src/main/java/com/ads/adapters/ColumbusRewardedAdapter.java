/*
 * Adapts the Columbus rewarded video SDK to the shared rewarded-video callbacks. startRequestAd
 * runs only on devices that ColumbusInitManager reports as MIUI, and it needs an ad id string with
 * at least three comma-separated parts. After SDK init succeeds, it creates a RewardedVideoAd for
 * the third part, binds it to the listener field and loads it. The listener turns load,
 * impression, click, completion and close events into notify calls, and it ignores load results
 * that arrive after a timeout or once the activity is finishing. startShowAd shows only when
 * isLoaded is true, and onFinishClearCache destroys the ad.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.zeus.gmc.sdk.mobileads.columbus.ad.nativead.NativeAdError;
import com.zeus.gmc.sdk.mobileads.columbus.ad.videoads.RewardedVideoAd;
import com.zeus.gmc.sdk.mobileads.columbus.ad.videoads.RewardedVideoAdListener;

import ad.policy.LogUtil;
import ads.callback.RewardedVideoListener;
import config.AdPlatConfig;
import config.VideoAdConfig;

public class ColumbusRewardedAdapter extends BaseRewardVideoAdapter {
    public static final int ADPLAT_ID = 372;
    private RewardedVideoAd mRewardedVideoAd;
    private boolean isClicked = false; // 避免多次点击回调
    private final static String TAG = "------Columbus Video ";

    public ColumbusRewardedAdapter(Context context, VideoAdConfig config, AdPlatConfig platConfig, RewardedVideoListener listener) {
        super(context, config, platConfig, listener);
    }


    @Override
    public boolean startRequestAd() {
        if (ctx == null || ((Activity) ctx).isFinishing())
            return false;

        log(" 广告开始");
        if (!ColumbusInitManager.getInstance().isMiUIDevice()) {
            log("非小米机型不请求");
            return false;
        }

        String adIdval = adPlatConfig.adIdVals;
        String[] adIds = adIdval.split(",");
        // For example, "k,s,p" gives appKey "k", appSecret "s" and pid "p". Later parts are not
        // read here, though the whole string is passed to initSDK.
        if (adIds.length < 3) {
            log("参数配置错误");
            return false;
        }

        String appKey = adIds[0];
        String appSecret = adIds[1];
        String pid = adIds[2];
        log("appKey : " + appKey);
        // The secret is masked in the log, while the key and pid are logged as they are.
        log(" appSecret : ***");
        log(" pid : " + pid);
        if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(appSecret) || TextUtils.isEmpty(pid)) {
            log("参数配置错误");
            return false;
        }


        ColumbusInitManager.getInstance().initSDK(ctx, adPlatConfig.adIdVals, new AppBaseInitManager.InitListener() {
            @Override
            public void onInitSucceed(Object o) {
                // Each successful init creates a new ad object and registers the shared listener
                // before loading.
                mRewardedVideoAd = new RewardedVideoAd(ctx, pid);
                mRewardedVideoAd.setAdListener(listener);

                log(" 开始请求");
                mRewardedVideoAd.loadAd();
            }

            @Override
            public void onInitFail(Object o) {

            }
        });


        return true;
    }

    @Override
    public boolean isLoaded() {
        return mRewardedVideoAd != null && mRewardedVideoAd.isAdLoaded();
    }

    @Override
    public void startShowAd() {
        log(" startShowAd");

        if (ctx != null && !((Activity) ctx).isFinishing()) {
            ((Activity) ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isLoaded()) {
                        // Resetting the flag before each show lets the first click of this showing
                        // be reported.
                        isClicked = false;
                        mRewardedVideoAd.show();
                    }
                }
            });
        }

    }

    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");
        if (mRewardedVideoAd != null) {
            // Only the SDK object is destroyed; the field keeps its reference.
            mRewardedVideoAd.destroy();
        }
    }

    private RewardedVideoAdListener listener = new RewardedVideoAdListener() {
        @Override
        public void onAdLoaded() {
            // isTimeOut comes from the base class, so a load result that arrives after the request
            // timed out is dropped instead of reported.
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing())
                return;

            log("onAdLoaded");
            notifyRequestAdSuccess();
        }

        @Override
        public void onLoggingImpression() {
            log("onLoggingImpression");
            // The SDK's impression event is what counts as the start of the video.
            notifyVideoStarted();
        }

        @Override
        public void onError(NativeAdError nativeAdError) {
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing())
                return;

            log("onAdError: " + nativeAdError.getErrorCode() + " msg " + nativeAdError.getErrorMessage());
            notifyRequestAdFail(nativeAdError.getErrorMessage());
        }

        @Override
        public void onAdClicked() {
            log("onClick");
            if (isClicked) return;

            isClicked = true;
            notifyClickAd();
        }

        @Override
        public void onRewardedVideoCompleted() {
            log("onRewardedVideoCompleted");
            // Completion and reward are reported together, with an empty reward string.
            notifyVideoCompleted();
            notifyVideoRewarded("");

        }

        @Override
        public void onAdClosed() {
            log("onAdClosed");
            notifyCloseVideoAd();
        }
    };

    private void log(String msg) {
        LogUtil.LogDByDebug(adPlatConfig.platId + TAG + msg);
    }
}
