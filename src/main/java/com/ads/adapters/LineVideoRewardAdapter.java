/*
 * Adapts a FiveAd reward-video placement to the BaseRewardVideoAdapter lifecycle. startRequestAd
 * parses an app id and a placement id from the platform config and initialises the SDK through
 * FiveAdSdkManager. On success, loadVideo creates and loads a FiveAdVideoReward, and its load
 * callbacks report success or failure unless the request has already timed out. Once loaded,
 * startShowAd plays the ad on the UI thread. The shared event listener forwards click, impression,
 * close, reward and view-error events to the base class notifications, while mSuccessLoaded and
 * mFiveAdVideoReward together gate isLoaded and are reset by onFinishClearCache.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.five_corp.ad.FiveAdErrorCode;
import com.five_corp.ad.FiveAdInterface;
import com.five_corp.ad.FiveAdLoadListener;
import com.five_corp.ad.FiveAdVideoReward;
import com.five_corp.ad.FiveAdVideoRewardEventListener;

import e1.FiveAdListenerDefaults;
import config.AdPlatConfig;
import config.VideoAdConfig;
import ads.callback.RewardedVideoListener;
import ad.policy.LogUtil;

/**
 * @Description: LINE Video
 * 
 */
public class LineVideoRewardAdapter extends BaseRewardVideoAdapter {
    public LineVideoRewardAdapter(Context context, VideoAdConfig adzconfig, AdPlatConfig adplatconfig,
                                  RewardedVideoListener rewardedVideoListener) {
        super(context, adzconfig, adplatconfig, rewardedVideoListener);
    }

    private static final String TAG = "------Line Video ";
    public static final int ADPLAT_ID = 141;
    private String mPid;

    /**
     * Set only by a successful load callback; cleared at each new request, on a load error and on
     * cache clear.
     */
    private boolean mSuccessLoaded;
    public FiveAdVideoReward mFiveAdVideoReward;


    @Override
    public boolean isLoaded() {
        // Both checks are needed because the ad object exists as soon as loadVideo runs, before
        // any load result has arrived.
        return mFiveAdVideoReward != null && mSuccessLoaded;
    }


    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");
        mSuccessLoaded = false;
        mFiveAdVideoReward = null;
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        finish();
    }


    @Override
    public boolean startRequestAd() {
        // ctx is used as an Activity here and in loadVideo and startShowAd; a missing or finishing
        // Activity rejects the request.
        if (ctx == null || ((Activity)ctx).isFinishing()) {
            return false;
        }
        log(" 广告开始");
        // The config value holds the app id and the placement id, e.g. "a1,p9" gives appId a1 and
        // mPid p9; later fields are ignored, and a value with no comma yields one element and is
        // rejected.
        String[] adIdVals = adPlatConfig.adIdVals.split(",");
        if (adIdVals.length < 2) {
            log("参数配置错误");
            return false;
        }
        String appId = adIdVals[0];
        mPid = adIdVals[1];
        log("appid : " + appId);
        log(" pid : " + mPid);
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(mPid)) {
            log("参数配置错误");
            return false;
        }
        // Reset before init so isLoaded stays false until this request's load callback reports
        // success.
        mSuccessLoaded = false;
        FiveAdSdkManager.getInstance().initSDK(ctx, appId,  new AppBaseInitManager.InitListener() {
            @Override
            public void onInitSucceed(Object o) {
                loadVideo();
            }

            @Override
            public void onInitFail(Object o) {

            }
        });
        // true only means the request was started; the result arrives later through
        // notifyRequestAdSuccess or notifyRequestAdFail.
        return true;
    }

    /**
     * Loading the video
     */
    private void loadVideo() {
        log("loadVideo");
        // A new ad object replaces any earlier one, so isLoaded and startShowAd always refer to
        // the latest load.
        mFiveAdVideoReward = new FiveAdVideoReward((Activity) ctx, mPid);
        mFiveAdVideoReward.setLoadListener(new FiveAdLoadListener(){
            @Override
            public void onFiveAdLoad(@NonNull FiveAdInterface ad) {
                // Callbacks arriving after the request timed out are dropped, so the base class
                // gets no result for a request it has already closed.
                if (!isTimeOut) {
                    if (ctx == null || ((Activity)ctx).isFinishing()) {
                        return;
                    }
                    mSuccessLoaded = true;
                    log("onFiveAdLoad");
                    // The event listener is attached only after a successful load, so playback
                    // events are reported only for an ad that was announced as ready.
                    mFiveAdVideoReward.setEventListener(fiveAdInterstitialEventListener);
                    notifyRequestAdSuccess();
                }
            }

            @Override
            public void onFiveAdLoadError(@NonNull FiveAdInterface ad, @NonNull FiveAdErrorCode errorCode) {
                if (!isTimeOut) {
                    if (ctx == null || ((Activity)ctx).isFinishing()) {
                        return;
                    }
                    mSuccessLoaded = false;
                    log("onFiveAdLoadError: " + errorCode);
                    notifyRequestAdFail(errorCode.toString());
                }
            }
        });
        mFiveAdVideoReward.loadAdAsync();
    }


    @Override
    public void startShowAd() {
        log(" startShowAd");
        if (ctx == null || ((Activity)ctx).isFinishing()) {
            return;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isLoaded()) {
                    mFiveAdVideoReward.showAd();
                }
            }
        });
    }


    /**
     * Show the log
     *
     * @param msg
     */
    private void log(String msg) {
        // Each message gets the platform id and TAG as a prefix, e.g. a platId of 141 and msg "
        // onPause" give "141------Line Video  onPause".
        String logString = adPlatConfig.platId + TAG + msg;
        LogUtil.LogDByDebug(logString);
    }

    /**
     * Shared listener for playback of the loaded ad; most callbacks first delegate to
     * FiveAdListenerDefaults, then log and notify the base class.
     */
    private FiveAdVideoRewardEventListener fiveAdInterstitialEventListener = new FiveAdVideoRewardEventListener() {
        @Override
        public void onClick(@NonNull FiveAdVideoReward ad) {
            FiveAdListenerDefaults.onClick(this, ad);
            log("onClick");
            notifyClickAd();
        }

        @Override
        public void onFullScreenOpen(@NonNull FiveAdVideoReward fiveAdInterstitial) {
            FiveAdListenerDefaults.onFullScreenOpen(this, fiveAdInterstitial);
        }

        @Override
        public void onFullScreenClose(@NonNull FiveAdVideoReward ad) {
            FiveAdListenerDefaults.onFullScreenClose(this, ad);
            log("onFullScreenClose");
            notifyCloseVideoAd();
        }

        @Override
        public void onImpression(@NonNull FiveAdVideoReward ad) {
            FiveAdListenerDefaults.onImpression(this, ad);
            log("onImpression");
            // The impression, not onPlay, is what reports the video as started to the caller.
            notifyVideoStarted();
        }

        @Override
        public void onPause(@NonNull FiveAdVideoReward ad) {
            FiveAdListenerDefaults.onPause(this, ad);
            log("onPause");
        }

        @Override
        public void onPlay(@NonNull FiveAdVideoReward ad) {
            FiveAdListenerDefaults.onPlay(this, ad);
            log("onPlay");
        }

        @Override
        public void onReward(@NonNull FiveAdVideoReward ad) {
            log("onReward");
            // A reward is reported as both a completed video and a reward, with an empty reward
            // string.
            notifyVideoCompleted();
            notifyVideoRewarded("");
        }

        @Override
        public void onViewError(@NonNull FiveAdVideoReward ad, @NonNull FiveAdErrorCode errorCode) {
            log("onViewError");
            notifyShowAdError(errorCode.value,"展示错误");
            // A view error is followed by a close notification so the caller's show flow ends
            // after the error.
            notifyCloseVideoAd();
        }

        @Override
        public void onViewThrough(FiveAdVideoReward ad) {
            //视频播放完成
            FiveAdListenerDefaults.onViewThrough(this, ad);
        }

    };

}
