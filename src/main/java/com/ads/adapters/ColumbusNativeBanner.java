/*
 * Serves a self-rendered native banner from the Columbus SDK inside the bidding adapter framework.
 * startRequestAd validates a comma-separated app key, secret and placement id, then initialises
 * the SDK through ColumbusInitManager; once init succeeds it creates and loads a NativeAd. The
 * shared AdListener takes load results: a loaded ad is rendered on the UI thread into a
 * NativeBannerView, which is kept in bannerContainer and sets isLoad before success is reported.
 * startShowAd later attaches that stored view, and onFinishClearCache detaches it and destroys the
 * NativeAd.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.zeus.gmc.sdk.mobileads.columbus.ad.MediaView;
import com.zeus.gmc.sdk.mobileads.columbus.ad.nativead.AdListener;
import com.zeus.gmc.sdk.mobileads.columbus.ad.nativead.NativeAd;
import com.zeus.gmc.sdk.mobileads.columbus.ad.nativead.NativeAdError;

import ad.policy.LogUtil;
import ads.callback.AdObjectListener;
import config.AdPlatConfig;
import config.AdzConfig2;
import layout.NativeBannerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Columbus 自渲染原生横幅广告
 */
public class ColumbusNativeBanner extends BiddingAdAdapter {
    public final static int ADPLAT_ID = 373;
    private NativeAd nativeAd;
    /**
     * Cleared on each init success and set only after a successful render, so isLoaded() stays
     * false for an ad that has been fetched but not yet rendered.
     */
    private boolean isLoad = false;
    private final static String TAG = "------Columbus NativeCollaspBanner ";
    private NativeBannerView bannerContainer;

    public ColumbusNativeBanner(ViewGroup viewGroup, Context context, AdzConfig2 adzConfig, AdPlatConfig adPlatConfig, AdObjectListener adListener) {
        super(viewGroup, context, adzConfig, adPlatConfig, adListener);
    }

    private void log(String log) {
        LogUtil.LogDByDebug(adPlatConfig.platId + TAG + log);
    }

    @Override
    public void requestTimeOut() {

    }

    @Override
    public boolean startRequestAd() {

        // The context is cast to Activity here and in every callback, so the adapter needs an
        // Activity context; a finishing Activity ends the request with false.
        if (ctx == null || ((Activity) ctx).isFinishing()) return false;
        log(" 广告开始");

        // Requests are made only when isMiUIDevice() returns true; otherwise false is returned
        // before any config is parsed.
        if (!ColumbusInitManager.getInstance().isMiUIDevice()) {
            log("非小米机型不请求");
            return false;
        }

        // adIdVals is expected as appKey,appSecret,pid. String.split drops trailing empty strings,
        // so "k,s," splits into two parts and fails the length check.
        String[] adArr = adPlatConfig.adIdVals.split(",");
        if (adArr.length < 3) {
            log("参数配置错误");
            return false;
        }

        String appKey = adArr[0];
        String appSecret = adArr[1];
        String pid = adArr[2];

        log("appKey : " + appKey);
        // The secret is masked in the log, so the log shows only whether it is empty.
        log(" appSecret : " + (TextUtils.isEmpty(appSecret) ? "" : "******"));
        log(" pid : " + pid);


        // Catches empty middle parts such as "k,,p", which split into three entries but leave
        // appSecret empty.
        if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(appSecret) || TextUtils.isEmpty(pid)) {
            log("参数配置错误");
            return false;
        }

        ColumbusInitManager.getInstance().initSDK(ctx, adPlatConfig.adIdVals, new AppBaseInitManager.InitListener() {
            @Override
            public void onInitFail(Object object) {

            }

            @Override
            public void onInitSucceed(Object object) {
                // Each init success starts a fresh NativeAd and clears isLoad, replacing any
                // earlier ad reference.
                isLoad = false;
                nativeAd = new NativeAd(ctx, pid);
                nativeAd.setAdEventListener(listener);
                log(" 开始请求");
                nativeAd.loadAd();
            }
        });
        // true only means the request was started; success or failure arrives later through the
        // listener callbacks.
        return true;
    }


    /**
     * Shared by every NativeAd created in onInitSucceed; load results reach the base class only
     * through these callbacks.
     */
    private AdListener listener = new AdListener() {
        @Override
        public void onAdClicked(NativeAd ad) {
            log("onClick");
            notifyClickAd();
        }

        @Override
        public void onAdError(NativeAdError error) {
            log("onAdError: " + error.getErrorCode() + " msg " + error.getErrorMessage());

            // Results that arrive after the request timed out, or after the Activity began
            // finishing, are dropped without any notification.
            if (isTimeOut) return;
            if (ctx == null || ((Activity) ctx).isFinishing()) return;

            notifyRequestAdFail(error.getErrorMessage());

        }

        @Override
        public void onAdLoaded(NativeAd ad) {
            log(" onAdLoaded");
            if (isTimeOut) return;
            if (ctx == null || ((Activity) ctx).isFinishing()) return;

            //加载成功
            if (ad != null && ad.isAdLoaded()) {
                //切回主线程进行渲染
                ((Activity) ctx).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        renderBannerView();//开始渲染
                    }
                });
            } else {
                // A callback with a null or not-yet-loaded ad is reported as a failure with an
                // empty message.
                notifyRequestAdFail("");
            }
        }

        @Override
        public void onLoggingImpression(NativeAd ad) {
            log("onLoggingImpression");
            notifyShowAd();
        }
    };


    /**
     * Runs on the UI thread because it creates views; the log lines only dump the ad's assets and
     * the banner type for debugging.
     */
    private void renderBannerView() {
        if (ctx == null || ((Activity) ctx).isFinishing()) return;
        log(" renderBannerView");
        log("getAdTitle " + nativeAd.getAdTitle());
        log("getAdBody " + nativeAd.getAdBody());
        log("getAdBrand " + nativeAd.getAdBrand());
        log("getAdCallToAction " + nativeAd.getAdCallToAction());
        log("getSponsored " + nativeAd.getSponsored());
        log("getAdIconUrl " + nativeAd.getAdIconUrl());
        log("getAdCoverImageUrl " + nativeAd.getAdCoverImageUrl());
        log("getImagePath " + nativeAd.getImagePath());
        log("getIconPath " + nativeAd.getIconPath());
        log("getBannerType " + ((AdzConfig2) adzConfig).bannerType);
        
        RelativeLayout nativeAdLayout = new RelativeLayout(ctx);
        MediaView mediaView = new MediaView(ctx);//画面
        // The MediaView is bound to nativeAd before it goes to the builder, so it can display the
        // ad's media.
        mediaView.setNativeAd(nativeAd);


        // Empty title, body or call-to-action text falls back to the literal placeholders "title",
        // "body" and "install". The numeric layout options are passed through unchanged, and
        // bannerType is read from adzConfig, which must be an AdzConfig2.
        NativeBannerView.Builder bannerRenderBuilder = new NativeBannerView.Builder()
                .setRenderType(1)
                .setNativeAdLayout(nativeAdLayout)
                .setMediaView(mediaView)
                .setTitle(!TextUtils.isEmpty(nativeAd.getAdTitle()) ? nativeAd.getAdTitle() : "title")
                .setDesc(!TextUtils.isEmpty(nativeAd.getAdBody()) ? nativeAd.getAdBody() : "body")
                .setCtaText(!TextUtils.isEmpty(nativeAd.getAdCallToAction()) ? nativeAd.getAdCallToAction() : "install")
                .setMediaLayoutType(3)
                .setFixType(2)
                .setRatio(2.15f)
                .setBannerType(((AdzConfig2) adzConfig).bannerType);


        // Success is reported only from the render callback, so the caller is told the ad is ready
        // only after the view exists and is registered for clicks.
        bannerRenderBuilder.build(ctx).render(new NativeBannerView.RenderListener() {
            @Override
            public void onRenderSuccess(NativeBannerView view) {
                log("onRenderSuccess mediaView " + mediaView);
                // The title, media, description and call-to-action views are registered as
                // clickable, so taps on them reach onAdClicked and notifyClickAd.
                List<View> clickableViews = new ArrayList<>();
                clickableViews.add(view.getTitleView());
                clickableViews.add(mediaView);
                clickableViews.add(view.getDescView());
                clickableViews.add(view.getCallToActionView());
                nativeAd.registerViewForInteraction(view, clickableViews);
                // bannerContainer is set before isLoad and the success notification, because
                // startShowAd reads it once the caller sees the ad as loaded.
                bannerContainer = view;
                isLoad = true;
                notifyRequestAdSuccess();

            }

            @Override
            public void onRenderFail(String message) {
                log("render fail");
                notifyRequestAdFail("onAdFailedToLoad");
            }
        });


    }

    @Override
    public boolean isLoaded() {
        return isLoad;
    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
        if (rootView != null && bannerContainer != null) {
            rootView.removeView(bannerContainer);
        }
        // notifyCloseAd fires only when an ad object existed, and the reference is nulled, so a
        // second call only repeats the view removal.
        if (nativeAd != null) {
            nativeAd.destroy();
            nativeAd = null;//销毁
            notifyCloseAd();
        }

    }

    @Override
    public void startShowAd() {//显示广告
        log(" startShowAd ");
        if (ctx == null || ((Activity) ctx).isFinishing()) return;
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (bannerContainer != null) {
                    // The banner is first removed from any current parent, since Android lets a
                    // View have only one parent and adding it again would throw.
                    ViewGroup parent = (ViewGroup) bannerContainer.getParent();
                    if (parent != null) parent.removeView(bannerContainer);
                    // Full width, natural height, centred in the container.
                    final RelativeLayout.LayoutParams layoutParams =
                            new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                    addAdView(bannerContainer, layoutParams);
                }
            }
        });

    }


}
