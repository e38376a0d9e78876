/*
 * Adapts AppLovin incentivized interstitials to the shared rewarded-video callbacks of
 * BaseRewardVideoAdapter. startRequestAd takes the first comma-separated entry of the configured
 * ad ids as the zone id and initialises the SDK through AdSdkRegistry. Once init succeeds and the
 * activity is not finishing, it preloads that zone. Load, display, playback, click and close
 * events are matched against mPid and then forwarded through the base-class notify methods.
 * startShowAd does nothing until the ad reports it is ready to display, and onFinishClearCache
 * drops both the load listener and the ad object.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;

import java.util.Map;

import ad.policy.LogUtil;
import ads.callback.RewardedVideoListener;
import config.AdPlatConfig;
import config.VideoAdConfig;

/**
 * 激励视频广告
 */

public class AppLovinRewardedAdapter extends BaseRewardVideoAdapter {

    public static final int ADPLAT_ID = 657;
    public static final int ADPLAT_ID2 = 658;
    public static final int ADPLAT_ID3 = 659;

    /**
     * Zone id of the most recent load, set in loadAd. Every callback except failedToReceiveAd
     * compares the ad's zone id with it, so events for other zones are ignored.
     */
    private String mPid;
    /**
     * Reused across loads of the same zone. loadAd recreates it only when it is absent or the zone
     * id changes.
     */
    private AppLovinIncentivizedInterstitial rewardedAd;

    public AppLovinRewardedAdapter(Context context, VideoAdConfig videoAdConfig, AdPlatConfig adPlatConfig, RewardedVideoListener rewardedVideoListener) {
        super(context, videoAdConfig, adPlatConfig, rewardedVideoListener);
    }


    @Override
    public boolean startRequestAd() {
        String adIdval = adPlatConfig.adIdVals;
        String[] adIds = adIdval.split(",");
        // split drops trailing empty strings, so an input made only of commas, such as ",,", gives
        // an empty array and the request fails here. An empty string gives one empty entry, which
        // the isEmpty check below catches; "z1,z2" gives the pid "z1".
        if (adIds.length < 1) {
            return false;
        }
        String pid = adIds[0];
        log("广告开始 pid : " + pid);
        if (TextUtils.isEmpty(pid)) {
            return false;
        }

        // When InitAtRequest returns false, the request is refused before any SDK work is done.
        if (!AdSdkRegistry.getInstance().InitAtRequest()) {
            return false;
        }

        // Returning true below only means the request was started. The outcome arrives later
        // through the load listener, and an init failure reports nothing through this adapter.
        AdSdkRegistry.getInstance().initSDK(ctx, "", new AppBaseInitManager.InitListener() {
            @Override
            public void onInitSucceed(Object o) {
                // The context is cast to Activity, and loading is skipped if the activity is
                // already finishing when init completes.
                if (ctx != null && !((Activity) ctx).isFinishing()) {
                    log(" onInitSucceed");
                    loadAd(pid);
                }
            }

            @Override
            public void onInitFail(Object o) {

            }
        });
        return true;
    }

    /**
     * Shared preload callback. adReceived reports success only when the ad's zone matches mPid,
     * while failedToReceiveAd forwards its error code without a zone check.
     */
    private AppLovinAdLoadListener listener = new AppLovinAdLoadListener() {
        @Override
        public void adReceived(AppLovinAd appLovinAd) {
            if (mPid.equals(appLovinAd.getZoneId())) {
                log("adReceived:" + appLovinAd.getZoneId());
                notifyRequestAdSuccess();
            }
        }

        @Override
        public void failedToReceiveAd(int i) {
            log("failedToReceiveAd");
            // The int error code becomes the failure reason string; for example, 5 is passed as
            // "5".
            notifyRequestAdFail(String.valueOf(i));
        }
    };


    private void loadAd(String pid) {
        log("广告请求 ");
        // The existing ad object is kept only when it exists and the zone is unchanged. mPid is
        // assigned after this comparison, so here it still holds the previous zone.
        if (rewardedAd == null || !pid.equals(mPid)) {
            rewardedAd = AppLovinIncentivizedInterstitial.create(pid, AdSdkRegistry.getInstance().getApplovinSdk(ctx));
        }
        mPid = pid;
        rewardedAd.preload(listener);
    }


    @Override
    public void startShowAd() {
        log("startShowAd");
        if (ctx != null && !((Activity) ctx).isFinishing()) {
            ((Activity) ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Readiness is checked again inside the Runnable because the ad can be cleared
                    // or replaced between posting and running.
                    if (!(rewardedAd != null && rewardedAd.isAdReadyToDisplay())) {
                        return;
                    }

                    // The reward listener only logs its four events. Playback end, display, hide
                    // and click drive the base-class notifications.
                    rewardedAd.show(ctx, new AppLovinAdRewardListener() {
                        @Override
                        public void userRewardVerified(AppLovinAd appLovinAd, Map<String, String> map) {
                            if (mPid.equals(appLovinAd.getZoneId())) {
                                log("userRewardVerified");
                            }
                        }

                        @Override
                        public void userOverQuota(AppLovinAd appLovinAd, Map<String, String> map) {
                            if (mPid.equals(appLovinAd.getZoneId())) {
                                log("userOverQuota");
                            }
                        }

                        @Override
                        public void userRewardRejected(AppLovinAd appLovinAd, Map<String, String> map) {
                            if (mPid.equals(appLovinAd.getZoneId())) {
                                log("userRewardRejected");
                            }
                        }

                        @Override
                        public void validationRequestFailed(AppLovinAd appLovinAd, int i) {
                            if (mPid.equals(appLovinAd.getZoneId())) {
                                log("validationRequestFailed");
                            }
                        }
                    }, new AppLovinAdVideoPlaybackListener() {
                        @Override
                        public void videoPlaybackBegan(AppLovinAd appLovinAd) {
                            if (mPid.equals(appLovinAd.getZoneId())) {
                                log("videoPlaybackBegan:" + appLovinAd.getZoneId());
                            }
                        }

                        @Override
                        public void videoPlaybackEnded(AppLovinAd appLovinAd, double percentViewed, boolean fullyWatched) {
                            if (mPid.equals(appLovinAd.getZoneId())) {
                                log("videoPlaybackEnded:" + appLovinAd.getZoneId());
                                // Completion and reward are both reported when playback ends,
                                // only if the SDK flags the video as fully watched.
                                if (fullyWatched) {
                                    notifyVideoCompleted();
                                    notifyVideoRewarded("");
                                }
                            }
                        }
                    }, new AppLovinAdDisplayListener() {
                        @Override
                        public void adDisplayed(AppLovinAd appLovinAd) {
                            if (mPid.equals(appLovinAd.getZoneId())) {
                                log("adDisplayed:" + appLovinAd.getZoneId());
                                // Display of the ad counts as the start of the video for the base
                                // class.
                                notifyVideoStarted();
                            }
                        }

                        @Override
                        public void adHidden(AppLovinAd appLovinAd) {
                            if (mPid.equals(appLovinAd.getZoneId())) {
                                log("adHidden:" + appLovinAd.getZoneId());
                                notifyCloseVideoAd();
                            }
                        }
                    }, new AppLovinAdClickListener() {
                        @Override
                        public void adClicked(AppLovinAd appLovinAd) {
                            if (mPid.equals(appLovinAd.getZoneId())) {
                                log("adClicked:" + appLovinAd.getZoneId());
                                notifyClickAd();
                            }
                        }
                    });
                }
            });
        }

    }


    @Override
    public boolean isLoaded() {

        // Uses the same readiness test as startShowAd, so a true result means a show call will
        // proceed.
        return rewardedAd != null && rewardedAd.isAdReadyToDisplay();
    }

    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        // A timeout only ends the request through finish; any later preload result still goes
        // through the listener.
        finish();
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");
        // Drops the load listener and the ad reference; afterwards isLoaded returns false.
        if (listener != null) {
            listener = null;
        }

        if (rewardedAd != null) {
            rewardedAd = null;
        }

    }


    private void log(String msg) {
        // Log lines are prefixed with the platform id so that entries from this adapter can be
        // told apart.
        LogUtil.LogDByDebug(adPlatConfig.platId + "------Applovin Video " + msg);
    }
}
