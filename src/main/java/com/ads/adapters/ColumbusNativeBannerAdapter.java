/*
 * Validates the device and configuration, then loads one native ad. The shared listener sends a
 * loaded ad to the UI thread for renderBannerView. Only a successful render stores bannerContainer
 * and reports success. startShowAd later moves that container into the ad area through addAdView,
 * and onFinishClearCache detaches it and destroys the ad.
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

import ads.callback.BidAdListener;
import config.AdPlatConfig;
import config.AdzConfig2;
import layout.NativeBannerView;
import ad.policy.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Banner adapter that loads one native ad and draws it as a banner through NativeBannerView before
 * reporting success.
 */
public class ColumbusNativeBannerAdapter extends BannerAdapterBase {

    public final static int ADPLAT_ID = 373;
    private static final String TAG = "------Columbus NativeBanner ";

    /**
     * Created on each request in startRequestAd and read by renderBannerView and
     * onFinishClearCache.
     */
    private NativeAd nativeAd;
    /**
     * Set only after a successful render; startShowAd does nothing while it is null.
     */
    private NativeBannerView bannerContainer;

    public ColumbusNativeBannerAdapter(ViewGroup rootView, Context ctx, AdzConfig2 adzConfig, AdPlatConfig platConfig, BidAdListener listener) {
        super(rootView,ctx,adzConfig,platConfig,listener);
    }

    private void log(String msg){
        LogUtil.LogDByDebug(adPlatConfig.platId+TAG+msg);
    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
        // The container is removed and the ad is destroyed, but both fields keep their references.
        if (rootView != null && bannerContainer != null){
            rootView.removeView(bannerContainer);
        }
        if (nativeAd != null){
            nativeAd.destroy();
        }
    }

    /**
     * One listener is shared by every NativeAd this adapter creates. Load results are dropped once
     * the inherited isTimeOut flag is set or the Activity is finishing, so a late answer cannot
     * report after a timeout. Click and impression events are passed on without that check.
     */
    private AdListener listener = new AdListener() {
        @Override
        public void onAdError(NativeAdError adError) {
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()){
                return;
            }
            log("onAdError: "+adError.getErrorCode()+ " msg "+adError.getErrorMessage());
            notifyRequestAdFail(adError.getErrorMessage());
        }

        @Override
        public void onAdLoaded(NativeAd nativeAd) {
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()){
                return;
            }
            log(" onAdLoaded");
            // This checks the ad handed to the callback; rendering then reads the nativeAd field,
            // and it runs on the UI thread because it builds views.
            if (nativeAd != null && nativeAd.isAdLoaded()){
                ((Activity) ctx).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        renderBannerView();
                    }
                });
            } else {
                notifyRequestAdFail("");
            }
        }


        @Override
        public void onAdClicked(NativeAd nativeAd) {
            log("onClick");
            notifyClickAd();
        }

        @Override
        public void onLoggingImpression(NativeAd nativeAd) {
            log("onLoggingImpression");
            notifyShowAd();
        }
    };

    /**
     * 请求广告
     */
    @Override
    public boolean startRequestAd() {
        if (ctx == null || ((Activity)ctx).isFinishing()){
            return false;
        }
        log(" 广告开始");

        // Requests are made only when isMiUIDevice reports true; otherwise the call returns false
        // at once.
        if (!ColumbusInitManager.getInstance().isMiUIDevice()){
            log("非小米机型不请求");
            return false;
        }

        // adIdVals needs at least three comma-separated values, read as app key, app secret and
        // placement id (for example "k,s,p"), and none of them may be empty.
        String[] adIdvalsStrings = adPlatConfig.adIdVals.split(",");
        if (adIdvalsStrings.length < 3) {
            log("参数配置错误");
            return false;
        }

        String appKey = adIdvalsStrings[0];
        String appSecret = adIdvalsStrings[1];
        String pid = adIdvalsStrings[2];
        log("appKey : "+appKey);
        // The secret itself is never logged; it shows only as *** when present.
        log(" appSecret : "+(TextUtils.isEmpty(appSecret) ? "" : "***"));
        log(" pid : "+pid);

        if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(appSecret) || TextUtils.isEmpty(pid)){
            log("参数配置错误");
            return false;
        }

        // If the SDK is not ready, initialization starts with the whole adIdVals string and this
        // request returns false; a later call can then load.
        if (!ColumbusInitManager.getInstance().isInit()){
            ColumbusInitManager.getInstance().initSDK(ctx,adPlatConfig.adIdVals,null);
            return false;
        }

        // The ad is bound to the placement id from the third value and uses the shared listener.
        nativeAd = new NativeAd(ctx, pid);
        nativeAd.setAdEventListener(listener);
        log(" 开始请求");
        nativeAd.loadAd();
        return true;
    }

    /**
     * 渲染广告
     */
    private void renderBannerView(){
        // Runs on the UI thread, posted from onAdLoaded.
        if (ctx == null || ((Activity) ctx).isFinishing()){
            return;
        }
        log(" renderBannerView");
        log("getAdTitle "+nativeAd.getAdTitle());
        log("getAdBody "+nativeAd.getAdBody());
        log("getAdBrand "+nativeAd.getAdBrand());
        log("getAdCallToAction "+nativeAd.getAdCallToAction());
        log("getSponsored "+nativeAd.getSponsored());
        log("getAdIconUrl "+nativeAd.getAdIconUrl());
        log("getAdCoverImageUrl "+nativeAd.getAdCoverImageUrl());
        log("getImagePath "+nativeAd.getImagePath());
        log("getIconPath "+nativeAd.getIconPath());

        // The MediaView is tied to the ad before the build. Empty title, body or call-to-action
        // text falls back to "title", "body" and "install".
        RelativeLayout nativeAdLayout = new RelativeLayout(ctx);
        MediaView mainImage = new MediaView(ctx);
        mainImage.setNativeAd(nativeAd);
        int flag = 2;
        new NativeBannerView.Builder().setRenderType(1).setNativeAdLayout(nativeAdLayout)
                .setMediaView(mainImage)
                .setTitle(!TextUtils.isEmpty(nativeAd.getAdTitle()) ? nativeAd.getAdTitle() : "title")
                .setDesc(!TextUtils.isEmpty(nativeAd.getAdBody()) ? nativeAd.getAdBody() : "body")
                .setCtaText(!TextUtils.isEmpty(nativeAd.getAdCallToAction()) ? nativeAd.getAdCallToAction() : "install")
                .setMediaLayoutType(3)
                .setFixType(flag).setRatio(2.15f).build(ctx)
                .render(new NativeBannerView.RenderListener() {
            @Override
            public void onRenderSuccess(NativeBannerView gd) {
                log("onRenderSuccess");
                List<View> views = new ArrayList<>();
                views.add(gd.getTitleView());
                views.add(mainImage);
                views.add(gd.getDescView());
                views.add(gd.getCallToActionView());

                // Title, media, description and call-to-action views are registered with the ad
                // for interaction. Success is reported only here, after rendering, and not when
                // the ad loaded.
                nativeAd.registerViewForInteraction(gd, views);
                bannerContainer = gd;
                notifyRequestAdSuccess();
            }

            @Override
            public void onRenderFail(String message) {
                // A render failure is reported as a load failure.
                log("render fail");
                notifyRequestAdFail("onAdFailedToLoad");
            }
        });
    }

    @Override
    public void startShowAd() {
        log(" startShowAd ");
        if (ctx == null || ((Activity) ctx).isFinishing() || bannerContainer == null){
            return;
        }

        // The container is first detached from any earlier parent, since Android refuses to add a
        // view that already has one.
        ViewGroup parent = (ViewGroup) bannerContainer.getParent();
        if (parent != null) {
            parent.removeView(bannerContainer);
        }
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        addAdView(bannerContainer,layoutParams);
    }
}
