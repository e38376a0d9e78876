/*
 * Loads and shows a Bigo interstitial for the ad framework, in either plain waterfall mode or
 * client-side bidding mode as chosen by isBidding(). startRequestAd reads the app key and slot
 * from adIdVals, initialises the SDK through BigoInitManager, and only then loads with
 * loadListener. On load, the ad is stored in mInterstitialAd, its interaction callbacks are routed
 * to the framework's notify methods, and success is reported with or without a price.
 * receiveBidResult later tells the SDK whether the stored bid won, startShowAd shows the ad on the
 * UI thread, and onFinishClearCache destroys it.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.Map;

import sg.bigo.ads.api.AdBid;
import sg.bigo.ads.api.AdError;
import sg.bigo.ads.api.AdInteractionListener;
import sg.bigo.ads.api.AdLoadListener;
import sg.bigo.ads.api.InterstitialAd;
import sg.bigo.ads.api.InterstitialAdLoader;
import sg.bigo.ads.api.InterstitialAdRequest;

import ad.policy.LogUtil;
import ads.callback.AdInstanceListener;
import config.AdCallbackConfig;
import config.AdPlatConfig;

public class InterstitialAdapter extends BaseInterstitialAdapter {
    public static final int ADPLAT_ID = 154;
    public static final int ADPLAT_C2S_ID = 224;
    private InterstitialAd mInterstitialAd;

    public InterstitialAdapter(Context ctx, AdCallbackConfig adCallbackConfig, AdPlatConfig config, AdInstanceListener baseAdapterListener) {
        super(ctx, adCallbackConfig, config, baseAdapterListener);
    }

    @Override
    public boolean isLoaded() {
        // An ad whose SDK object reports itself expired counts as not loaded, even though the
        // field is still set.
        return mInterstitialAd != null && !mInterstitialAd.isExpired();
    }

    @Override
    public void onFinishClearCache() {
        if (mInterstitialAd != null) {
            mInterstitialAd.destroy();
            // Clearing the field makes isLoaded false and stops receiveBidResult and startShowAd
            // from touching a destroyed ad.
            mInterstitialAd = null;
        }
    }

    @Override
    public void receiveBidResult(boolean isWinBid, double realFloorPirce, String lossReason, Map<String, Object> hashMap) {
        super.receiveBidResult(isWinBid, realFloorPirce, lossReason, hashMap);
        // The SDK is told the outcome only in bidding mode and only when the stored ad carries a
        // bid; waterfall loads skip this.
        if (isBidding() && mInterstitialAd != null && mInterstitialAd.getBid()!=null) {
            AdBid bid = mInterstitialAd.getBid();
            if (isWinBid) {
                bid.notifyWin(0, "");
            } else {
                // This multiplies by 1000, the inverse of the division by 1000 applied to the bid
                // price in onAdLoaded, so a floor of 0.8 is sent as a loss price of 800.
                double price = realFloorPirce * 1000;
                bid.notifyLoss(price, "", 101);
            }
        }
    }

    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        finish();
    }

    @Override
    public boolean startRequestAd() {
        log(" startRequestAd 广告开始");
        // adIdVals is expected as "appkey,slotId"; fewer than two comma-separated parts fails the
        // request, and any extra parts are ignored.
        String[] split = adPlatConfig.adIdVals.split(",");
        if (split.length < 2) {
            return false;
        }
        String appkey = split[0];
        String mPid = split[1];

        log("pid : " + mPid);

        if (TextUtils.isEmpty(appkey) || mPid == null) {
            return false;
        }
        // ctx is cast to Activity, so a finishing activity aborts the request before the SDK is
        // initialised.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }

        // Returning true below only means the request started; the load begins inside
        // onInitSucceed and its result arrives through loadListener.
        BigoInitManager.getInstance().initSDK(ctx, appkey, new AppBaseInitManager.InitListener() {
            @Override
            public void onInitSucceed(Object o) {
                InterstitialAdRequest adRequest = new InterstitialAdRequest.Builder()
                        .withSlotId(mPid)
                        .build();

                // A new loader is built for each request, all sharing the same loadListener.
                InterstitialAdLoader adLoader = new InterstitialAdLoader.Builder()
                        .withAdLoadListener(loadListener)
                        .build();
                adLoader.loadAd(adRequest);
            }

            @Override
            public void onInitFail(Object o) {

            }
        });
        return true;
    }

    @Override
    public void startShowAd() {
        log(" startShowAd");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Expiry is checked again inside the posted runnable, because the ad can expire
                // between the outer check and the runnable running.
                if (mInterstitialAd != null && mInterstitialAd.isExpired() == false) {
                    mInterstitialAd.show((Activity) ctx);
                }
            }
        });
    }

    private void log(String msg) {
        // The prefix tells bidding and waterfall instances apart in the debug log.
        LogUtil.LogDByDebug((isBidding() ? adPlatConfig.platId +"------Bigo C2S Inter " : adPlatConfig.platId +"------Bigo Inter ") + msg);
    }

    public AdLoadListener<InterstitialAd> loadListener = new AdLoadListener<InterstitialAd>() {

        @Override
        public void onError(@NonNull AdError adError) {
            log("onError : " + adError.getMessage());
            // Errors after the timeout flag is set, or after the activity is finishing, are
            // dropped so the framework gets no late failure.
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            notifyRequestAdFail("onError");
        }

        @Override
        public void onAdLoaded(@NonNull InterstitialAd ad) {
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }

            if (ad == null) {
                notifyRequestAdFail("InterstitialAd null");
                return;
            }
            // The ad is stored before listeners and success are reported, so isLoaded and
            // receiveBidResult can see it as soon as the framework reacts.
            mInterstitialAd = ad;
            String creativeId = ad.getCreativeId();
            log("creativeId:" + creativeId);
            setCreativeId(creativeId);
            mInterstitialAd.setAdInteractionListener(new AdInteractionListener() {
                @Override
                public void onAdImpression() {
                    log("onAdImpression");
                    notifyShowAd();
                }

                @Override
                public void onAdOpened() {
                    log("onAdOpened");
                }

                @Override
                public void onAdClicked() {
                    log("onAdClicked");
                    notifyClickAd();
                }

                @Override
                public void onAdClosed() {
                    log("onAdClosed");
                    notifyCloseAd();
                }

                @Override
                public void onAdError(@NonNull AdError adError) {
                    log("onAdError : " + adError.getMessage());
                    notifyShowAdError(adError.getCode(), adError.getMessage());
                }
            });

            // In bidding mode the bid price is divided by 1000 and reported as the ecpm, so 2.5
            // becomes 0.0025. An ad with no bid or a non-positive price is reported as a failure,
            // although it stays stored in mInterstitialAd.
            if (isBidding()) {
                if (mInterstitialAd.getBid() != null &&
                        mInterstitialAd.getBid().getPrice() > 0) {
                    double ecpm = mInterstitialAd.getBid().getPrice() / 1000;
                    notifyRequestAdSuccess(ecpm);
                } else {
                    notifyRequestAdFail("bidding price null");
                }
            } else {
                notifyRequestAdSuccess();
            }


        }
    };
}
