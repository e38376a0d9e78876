/*
 * Turns one Maticoo SDK banner load into the shared banner-adapter flow. startRequestAd reads an
 * app id and key from the comma-separated adIdVals. If MaticooInitManager has not finished
 * initialising, the call starts initialisation and stops there; otherwise it builds a BannerAd
 * with auto refresh off and loads it. The listener keeps the returned view and passes success,
 * failure, click, impression and show-error events to the base. startShowAd later attaches the
 * stored view on the UI thread, and onFinishClearCache releases both the SDK object and the view.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.maticoo.sdk.ad.banner.BannerAd;
import com.maticoo.sdk.ad.banner.BannerAdListener;
import com.maticoo.sdk.ad.banner.BannerAdOptions;

import ads.callback.BidAdListener;
import config.AdPlatConfig;
import config.AdzConfig2;
import ad.policy.LogUtil;
import app.statistic.BuglyHelper;

public class MaticooBanner extends BannerAdapterBase {
    private final static String TAG = "------ZMaticoo Banner ";

    // 广告渠道平台id
    public static final int ADPLAT_ID = 258;

    /**
     * A new instance is created by every load in lodeBanner; onFinishClearCache removes it from
     * rootView, destroys it and sets it to null.
     */
    private BannerAd mBannerAd;

    /**
     * Holds the view delivered by onBannerAdReady; startShowAd adds nothing while this is null.
     */
    private View bannerView;
    /**
     * Latches on the first show failure so the base receives at most one show error per adapter;
     * nothing in this class resets it.
     */
    private boolean isReportShowError = false;

    private BannerAdListener mBannerAdListener = new BannerAdListener() {

        @Override
        public void onBannerAdReady(String placeId, View view) {
            // A ready callback with no view counts as a load failure, because there would be
            // nothing to add at show time.
            if (view != null) {
                log("onBannerAdReady ");
                //可以渲染banner
                bannerView = view;
                notifyRequestAdSuccess();
            } else {
                log("onBannerAdFailed ");
                notifyRequestAdFail("view is null");
            }
        }

        @Override
        public void onBannerAdFailed(String placeId, com.maticoo.sdk.ad.utils.error.Error error) {
            String errMsg = "";
            if (error != null) {
                errMsg = "errcode: " + error.getCode() + " errMsg: " + error.getMessage();
            }
            log("onBannerAdFailed " + errMsg);
            notifyRequestAdFail("");
        }

        @Override
        public void onBannerAdClicked(String placeId) {
            log("onBannerAdClicked ");
            notifyClickAd();
        }

        @Override
        public void onBannerAdClosed(String placeId) {
            log("onBannerAdClosed: " + placeId);
        }

        @Override
        public void onBannerAdShow(String placeId) {
            log("onBannerAdShow ");
            notifyShowAd();
        }

        @Override
        public void onBannerAdShowFailed(String placeId, com.maticoo.sdk.ad.utils.error.Error error) {
            log("onBannerAdShowFailed: " + error.getCode() + ", message: " + error.getMessage());
            // Any later show failures are still logged but no longer reach notifyShowAdError.
            if (isReportShowError) {
                return;
            }
            isReportShowError = true;
            notifyShowAdError(error.getCode(), error.getMessage());
        }
    };

    public MaticooBanner(ViewGroup viewGroup, Context context, AdzConfig2 adzConfig, AdPlatConfig adPlatConfig, BidAdListener adListener) {
        super(viewGroup, context, adzConfig, adPlatConfig, adListener);
    }

    private void log( String text) {
        LogUtil.LogDByDebug(adPlatConfig.platId + TAG + text);
    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache ");
        // BannerAd is itself a view, so it is taken out of rootView before destroy is called on
        // it.
        if (mBannerAd != null && rootView != null) {
            rootView.removeView(mBannerAd);
            mBannerAd.destroy();
            mBannerAd = null;
        }
        if (bannerView != null) {
            bannerView = null;
        }

    }


    @Override
    public boolean startRequestAd() {
        // ctx is cast to Activity, so the adapter relies on an Activity context; a finishing
        // Activity makes the request return false.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }
        log("startRequestAd ");
        // For example, "a,b" gives app id "a" and key "b"; extra entries are ignored, and fewer
        // than two entries fails the request.
        String[] adIdArr = adPlatConfig.adIdVals.split(",");
        //配置的key值对应
        if (adIdArr.length < 2) {
            log("参数配置错误 ");
            return false;
        }
        String app_id = adIdArr[0];
        String app_key = adIdArr[1];

        // The first call only starts SDK initialisation and returns false; the ad is loaded by a
        // later request after init has completed.
        if (!MaticooInitManager.getInstance().isInit()) {
            MaticooInitManager.getInstance().initSDK(ctx, app_id, null);
            return false;
        }

        lodeBanner(app_key);

        return true;
    }

    private void lodeBanner(String app_key) {
        // With auto refresh off, one load yields exactly one view, which the adapter controls.
        BannerAdOptions options = new BannerAdOptions.Builder(app_key)
                .setAutoRefresh(false)
                .build();

        mBannerAd = new BannerAd(ctx, options);
        mBannerAd.setAdListener(mBannerAdListener);

        mBannerAd.loadAd();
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
                if (null != bannerView) {
                    showBannerView(bannerView);
                }
            }
        });

    }

    private void showBannerView(View bannerAdView) {
        try {
            // A view can have only one parent, so it is detached from any earlier container before
            // addAdView; exceptions are logged and reported, not thrown.
            if (bannerAdView.getParent() != null) {
                ((ViewGroup) bannerAdView.getParent()).removeView(bannerAdView);
            }
            addAdView(bannerAdView);

        } catch (Exception e) {
            log("showBannerView Exception " + e.getMessage());
            BuglyHelper.reportCaughtException(new Throwable("show zmaticoo banner error " + e.toString()));
        }
    }
}
