/*
 * Serves Vungle native ads as a banner for platform 196. startRequestAd reads the app and
 * placement IDs, makes sure the Vungle SDK is initialised, and loads a NativeAd. The ad's listener
 * reports the load result, impressions, clicks and play errors. The banner view is built only at
 * show time: startShowAd renders the loaded ad into a NativeBannerView and attaches it once
 * rendering succeeds. onFinishClearCache removes that view and unregisters the ad.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.vungle.ads.BaseAd;
import com.vungle.ads.NativeAd;
import com.vungle.ads.NativeAdListener;
import com.vungle.ads.VungleError;
import com.vungle.ads.internal.ui.view.MediaView;

import java.util.ArrayList;
import java.util.List;

import layout.NativeBannerView;
import ads.callback.BidAdListener;
import config.AdPlatConfig;
import config.AdzConfig2;
import app.util4.CommonUtil;
import ad.policy.LogUtil;

public class VungleNativeBannerAdapter extends BannerAdapterBase {

    public static final int ADPLAT_ID = 196;//平台id标识
    private static final String TAG = "------Vungle Native Banner ";

    /**
     * Holds the ad's content and is also the single clickable area registered with the SDK.
     */
    private FrameLayout mBannerLayout;
    private NativeBannerView mBannerView;
    private String placementId;
    private NativeAd mNativeAd;

    public VungleNativeBannerAdapter(ViewGroup rootView, Context ctx, AdzConfig2 adsConfig, AdPlatConfig apc, BidAdListener mBidAdsListener) {
        super(rootView, ctx, adsConfig, apc, mBidAdsListener);
    }

    private void log(String log) {
        LogUtil.LogDByDebug(adPlatConfig.platId + "------Vungle Native Banner " + log);
    }

    @Override
    public boolean startRequestAd() {
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }

        // IDs are read by position, so "app1,plc1" gives appId "app1" and placementId "plc1".
        // Extra entries are ignored, and fewer than two fail the request.
        String[] idsArr = adPlatConfig.adIdVals.split(",");
        if (idsArr.length < 2) {
            return false;
        }
        String appId = idsArr[0];
        placementId = idsArr[1];
        log("广告开始 appId：" + appId + " placementId:" + placementId);
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(placementId)) {
            log("ID 填写异常");
            return false;
        }

        // An uninitialised SDK is initialised with the app ID, and this request returns false
        // instead of waiting.
        if (!VungleInitManager.getInstance().isInit()) {
            VungleInitManager.getInstance().initSDK(ctx, idsArr[0], null);
            log(" vungle not init");
            return false;
        }

        // loadAd reads the placementId field set above.
        loadAd();

        return true;
    }

    @Override
    public void startShowAd() {
        log(" startShowAd ");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Rendering needs a loaded ad with a non-empty title, the same condition under
                // which onAdLoaded reports success.
                if (mNativeAd != null && !TextUtils.isEmpty(mNativeAd.getAdTitle())) {
                    renderBannerView();
                }
            }
        });
    }

    private void loadAd() {
        mNativeAd = new NativeAd(ctx, placementId);
        mNativeAd.setAdListener(mNativeAdListener);
        // The result arrives through mNativeAdListener.
        mNativeAd.load(null);
    }

    /**
     * Runs on the UI thread and needs mNativeAd to be loaded. Each call builds a new media view
     * and layout, so showing twice renders a second view.
     */
    private void renderBannerView() {
        // Here media view is created inside the native ad layout for each ad.
        MediaView mediaView = new MediaView(ctx);
        mBannerLayout = new FrameLayout(ctx);
        NativeBannerView.Builder builder = new NativeBannerView.Builder();

        NativeBannerView nativeAdView = builder.setRenderType(1)
                .setNativeAdLayout(mBannerLayout)
                .setMediaView(mediaView)
                .setTitle(mNativeAd.getAdTitle())
                .setDesc(mNativeAd.getAdBodyText())
                .setCtaText(mNativeAd.getAdCallToActionText())
                .setMediaLayoutType(1)
                .setMediaH(CommonUtil.dp2px(ctx,56.0f))
                .setMediaW(CommonUtil.dp2px(ctx,100.0f))
                .build(ctx);

        nativeAdView.render(new NativeBannerView.RenderListener() {
            @Override
            public void onRenderSuccess(NativeBannerView v) {
                log("onRenderSuccess ");
                List<View> clickableViews = new ArrayList<>();
                clickableViews.add(mBannerLayout);
                // The whole layout is registered as clickable together with the media view. The
                // rendered view is kept so cleanup can remove it.
                mNativeAd.registerViewForInteraction(mBannerLayout, mediaView, null, clickableViews);
                mBannerView = v;
                addAdView(v);
            }

            @Override
            public void onRenderFail(String msg) {
                log("onRenderFail ");
                notifyRequestAdFail(msg);
            }
        });
    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
        // Only the field is cleared; an ad that already received this listener still holds it.
        mNativeAdListener = null;
        if (rootView != null) {
            // The rendered view is what addAdView attached (null if nothing was ever rendered).
            rootView.removeView(mBannerView);
        }

        if (mNativeAd != null) {
            // The ad's views are unregistered before the reference is dropped.
            mNativeAd.unregisterView();
            mNativeAd = null;
        }
    }

    public NativeAdListener mNativeAdListener = new NativeAdListener() {
        @Override
        public void onAdLoaded(@NonNull BaseAd baseAd) {
            log("onAdLoaded ");
            // The creative id is recorded even when the title is empty. Success is reported only
            // when a title is present, and with an empty title neither success nor failure is
            // reported.
            String creativeId = baseAd != null ? baseAd.getCreativeId() : "";
            setCreativeId(creativeId);
            if (mNativeAd != null && ! TextUtils.isEmpty(mNativeAd.getAdTitle())) {
                notifyRequestAdSuccess();
            }
        }

        @Override
        public void onAdFailedToLoad(@NonNull BaseAd baseAd, @NonNull VungleError adError) {
            log("onAdFailedToLoad " + adError.getErrorMessage());
            notifyRequestAdFail(adError.getErrorMessage());
        }

        @Override
        public void onAdFailedToPlay(@NonNull BaseAd baseAd, @NonNull VungleError adError) {
            // Play failures are forwarded as show errors with the SDK's code and message.
            notifyShowAdError(adError.getCode(), adError.getErrorMessage());
        }

        @Override
        public void onAdImpression(@NonNull BaseAd baseAd) {
            log("onAdImpression ");
            notifyShowAd();
        }

        @Override
        public void onAdClicked(@NonNull BaseAd baseAd) {
            log("onAdClicked ");
            notifyClickAd();
        }

        // Start and leave-application events are ignored, and the end event is only logged.
        @Override
        public void onAdStart(@NonNull BaseAd baseAd) {

        }

        @Override
        public void onAdEnd(@NonNull BaseAd baseAd) {
            log("onAdEnd ");
        }

        @Override
        public void onAdLeftApplication(@NonNull BaseAd baseAd) {

        }
    };
}
