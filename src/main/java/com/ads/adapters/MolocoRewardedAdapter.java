/*
 * Loads and shows a Moloco rewarded interstitial. startRequestAd reads an app key and a unit id
 * from the config and initialises the SDK through MolocoSdkManager. Its success callback creates
 * the ad and starts the load. A single MolocoAdListener instance receives both the load and the
 * show callbacks and turns them into the base class notifications. The isLoad flag, set by the
 * load callbacks, together with the stored ad decides isLoaded, which gates showing.
 * onFinishClearCache drops the listener and destroys the ad.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.moloco.sdk.adapter.AdLoadExtensionsKt;
import com.moloco.sdk.adapter.mediation.MediationType;
import com.moloco.sdk.publisher.AdFormatType;
import com.moloco.sdk.publisher.AdLoad;
import com.moloco.sdk.publisher.Moloco;
import com.moloco.sdk.publisher.MolocoAd;
import com.moloco.sdk.publisher.MolocoAdError;
import com.moloco.sdk.publisher.RewardedInterstitialAd;
import com.moloco.sdk.publisher.RewardedInterstitialAdShowListener;

import config.AdPlatConfig;
import config.VideoAdConfig;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import ads.callback.RewardedVideoListener;
import ad.policy.LogUtil;

public class MolocoRewardedAdapter extends BaseRewardVideoAdapter {

    public static final int ADPLAT_ID = 283;
    /**
     * Combined with the platform id as the prefix of every debug log line.
     */
    private static final String TAG = "------Moloco Video ";

    private RewardedInterstitialAd videoAd;
    /**
     * Set only by the load callbacks; it is reset to false when a new ad is created.
     */
    private boolean isLoad;
    /**
     * Kept so that startShowAd can pass the same object used for loading; when it is null, showing
     * is skipped.
     */
    private MolocoAdListener videoAdListener;


    public MolocoRewardedAdapter(Context context, VideoAdConfig videoAdConfig, AdPlatConfig adPlatConfig, RewardedVideoListener listener) {
        super(context, videoAdConfig, adPlatConfig, listener);

    }


    private void loadInter(String unitId) {

        Moloco.createRewardedInterstitial(unitId, null, new Function2<RewardedInterstitialAd, MolocoAdError.AdCreateError, Unit>() {
            @Override
            public Unit invoke(RewardedInterstitialAd createdAd, MolocoAdError.AdCreateError createError) {

                // A failed creation is reported as a load failure with an empty message, and no
                // load is attempted.
                if (createdAd == null) {
                    notifyRequestAdFail("");
                    return Unit.INSTANCE;
                }
                videoAd = createdAd;
                isLoad = false;
                videoAdListener = new MolocoAdListener();
                AdLoad.Listener adLoadListener = videoAdListener;
                // Loads through the SDK's mediation extension with the REWARDED format and the
                // unit id, passing fixed mediation name, version and type values.
                AdLoadExtensionsKt.loadAd(videoAd, (Activity) ctx, AdFormatType.REWARDED, unitId, "", "MOLOCO_SDK_ADMOB", "22.6.0", adLoadListener, MediationType.CUSTOM_ADMOB, "");

                return Unit.INSTANCE;
            }
        });

    }

    private class MolocoAdListener implements AdLoad.Listener, RewardedInterstitialAdShowListener {

        @Override
        public void onAdLoadSuccess(@NonNull MolocoAd molocoAd) {

            // Results that arrive after a timeout or after the activity has started finishing are
            // ignored, so only one outcome is reported per request.
            if(isTimeOut||ctx==null||((Activity) ctx).isFinishing()){
                return;
            }
            isLoad=true;
            log("onAdLoadSuccess ");
            notifyRequestAdSuccess();
        }

        @Override
        public void onAdLoadFailed(@NonNull MolocoAdError molocoAdError) {

            if(isTimeOut||ctx==null||((Activity) ctx).isFinishing()){
                return;
            }
            isLoad=false;
            log("onAdLoadFailed "+molocoAdError.getErrorType()+" msg: "+molocoAdError.getDescription());
            notifyRequestAdFail("onAdLoadFailed");
        }

        @Override
        public void onAdShowSuccess(@NonNull MolocoAd molocoAd) {

            log("onAdShowSuccess");
            notifyVideoStarted();
        }

        @Override
        public void onAdShowFailed(@NonNull MolocoAdError molocoAdError) {

            log("onAdShowFailed");
            notifyShowAdError(molocoAdError.getErrorType().getErrorCode(),molocoAdError.getDescription());
        }

        @Override
        public void onAdClicked(@NonNull MolocoAd molocoAd) {

            log("onAdClicked");
            notifyClickAd();
        }

        @Override
        public void onAdHidden(@NonNull MolocoAd molocoAd) {

            log("onAdHidden");
            notifyCloseVideoAd();
        }

        @Override
        public void onRewardedVideoStarted(@NonNull MolocoAd molocoAd) {

            log("onRewardedVideoStarted");
        }

        @Override
        public void onRewardedVideoCompleted(@NonNull MolocoAd molocoAd) {

            log("onRewardedVideoCompleted");
        }

        @Override
        public void onUserRewarded(@NonNull MolocoAd molocoAd) {
            log("onUserRewarded");
            // The reward notification is sent before the completion notification.
            notifyVideoRewarded("");
            notifyVideoCompleted();
        }
    }


    @Override
    public boolean isLoaded() {
        // Both the ad and a successful load callback are required; a created but still loading ad
        // returns false.
        return videoAd!=null&&isLoad;
    }

    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");

        // The listener is cleared before the ad is destroyed, which makes any later startShowAd
        // skip the show.
        videoAdListener=null;
        if(videoAd!=null){
            videoAd.destroy();
            videoAd=null;
        }
    }

    @Override
    public void startShowAd() {
        log(" startShowAd");
        if(ctx==null||((Activity) ctx).isFinishing()){
            return;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(isLoaded()&&videoAdListener!=null) {
                 videoAd.show(videoAdListener);
                }
            }
        });
    }

    @Override
    public boolean startRequestAd() {

        if(ctx==null||((Activity) ctx).isFinishing()){
            return false;
        }
        log("startRequestAd ");
        String[]strings=adPlatConfig.adIdVals.split(",");
        // Two comma-separated values are required: "key,unit" gives the app key "key" and the unit
        // id "unit", and a single value fails here.
        if(strings.length<2){
            log("参数配置错误 ");
            return false;
        }
        String appKey =strings[0];
        String unitId =strings[1];
        MolocoSdkManager.getInstance().initSDK(ctx, appKey, new AppBaseInitManager.InitListener() {
            @Override
            public void onInitSucceed(Object o) {

                // Loading starts only after SDK init succeeds; the method has already returned
                // true by then.
                loadInter(unitId);
            }

            @Override
            public void onInitFail(Object o) {

            }
        });
        return true;
    }
    private void log(String msg){
        LogUtil.LogDByDebug(adPlatConfig.platId+TAG+msg);
    }
}
