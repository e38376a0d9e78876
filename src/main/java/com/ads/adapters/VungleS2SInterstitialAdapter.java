/*
 * Runs Vungle server-side bidding for an interstitial configured as a hot splash placement.
 * preLoadBid builds a BidRequest carrying the app id, placement id and a Vungle bidding token, or
 * starts SDK init and skips the round. The server outcome comes back through onBidResult, which
 * keeps the result and its payload markup and reports the price. startRequestAd loads the
 * interstitial from that markup, the listener maps SDK events to the notify callbacks, and
 * startShowAd plays the ad on the UI thread. receiveBidResult forwards the result's win and loss
 * URLs, so the expected order is preLoadBid, then onBidResult, then startRequestAd, then
 * startShowAd.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.vungle.ads.AdConfig;
import com.vungle.ads.BaseAd;
import com.vungle.ads.InterstitialAd;
import com.vungle.ads.InterstitialAdListener;
import com.vungle.ads.VungleAds;
import com.vungle.ads.VungleError;

import app.payment.config.UserAppHelper;
import bid.BidRequest;
import bid.BidResult;
import config.AdPlatConfig;
import config.HotSplashAdConfig;
import ads.callback.AdDataListener;
import ad.policy.LogUtil;
import app.util4.StringUtils;

import java.util.Map;

public class VungleS2SInterstitialAdapter extends AdUnitAdapter {
    public static final int ADPLAT_S2S_ID = 790;// 广告平台id
    private static final String TAG = "------Vungle S2S HotSplashAdapter ";
    private InterstitialAd mInterstitialAd;
    private String placementId = null;
    private BidResult resultBidder;
    private String adMarkup;

    public VungleS2SInterstitialAdapter(ViewGroup viewGroup, Context context,
                                      HotSplashAdConfig adzConfig, AdPlatConfig adPlatConfig, AdDataListener adDataListener) {
        super(viewGroup, context, adzConfig, adPlatConfig, adDataListener);
    }

    private void log(String msg) {
        LogUtil.LogDByDebug(adPlatConfig.platId + "------Vungle S2S HotSplashAdapter " + msg);
    }

    @Override
    public boolean isLoaded() {
        // Counts as loaded only when an ad object exists and the SDK says it can play.
        return mInterstitialAd != null && mInterstitialAd.canPlayAd();
    }

    private InterstitialAdListener mInterstitialAdListener = new InterstitialAdListener() {
        @Override
        public void onAdLoaded(@NonNull BaseAd baseAd) {
            log("onAdLoaded");
            // An empty creative id is used when no ad object is passed.
            setCreativeId(baseAd != null ? baseAd.getCreativeId() : "");
            notifyRequestAdSuccess();
        }

        @Override
        public void onAdStart(@NonNull BaseAd baseAd) {

        }

        @Override
        public void onAdImpression(@NonNull BaseAd baseAd) {
            log("onAdImpression ");
            notifyShowAd();
        }

        @Override
        public void onAdEnd(@NonNull BaseAd baseAd) {
            log("onAdEnd ");
            notifyCloseAd();
        }

        @Override
        public void onAdClicked(@NonNull BaseAd baseAd) {
            log("onAdClicked ");
            notifyClickAd();
        }

        @Override
        public void onAdLeftApplication(@NonNull BaseAd baseAd) {

        }

        @Override
        public void onAdFailedToLoad(@NonNull BaseAd baseAd, @NonNull VungleError vungleError) {
            String errorMsg = vungleError.getErrorMessage();
            log("onAdFailedToLoad " + errorMsg);
            notifyRequestAdFail(vungleError.getErrorMessage());
        }

        @Override
        public void onAdFailedToPlay(@NonNull BaseAd baseAd, @NonNull VungleError vungleError) {
            log("onAdFailedToPlay:" + vungleError.getErrorMessage());
            // A play failure reports the error and then a close, so the flow does not wait for a
            // close that will not come.
            notifyShowAdError(vungleError.getCode(), vungleError.getErrorMessage());
            notifyCloseAd();
        }
    };

    @Override
    public BidRequest preLoadBid() {
        log(" preLoadBid:" + adPlatConfig.adIdVals);
        // adIdVals is read as "appId,placementId"; fewer than two fields means no bid.
        String[] adIds = adPlatConfig.adIdVals.split(",");
        if (adIds.length < 2) {
            return null;
        }
        placementId = adIds[1];
        // When the SDK is not initialised, init is started and this round is skipped by returning
        // null.
        if (!VungleInitManager.getInstance().isInit()) {
            VungleInitManager.getInstance().initSDK(ctx,adIds[0],null);
            log(" vungle s2s not init");
            return null;
        }
        String bidToken = VungleAds.getBiddingToken(UserAppHelper.getApplication().getApplicationContext());

        // The request carries the app and placement ids, this adapter's platId as the zone tag,
        // the bidding token and the zone code and type.
        return new BidRequest()
                .setAppId(adIds[0])
                .setPlacementId(placementId)
                .setPlatId(StringUtils.getString(7))
                .setAdzTag(StringUtils.getString(adPlatConfig.platId))
                .setInstl(1)
                .setToken(bidToken)
                .setzKey(adzConfig.adzCode)
                .setAdzType(adzConfig.adzType);
    }

    @Override
    public void receiveBidResult(boolean isWin, double outPrice, String lossReason, Map<String, Object> map) {
        super.receiveBidResult(isWin, outPrice, lossReason, map);
        // Without a stored bid result there are no win or loss URLs to forward.
        if (resultBidder == null) return;
        notifyDisplayWinner(isWin, resultBidder.getNurl(), resultBidder.getLurl(), outPrice, lossReason);
    }

    @Override
    public boolean startRequestAd() {
        log("广告开始  placementId:" + placementId);
        // Uses the placementId from preLoadBid and the adMarkup from onBidResult; it returns true
        // at once and the outcome arrives through the listener.
        mInterstitialAd = new InterstitialAd(ctx, placementId, new AdConfig());
        mInterstitialAd.setAdListener(mInterstitialAdListener);
        mInterstitialAd.load(adMarkup);
        return true;
    }

    @Override
    public void startShowAd() {
        log(" startShowAd");
        if (ctx != null && !((Activity) ctx).isFinishing()) {
            ((Activity) ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Loaded state is checked again on the UI thread, because the ad may have
                    // become unplayable since the request.
                    if (isLoaded()) {
                        mInterstitialAd.play(ctx);
                    }
                }
            });
        }
    }

    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");
    }

    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
    }

    @Override
    public void onBidResult(BidResult bidResult) {
        log(" onBidResult");
        // The result is kept for receiveBidResult and its payload becomes the markup that
        // startRequestAd loads.
        resultBidder = bidResult;
        adMarkup = bidResult.getPayLoad();
        notifyBidPrice(bidResult.getPrice());
    }
}
