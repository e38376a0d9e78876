/*
 * Adapts IronSource demand-only rewarded video to the base rewarded-video adapter. startRequestAd
 * splits the configured id string into a user id and an instance id. It initializes the SDK
 * through LevelPlayManager and, once that succeeds, loads the instance with the shared listener
 * field. That listener turns each IronSource callback into the base class's notify calls, while
 * show and readiness checks ask IronSource directly by the stored instance id. The context is cast
 * to Activity throughout, so it must be one.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;

import ads.callback.RewardedVideoListener;
import config.AdPlatConfig;
import config.VideoAdConfig;
import ad.policy.LogUtil;

/**
 * @Description: IronSource激励广告adapter
 */
public class IronSourceRewardedVideoAdapter extends BaseRewardVideoAdapter {
    // 平台id
    public static final int ADPLAT_ID = 647;
    /**
     * Second comma field of adIdVals, set on each request and used by the load call, startShowAd
     * and isLoaded.
     */
    private String mInstanceID;

    public IronSourceRewardedVideoAdapter(Context ctx, VideoAdConfig adzConfig,
                                          AdPlatConfig adPlatConfig, RewardedVideoListener rewardedVideoListener) {
        super(ctx, adzConfig, adPlatConfig, rewardedVideoListener);
    }

    @Override
    public boolean startRequestAd() {
        String idVal = adPlatConfig.adIdVals;
        // For "u1,p7" params is ["u1","p7"], giving user id "u1" and instance "p7"; a value with a
        // single field such as "u1" has length 1 and the request is refused.
        String[] params = idVal.split(",");
        if (params.length < 2) {
            return false;
        }

        String userID = params[0];
        mInstanceID = params[1];
        log("广告开始 pid : " + mInstanceID);
        if (TextUtils.isEmpty(userID) || TextUtils.isEmpty(mInstanceID) || ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }

        // When LevelPlayManager reports mediation mode, this adapter makes no request of its own
        // and reports failure at once.
        if (LevelPlayManager.getInstance().isMediationMode()) {
            return false;
        }
        // Returning true only means the request was started; its result arrives later through
        // listener once initialization succeeds.
        LevelPlayManager.getInstance().initSDK(ctx, userID, new AppBaseInitManager.InitListener() {
            @Override
            public void onInitSucceed(Object obj) {
                // 注册回调接口
                LevelPlayManager.getInstance().loadRewardedVideo(mInstanceID, listener);
            }

            @Override
            public void onInitFail(Object obj) {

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
            @Override
            public void run() {
                // If the instance has nothing ready, showing is skipped and no show callback
                // follows.
                if (IronSource.isISDemandOnlyRewardedVideoAvailable(mInstanceID)) {
                    try {
                        IronSource.showISDemandOnlyRewardedVideo(mInstanceID);
                    } catch (Exception e) {
                        log("show error:" + e.toString());
                    }
                }
            }
        });
    }

    @Override
    public void requestTimeOut() {
        log("requestTimeOut");
    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
    }

    @Override
    public boolean isLoaded() {
        // Readiness is asked of IronSource on every call rather than tracked from load callbacks.
        return IronSource.isISDemandOnlyRewardedVideoAvailable(mInstanceID);
    }

    @Override
    public void onPause() {
        // Forwards the host activity's lifecycle to IronSource, so ctx must be the Activity.
        IronSource.onPause((Activity) ctx);
    }

    @Override
    public void onResume() {
        IronSource.onResume((Activity) ctx);
    }

    private void log(String message) {
        String tag = adPlatConfig.platId + "------Ironsource Video ";
        LogUtil.LogDByDebug(tag + message);
    }

    /**
     * Registered with LevelPlayManager on load; each callback is logged and mapped to one or two
     * base-class notifications.
     */
    public LevelPlayManager.RewardedListener listener = new LevelPlayManager.RewardedListener() {
        @Override
        public void onRewardedVideoAdLoadSuccess(String TAG) {
            log("onRewardedVideoAdLoadSuccess:" + TAG);
            notifyRequestAdSuccess();
        }

        @Override
        public void onRewardedVideoAdLoadFailed(String TAG, IronSourceError error) {
            log("onRewardedVideoAdLoadFailed:" + TAG + " error:" + error.getErrorMessage());
            notifyRequestAdFail(error.getErrorMessage());
        }

        @Override
        public void onRewardedVideoAdOpened(String TAG) {
            log("onRewardedVideoAdOpened:" + TAG);
            notifyVideoStarted();
        }

        @Override
        public void onRewardedVideoAdShowFailed(String TAG, IronSourceError error) {
            log("onRewardedVideoAdShowFailed：:" + TAG + " error:" + error.getErrorMessage());
            // A show failure is reported as an error and then as a close, the same close signal
            // that onRewardedVideoAdClosed sends.
            notifyShowAdError(error.getErrorCode(), error.getErrorMessage());
            notifyCloseVideoAd();
        }

        //CLICKED
        @Override
        public void onRewardedVideoAdClicked(String TAG) {
            log("onRewardedVideoAdClicked:" + TAG);
            notifyClickAd();
        }

        //CLOSED
        @Override
        public void onRewardedVideoAdClosed(String TAG) {
            log("onRewardedVideoAdClosed:" + TAG);
            notifyCloseVideoAd();
        }

        //END
        @Override
        public void onRewardedVideoAdRewarded(String TAG) {
            log("onRewardedVideoAdRewarded:" + TAG);
            // A reward counts as both completion and reward, and the reward is sent with an empty
            // string.
            notifyVideoCompleted();
            notifyVideoRewarded("");
        }

        @Override
        public void onAdFailedToLoad(int errorCode, String msg) {

        }

        @Override
        public void onAdFailedToShow(int errorCode, String msg) {

        }
    };

}
