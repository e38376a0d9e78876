/*
 * Loads a Google Mobile Ads native ad and renders it as a banner in the container through
 * NativeBannerView. startRequestAd joins the first two config fields into the ad unit id,
 * initialises the SDK via AdmobSdkManager and starts an AdLoader. nativeAdLoadedListener rejects
 * ads that lack a headline, call-to-action or images, as well as any ad with video, then binds the
 * assets into a NativeAdView and renders it. Only a successful render marks the adapter loaded and
 * reports success, after which startShowAd adds the rendered view. adListener reports a click once
 * per accepted ad and the impression, and onFinishClearCache destroys the ad only after it has
 * been shown.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;

import config.AdPlatConfig;
import config.AdzConfig2;
import ads.callback.BidAdListener;
import ad.policy.LogUtil;
import layout.NativeBannerView;

public class NativeBannerAdapter extends BannerAdapterBase {
    public NativeBannerAdapter(ViewGroup containerView, Context context, AdzConfig2 adzConfig, AdPlatConfig platConfig, BidAdListener adObjectListener) {
        super(containerView, context, adzConfig, platConfig, adObjectListener);
    }
    public static final int ADPLAT_ID = 144;
    private String mPid;
    /**
     * Both onAdClicked and onAdOpened report a click, so this flag makes only the first of them
     * count; it is reset for each accepted ad.
     */
    private boolean mHasBannerClick = false;
    private NativeAdView nativeAdView;
    private NativeBannerView nativeBannerView;
    /**
     * Set only in onRenderSuccess and cleared at each new request.
     */
    private boolean isloaded = false;
    /**
     * Set by onAdImpression, so onFinishClearCache destroys the ad and reports a close only for an
     * ad that was actually shown.
     */
    private boolean isShowed = false;
    @Override
    public boolean isLoaded() {
        return isloaded;
    }
    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
        // An ad that loaded but never made an impression is kept, and no close is reported for it.
        if (mNativeAd != null) {
            if (isShowed) {
                mNativeAd.destroy();
                mNativeAd = null;
                isShowed = false;
                notifyCloseAd();
            }
        }
    }
    @Override
    public void requestTimeOut() {
        log("requestTimeOut");
        // The load callback checks this flag, so a native ad arriving after the timeout is
        // ignored; a banner view that is already built is told as well.
        isTimeOut = true;
        if(nativeBannerView!=null)nativeBannerView.setTimeOut();
        finish();
    }
    private NativeAd mNativeAd;
    private AdRequest getRequest(Context ctx)
    {
        return AdRequestFactory.getInstance().getRequest(ctx,null,mPid);
    }
    private void log(String message) {
        String prefix = adPlatConfig.platId + "------A4g Native Banner ";
        LogUtil.LogDByDebug(prefix + message);
    }
    @Override
    public boolean startRequestAd() {
        // Both flags are cleared before any validation, so a rejected request also leaves the
        // adapter not loaded and not shown.
        isloaded = false;
        isShowed = false;
        log("广告开始");
        String[] adIdVals = adPlatConfig.adIdVals.split(",");
        log("ids : " + adIdVals);
        if(adIdVals.length<2){
            return false;
        }
        // The ad unit id is the first two comma-separated fields joined again, e.g. config "a,b,c"
        // gives mPid "a,b", and any later fields are dropped.
        mPid = adIdVals[0]+","+adIdVals[1];
        log("pid : " + mPid);
        // ctx is treated as an Activity throughout, so a missing or finishing host rejects the
        // request before the SDK is touched.
        if (TextUtils.isEmpty(mPid) || ctx == null || ((Activity)ctx).isFinishing()) {
            return false;
        }
        log("start request");
        AdmobSdkManager.getInstance().initSDK(ctx,"", new AppBaseInitManager.InitListener() {
            @Override
            public void onInitSucceed(Object o) {
                // The loader asks for landscape media, several images and AdChoices at the top
                // left, with video muted at start.
                VideoOptions videoOptions = new VideoOptions.Builder()
                        .setStartMuted(true)
                        .build();
                AdLoader adLoader = new AdLoader.Builder(ctx, mPid)
                        .forNativeAd(nativeAdLoadedListener)
                        .withAdListener(adListener)
                        .withNativeAdOptions(new NativeAdOptions.Builder()
                                .setReturnUrlsForImageAssets(false)
                                .setMediaAspectRatio(NativeAdOptions.NATIVE_MEDIA_ASPECT_RATIO_LANDSCAPE)
                                .setVideoOptions(videoOptions)
                                .setRequestMultipleImages(true)
                                .setAdChoicesPlacement(NativeAdOptions.ADCHOICES_TOP_LEFT)
                                .build())
                        .build();
                adLoader.loadAd(getRequest(ctx));
            }

            @Override
            public void onInitFail(Object o) {

            }
        });
        return true;
    }
    @Override
    public void startShowAd() {
        // The banner fills the container width, wraps its height and is centred; nativeBannerView
        // exists only after a render was built, so isLoaded should be true before this is called.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        addAdView(nativeBannerView,params);
    }
    private AdListener adListener = new AdListener() {
        @Override
        public void onAdClicked() {
            log("onAdClicked");
            // Only the first click or open for the current ad is reported.
            if (!mHasBannerClick) {
                mHasBannerClick = true;
                notifyClickAd();
            }
        }
        @Override
        public void onAdClosed() {
            log("onAdClosed");
        }
        @Override
        public void onAdFailedToLoad(@NonNull LoadAdError adError) {
            // Failures after a timeout or with a missing or finishing Activity are dropped.
            if (!isTimeOut) {
                if (ctx == null || ((Activity)ctx).isFinishing()) {
                    return;
                }
                log("FailedToLoad = " + adError.getCode());
                notifyRequestAdFail("FailedToLoad = " + adError.getCode());
            }
        }
        @Override
        public void onAdImpression() {
            //广告显示出来时. 回调.
            log("onAdImpression");
            notifyShowAd();
            // Recorded after notifying, so onFinishClearCache knows this ad must be destroyed.
            isShowed = true;
        }
        @Override
        public void onAdLoaded() {
            log("onAdLoaded");
        }
        @Override
        public void onAdOpened() {
            log("Opened");
            if (!mHasBannerClick) {
                mHasBannerClick = true;
                notifyClickAd();
            }
        }
    };
    private NativeAd.OnNativeAdLoadedListener nativeAdLoadedListener = new NativeAd.OnNativeAdLoadedListener() {
        @Override
        public void onNativeAdLoaded(@NonNull NativeAd unifiedNativeAd) {
            log("onNativeAdLoaded");
            // A late ad after requestTimeOut is ignored and produces no result.
            if (isTimeOut) {
                return;
            }
            if (ctx == null || ((Activity)ctx).isFinishing()) {
                return;
            }
            log("requestNativeAds unifiedNativeAd " + unifiedNativeAd);
            log("requestNativeAds unifiedNativeAd.getImages() " + unifiedNativeAd.getImages());
            log("requestNativeAds unifiedNativeAd.getHeadline() " + unifiedNativeAd.getHeadline());
            log("requestNativeAds unifiedNativeAd.getIcon() " + unifiedNativeAd.getIcon());
            log("requestNativeAds unifiedNativeAd.getCallToAction() " + unifiedNativeAd.getCallToAction());
            log("requestNativeAds unifiedNativeAd.getBody() " + unifiedNativeAd.getBody());
            // Each rejection below reports the same generic failure, checked in this order:
            // headline, call-to-action, video content, images.
            if (unifiedNativeAd.getHeadline() == null) {
                log("requestNativeAds unifiedNativeAd.getHeadline() is null");
                notifyRequestAdFail("onAdFailedToLoad");
                return;
            }
            if (unifiedNativeAd.getCallToAction() == null){
                log("requestNativeAds unifiedNativeAd.getCallToAction() is null");
                notifyRequestAdFail("onAdFailedToLoad");
                return;
            }
            // Ads with video content are rejected, so only image ads reach the banner, whose main
            // picture is the first image.
            if(unifiedNativeAd.getMediaContent() != null && unifiedNativeAd.getMediaContent().hasVideoContent()){
                log("mediaView getMediaContent "+unifiedNativeAd.getMediaContent().hasVideoContent());
                notifyRequestAdFail("onAdFailedToLoad");
                return;
            }
            if (unifiedNativeAd.getImages() == null || unifiedNativeAd.getImages().size() == 0){
                log("requestNativeAds unifiedNativeAd.getImages() is null");
                notifyRequestAdFail("onAdFailedToLoad");
                return;
            }
            log("requestNativeAds success");
            // The ad is stored and the click flag is reset only after every check passes.
            mNativeAd = unifiedNativeAd;
            mHasBannerClick = false;
            nativeAdView = new NativeAdView(ctx);
            MediaView mediaView = new MediaView(ctx);
            mediaView.setMediaContent(mNativeAd.getMediaContent());
            nativeAdView.setMediaView(mediaView);
            TextView nativeTitleView = new TextView(ctx);
            nativeAdView.setHeadlineView(nativeTitleView);
            TextView nativeDescView = new TextView(ctx);
            nativeAdView.setBodyView(nativeDescView);
            TextView nativeCtaView = new TextView(ctx);
            nativeAdView.setCallToActionView(nativeCtaView);
            // The ad is set after the media, headline, body and call-to-action views are
            // registered with the NativeAdView.
            nativeAdView.setNativeAd(mNativeAd);
            // Timeout and Activity state are checked again before rendering, so a timeout or a
            // closing Activity after the first checks stops the render.
            if(isTimeOut){
                return;
            }
            if (ctx == null || ((Activity)ctx).isFinishing()) {
                return;
            }
            nativeBannerView = new NativeBannerView.Builder()
                    .setRenderType(1).setNativeAdLayout(nativeAdView)
                    .setMediaView(mediaView)
                    .setTitle(mNativeAd.getHeadline()).setTitleView(nativeTitleView)
                    .setDesc(!TextUtils.isEmpty(mNativeAd.getBody()) ? mNativeAd.getBody() : mNativeAd.getHeadline()).setDescView(nativeDescView)
                    .setCtaText(mNativeAd.getCallToAction()).setActionView(nativeCtaView)
                    .setMediaLayoutType(0).setFixType(2)
                    .setMainDrawable(mNativeAd.getImages().get(0).getDrawable())
                    .setBannerType(((AdzConfig2)adzConfig).bannerType)
                    .build(ctx);
            // The request's success or failure is reported only from this render result, not from
            // the load itself.
            nativeBannerView.render(new NativeBannerView.RenderListener() {
                @Override
                public void onRenderFail(String msg) {
                    log("render fail");
                    notifyRequestAdFail("onAdFailedToLoad");
                }

                @Override
                public void onRenderSuccess(NativeBannerView view) {
                    notifyRequestAdSuccess();
                    // isloaded is set after notifying, so isLoaded still returns false while
                    // notifyRequestAdSuccess runs.
                    isloaded = true;
                }
            });
        }
    };
    @Override
    public int getCostomSkipOutTime(){
        // A fixed value of 10000 is returned for every request of this adapter.
        return 10000;
    }
    @Override
    public void onPause() {

    }
    @Override
    public void onResume() {

    }
}
