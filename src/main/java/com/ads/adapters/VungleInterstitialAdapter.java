/*
 * Loads and shows an interstitial through the SDK's InterstitialAd. startRequestAd reads an app id
 * and a placement id from the comma-separated config and asks the init manager to initialize the
 * SDK with the app id. Loading starts only from the init success callback, so a failed init
 * reports nothing. The SDK listener maps load, impression, click, end and failure events onto the
 * base adapter's notify calls, and startShowAd plays the ad on the UI thread if it can still play.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.vungle.ads.AdConfig;
import com.vungle.ads.BaseAd;
import com.vungle.ads.InterstitialAd;
import com.vungle.ads.InterstitialAdListener;
import com.vungle.ads.VungleError;

import ads.callback.AdInstanceListener;
import config.AdCallbackConfig;
import config.AdPlatConfig;
import ad.policy.LogUtil;

public class VungleInterstitialAdapter extends BaseInterstitialAdapter {
    public static final int ADPLAT_ID = 111;
    private InterstitialAd mInterstitialAd;
    /**
     * Set by startRequestAd before init, so loadAd, which runs later from the init callback, reads
     * it.
     */
    private String placementId = null;

    private void log(String msg) {
        String TAG = "------Vungle Interstitial ";
        LogUtil.LogDByDebug(adPlatConfig.platId + TAG + msg);
    }

    public VungleInterstitialAdapter(Context context, AdCallbackConfig adzConfig, AdPlatConfig adPlatConfig, AdInstanceListener adListener) {
        super(context, adzConfig, adPlatConfig, adListener);
    }

    @Override
    public boolean isLoaded() {
        // canPlayAd is checked too, so an ad that loaded but can no longer play counts as not
        // loaded.
        return mInterstitialAd != null
                && mInterstitialAd.canPlayAd();
    }

    @Override
    public void requestTimeOut() {
        log(" requestTimeOut 超时");
    }

    //清除数据
    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
    }

    @Override
    public boolean startRequestAd() {
        // For example "app1,place1" gives app id app1 and placement place1; fewer than two fields
        // fails at once.
        String[] idStr = adPlatConfig.adIdVals.split(",");
        if (idStr.length < 2) return false;
        String placementAppId = idStr[0];
        placementId = idStr[1];
        log("广告开始 appId："+placementAppId+" placementId:"+placementId);

        if (TextUtils.isEmpty(placementAppId) || TextUtils.isEmpty(placementId)) {
            log("ID 填写异常");
            return false;
        }
        if (ctx == null || ((Activity) ctx).isFinishing()) return false;
        // The request returns true as soon as init is started; the load result comes later through
        // the listener.
        VungleInitManager.getInstance().initSDK(ctx, placementAppId, new AppBaseInitManager.InitListener() {
            @Override
            public void onInitSucceed(Object data) {
                loadAd();
            }

            @Override
            public void onInitFail(Object data) {
            }
        });
        return true;
    }

    private void loadAd() {
        // Each load creates a new InterstitialAd, replacing any earlier one held in
        // mInterstitialAd.
        mInterstitialAd = new InterstitialAd(ctx, placementId, new AdConfig());
        mInterstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onAdLoaded(@NonNull BaseAd ad) {
                log("onAdLoad ");
                // The creative id is recorded before success is reported.
                String creativeId = (ad != null) ? ad.getCreativeId() : "";
                setCreativeId(creativeId);
                notifyRequestAdSuccess();
            }

            @Override
            public void onAdStart(@NonNull BaseAd ad) {
            }

            @Override
            public void onAdImpression(@NonNull BaseAd ad) {
                log("onAdImpression ");
                notifyShowAd();
            }

            @Override
            public void onAdEnd(@NonNull BaseAd ad) {
                //关闭时调用
                log("onAdEnd ");
                // The end of the ad is what reports the close.
                notifyCloseAd();
            }

            @Override
            public void onAdClicked(@NonNull BaseAd ad) {
                log("onAdClicked ");
                notifyClickAd();
            }

            @Override
            public void onAdLeftApplication(@NonNull BaseAd ad) {
            }

            @Override
            public void onAdFailedToLoad(@NonNull BaseAd ad, @NonNull VungleError adError) {
                //加载失败
                log("onAdFailedToLoad " + adError.getErrorMessage());
                notifyRequestAdFail(adError.getErrorMessage());
            }

            @Override
            public void onAdFailedToPlay(@NonNull BaseAd ad, @NonNull VungleError adError) {
                log("onAdFailedToPlay " + adError.getErrorMessage());
                // A play failure is reported as a show error and then also as a close.
                notifyShowAdError(adError.getCode(), adError.getErrorMessage());
                notifyCloseAd();
            }
        });
        mInterstitialAd.load(null);
    }

    @Override
    public void startShowAd() {
        log( " startShowAd");
        if (ctx == null || ((Activity) ctx).isFinishing()) return;
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // isLoaded is checked again inside the runnable, since the ad may stop being
                // playable before the UI thread runs it.
                if (isLoaded()) mInterstitialAd.play(ctx);
            }
        });
    }
}
