/*
 * Loads and shows a Moloco interstitial. startRequestAd takes two ids from the config and
 * initialises the Moloco SDK with the first. loadInter then creates the ad with the second and
 * loads it, using one MolocoInterstitialListener for both the load and the show callbacks.
 * isLoaded needs a non-null ad and the isLoad flag, which only the load callbacks set, and
 * startShowAd checks it on the UI thread. onFinishClearCache drops the listener and destroys the
 * ad, so isLoaded stays false until a new load.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.moloco.sdk.adapter.AdLoadExtensionsKt;
import com.moloco.sdk.adapter.mediation.MediationType;
import com.moloco.sdk.publisher.AdFormatType;
import com.moloco.sdk.publisher.AdLoad;
import com.moloco.sdk.publisher.InterstitialAd;
import com.moloco.sdk.publisher.InterstitialAdShowListener;
import com.moloco.sdk.publisher.Moloco;
import com.moloco.sdk.publisher.MolocoAd;
import com.moloco.sdk.publisher.MolocoAdError;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import ads.callback.AdInstanceListener;
import config.AdCallbackConfig;
import config.AdPlatConfig;
import ad.policy.LogUtil;

public class MolocoInterstitialAdapter extends BaseInterstitialAdapter{

    private static final String TAG = "------Moloco Interstitial ";
    public final static int ADPLAT_ID = 283;
    private InterstitialAd interstitialAd;
    private MolocoInterstitialListener interstitialAdListener;
    /**
     * Set true only by onAdLoadSuccess, and reset whenever a new ad is created.
     */
    private boolean isLoad;

    public MolocoInterstitialAdapter(Context context, AdCallbackConfig callbackConfig, AdPlatConfig adPlatConfig, AdInstanceListener adInstanceListener) {
        super(context, callbackConfig, adPlatConfig, adInstanceListener);
    }


    @Override
    public boolean isLoaded() {
        return interstitialAd != null && isLoad;
    }

    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");
        // With the listener null, startShowAd skips show even if an ad is still referenced.
        interstitialAdListener = null;
        if (interstitialAd != null) {
            interstitialAd.destroy();
            interstitialAd = null;
        }
    }

    @Override
    public boolean startRequestAd() {
        if (ctx != null && !((Activity) ctx).isFinishing()) {

            log("startRequestAd ");

            String[] adIds = adPlatConfig.adIdVals.split(",");
            // Needs two ids: "a,b" initialises the SDK with "a" and loads placement "b"; "a" alone
            // fails here.
            if (adIds.length < 2) {
                log("参数配置错误 ");
                return false;
            }
            String mAdmob = adIds[0];
            String mPid = adIds[1];
            MolocoSdkManager.getInstance().initSDK(ctx, mAdmob, new AppBaseInitManager.InitListener() {
                @Override
                public void onInitSucceed(Object data) {
                    loadInter(mPid);
                }

                @Override
                public void onInitFail(Object data) {

                }
            });
            // True means only that SDK init was started; the result comes through the listener.
            return true;
        }
        return false;
    }

    private void loadInter(String mPid) {
        Moloco.createInterstitial(mPid, null, new Function2<InterstitialAd, MolocoAdError.AdCreateError, Unit>() {
            @Override
            public Unit invoke(InterstitialAd nInterstitialAd, MolocoAdError.AdCreateError error) {
                // A null ad fails the request with an empty message, and the error argument is not
                // read.
                if (nInterstitialAd == null) {
                    notifyRequestAdFail("");
                } else {
                    // Stores the ad and a fresh listener before loading. isLoad is cleared so that
                    // a flag left by an earlier ad cannot mark this one as ready, and the same
                    // listener object is later passed to show.
                    interstitialAd = nInterstitialAd;
                    isLoad = false;
                    interstitialAdListener = new MolocoInterstitialListener();
                    // Call load with your adUnitId
                    AdLoadExtensionsKt.loadAd(interstitialAd, (Activity) ctx, AdFormatType.INTERSTITIAL, mPid, "", "MOLOCO_SDK_ADMOB", "22.6.0", interstitialAdListener, MediationType.CUSTOM_ADMOB, "");
                }

                // The Kotlin Function2 signature requires Unit to be returned.
                return Unit.INSTANCE;
            }
        });
    }

    @Override
    public void startShowAd() {
        log(" startShowAd");
        if (ctx != null && !((Activity) ctx).isFinishing()) {
            ((Activity) ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Showing needs a loaded ad and a live listener, so calling after
                    // onFinishClearCache does nothing.
                    if (isLoaded()) {
                        if (interstitialAdListener != null) {
                            interstitialAd.show(interstitialAdListener);
                        }
                    }
                }
            });
        }
    }

    /**
     * Receives both load and show events, so one instance tracks an ad from load until it closes.
     */
    private class MolocoInterstitialListener implements AdLoad.Listener, InterstitialAdShowListener{
        @Override
        public void onAdLoadFailed(@NonNull MolocoAdError adLoadError) {
            // Events that arrive after a timeout, or while the activity is finishing, are dropped,
            // and isLoad keeps its value.
            if (!isTimeOut && ctx != null && !((Activity) ctx).isFinishing()) {
                isLoad = false;
                log("onAdLoadFailed " + adLoadError.getErrorType() + " msg: " + adLoadError.getDescription());
                notifyRequestAdFail("onAdLoadFailed");
            }
        }

        @Override
        public void onAdLoadSuccess(@NonNull MolocoAd molocoAd) {
            if (!isTimeOut && ctx != null && !((Activity) ctx).isFinishing()) {
                isLoad = true;
                log("onInterstitialAdLoaded ");
                notifyRequestAdSuccess();

            }
        }

        @Override
        public void onAdShowSuccess(@NonNull MolocoAd molocoAd) {
            log("onInterstitialAdShow");
            notifyShowAd();
        }

        @Override
        public void onAdShowFailed(@NonNull MolocoAdError molocoAdError) {
            log("onAdShowFailed");
            // Passes the numeric code of the Moloco error type together with its description.
            notifyShowAdError(molocoAdError.getErrorType().getErrorCode(),molocoAdError.getDescription());
        }

        @Override
        public void onAdClicked(@NonNull MolocoAd molocoAd) {
            log("onInterstitialAdClicked");
            notifyClickAd();
        }

        @Override
        public void onAdHidden(@NonNull MolocoAd molocoAd) {
            log("onInterstitialAdClose");
            notifyCloseAd();
        }
    }

    private void log(String text){
        // Prefixes each message with the platform id and TAG.
        LogUtil.LogDByDebug(adPlatConfig.platId + TAG + text);
    }
}
