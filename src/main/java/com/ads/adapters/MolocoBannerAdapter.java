/*
 * Loads and shows a Moloco banner for a slot whose adIdVals is "appId,bannerId". startRequestAd
 * returns false after starting SDK init when the SDK is not ready yet, so that request never
 * loads. Otherwise it asks Moloco to create a banner, then loads the created view with one
 * MolocoBannerListener that also receives its show events. startShowAd attaches the view to the
 * container on the UI thread, and onFinishClearCache detaches and destroys it.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.moloco.sdk.adapter.AdLoadExtensionsKt;
import com.moloco.sdk.adapter.mediation.MediationType;
import com.moloco.sdk.publisher.AdFormatType;
import com.moloco.sdk.publisher.AdLoad;
import com.moloco.sdk.publisher.Banner;
import com.moloco.sdk.publisher.BannerAdShowListener;
import com.moloco.sdk.publisher.Moloco;
import com.moloco.sdk.publisher.MolocoAd;
import com.moloco.sdk.publisher.MolocoAdError;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import ad.policy.LogUtil;
import ads.callback.BidAdListener;
import config.AdPlatConfig;
import config.AdzConfig2;

public class MolocoBannerAdapter extends BannerAdapterBase {

    public static final int ADPLAT_ID = 283;//c2s

    private static final String TAG = "------Moloco Banner ";

    public MolocoBannerAdapter(ViewGroup viewGroup, Context context, AdzConfig2 adzConfig, AdPlatConfig adPlatConfig, BidAdListener jhAdListener) {
        super(viewGroup, context, adzConfig, adPlatConfig, jhAdListener);

    }

    private void log(String obj) {
        LogUtil.LogDByDebug(adPlatConfig.platId + TAG + obj);
    }

    private Banner adView;

    @Override
    public boolean startRequestAd() {

        if (null == ctx || ((Activity) ctx).isFinishing())
            return false;

        log("startRequestAd ");
        String[] ssArray = adPlatConfig.adIdVals.split(",");
        // Both ids are required; an adIdVals of "abc" splits into one element and fails here.
        if (ssArray.length < 2) {
            log("参数配置错误 ");
            return false;
        }

        String appId = ssArray[0];
        String bannerID = ssArray[1];

        if(TextUtils.isEmpty(appId) || TextUtils.isEmpty(bannerID))
            return false;


        // Init is only triggered, with a null listener; this request still returns false.
        if (!MolocoSdkManager.getInstance().isInit()) {
            MolocoSdkManager.getInstance().initSDK(ctx, appId, null);
            return false;
        }

        // Banner creation is asynchronous, so true means only that it was requested; load success
        // or failure is reported from the callback and listener.
        Moloco.createBanner(
                bannerID,
                null,
                new Function2<Banner, MolocoAdError.AdCreateError, Unit>() {
                    @Override
                    public Unit invoke(Banner ad, MolocoAdError.AdCreateError error) {


                        // A null banner is reported as a failure with an empty message; the
                        // creation error is not inspected.
                        if (ad == null) {
                            log("createBanner null");
                            notifyRequestAdFail("");
                        }else{
                            adView = ad;
                            MolocoBannerListener templateListener =  new MolocoBannerListener();
                            // The same listener instance receives load results here and show
                            // events via setAdShowListener, so all events go through one object.
                            AdLoadExtensionsKt.loadAd(adView, (Activity) ctx, AdFormatType.BANNER, bannerID, "",  "MOLOCO_SDK_ADMOB", "22.6.0", templateListener, MediationType.CUSTOM_ADMOB, "");
                            adView.setAdShowListener(templateListener);
                        }


                        return Unit.INSTANCE;
                    }
                }
        );

        return true;
    }

    @Override
    public void startShowAd() {
        log(" startShowAd ");
        if (null == ctx || ((Activity) ctx).isFinishing())
            return;

        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (adView != null) {


                    // A view can have only one parent, and Android throws IllegalStateException
                    // when adding a view that already has one, so the banner is detached first.
                    if (adView.getParent() != null) {
                        ((ViewGroup) adView.getParent()).removeView(adView);
                    }
                    addAdView(adView);
                }

            }
        });
    }

    @Override
    public void onFinishClearCache() {

        log("onFinishClearCache ");
        // Cleanup runs only when both the banner and the container exist; otherwise the banner is
        // neither detached nor destroyed.
        if(adView != null && rootView != null){
            rootView.removeView(adView);
            adView.destroy();
        }

    }

    private class MolocoBannerListener implements AdLoad.Listener, BannerAdShowListener {

        @Override
        public void onAdLoadSuccess(@NonNull MolocoAd molocoAd) {
            log("onAdLoadSuccess ");
            notifyRequestAdSuccess();
        }

        @Override
        public void onAdLoadFailed(@NonNull MolocoAdError molocoAdError) {
            log("onAdLoadFailed " + molocoAdError.getErrorType() + " msg: " + molocoAdError.getDescription());
            notifyRequestAdFail("");
        }

        @Override
        public void onAdShowSuccess(@NonNull MolocoAd molocoAd) {
            log("onAdShowSuccess ");
            notifyShowAd();
        }

        @Override
        public void onAdShowFailed(@NonNull MolocoAdError molocoAdError) {
            log("onAdShowFailed ");
            // The numeric code comes from the error type, and the message from the error's
            // description.
            notifyShowAdError(molocoAdError.getErrorType().getErrorCode(), molocoAdError.getDescription());
        }

        @Override
        public void onAdClicked(@NonNull MolocoAd molocoAd) {
            log("onAdClicked ");
            notifyClickAd();
        }

        @Override
        public void onAdHidden(@NonNull MolocoAd molocoAd) {
            // Hiding is only logged; no close notification is sent.
            log("onAdHidden ");

        }
    }

}
