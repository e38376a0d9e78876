/*
 * Loads and shows a Vungle banner of the standard banner size. startRequestAd checks the Activity
 * context, parses the app id and placement id, and starts Vungle init if needed, failing that
 * request. Otherwise it creates a VungleBannerView, attaches the shared listener and loads it. The
 * listener converts SDK events into base-class notifications, counting an impression rather than
 * ad start as the show. startShowAd adds the view on the UI thread, and onFinishClearCache
 * detaches it, finishes it and removes the listener.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.vungle.ads.BannerAdListener;
import com.vungle.ads.BaseAd;
import com.vungle.ads.VungleAdSize;
import com.vungle.ads.VungleBannerView;
import com.vungle.ads.VungleError;

import ads.callback.BidAdListener;
import ad.policy.LogUtil;
import config.AdPlatConfig;
import config.AdzConfig2;

public class VungleBannerAdapter extends BannerAdapterBase {

    public static final int ADPLAT_ID = 111;
    private String placementId = null;

    private VungleBannerView adViewAd;

    public VungleBannerAdapter(ViewGroup viewGroup, Context context,
                              AdzConfig2 adzConfig, AdPlatConfig adPlatConfig, BidAdListener listener) {
        super(viewGroup, context, adzConfig, adPlatConfig, listener);
    }

    private void log(String msg) {
        LogUtil.LogDByDebug(adPlatConfig.platId + "------Vungle Banner " + msg);
    }

    public BannerAdListener bannerAdListener = new BannerAdListener() {
        @Override
        public void onAdLoaded(@NonNull BaseAd baseAd) {
            log("onAdLoaded ");
            // The creative id is recorded before success is reported, so it is available when the
            // load is announced.
            setCreativeId(baseAd != null ? baseAd.getCreativeId() : "");
            notifyRequestAdSuccess();
        }

        @Override
        public void onAdStart(@NonNull BaseAd baseAd) {
            log("onAdStart ");
        }

        @Override
        public void onAdImpression(@NonNull BaseAd baseAd) {
            log("onAdImpression ");
            // The show is counted on impression; onAdStart and onAdEnd only log.
            notifyShowAd();
        }

        @Override
        public void onAdEnd(@NonNull BaseAd baseAd) {
            log("onAdEnd ");
        }

        @Override
        public void onAdClicked(@NonNull BaseAd baseAd) {
            log("onAdClicked ");
            notifyClickAd();
        }

        @Override
        public void onAdFailedToLoad(@NonNull BaseAd baseAd, @NonNull VungleError vungleError) {
            log("onAdFailedToLoad " + vungleError.getErrorMessage());
            notifyRequestAdFail(vungleError.getErrorMessage());
        }

        @Override
        public void onAdFailedToPlay(@NonNull BaseAd baseAd, @NonNull VungleError vungleError) {
            // A play failure reports the error code and message but sends no close notification.
            notifyShowAdError(vungleError.getCode(), vungleError.getErrorMessage());
        }

        @Override
        public void onAdLeftApplication(@NonNull BaseAd baseAd) {
            log("onAdLeftApplication ");
        }
    };


    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");
        log(" rootView:" + rootView);
        if (adViewAd != null) {
            if (rootView != null) {
                rootView.removeView(adViewAd);
            }
            // Finishing the ad and clearing its listener stops further callbacks from reaching
            // this adapter after cleanup.
            adViewAd.finishAd();
            adViewAd.setAdListener(null);
            adViewAd = null;
        }
    }

    /**
     * 开始请求广告
     */
    @Override
    public boolean startRequestAd() {
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }
        String[] adIds = adPlatConfig.adIdVals.split(",");
        // "app1,place1" gives appID "app1" and placementId "place1"; a single id, or a trailing
        // empty one that split drops, is refused.
        if (adIds.length < 2) {
            return false;
        }
        String appID = adIds[0];
        placementId = adIds[1];
        log("广告开始 appId：" + appID + " placementId:" + placementId);
        if (TextUtils.isEmpty(appID) || TextUtils.isEmpty(placementId)) {
            log("ID 填写异常");
            return false;
        }
        boolean isInited = VungleInitManager.getInstance().isInit();
        // The first request starts SDK init with the app id and returns false; a later request
        // loads once isInit reports true.
        if (!isInited) {
            VungleInitManager.getInstance().initSDK(ctx, adIds[0], null);
            log(" vungle not init");
            return false;
        }
        adViewAd = new VungleBannerView(ctx, placementId, VungleAdSize.BANNER);
        adViewAd.setAdListener(bannerAdListener);
        // The load result arrives only through bannerAdListener.
        adViewAd.load(null);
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
                // The null check runs when the posted task executes, because cleanup may clear
                // adViewAd between posting and running.
                if (adViewAd != null) {
                    addAdView(adViewAd);
                }
            }
        });
    }
}
