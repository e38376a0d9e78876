/*
 * Shows a banner whose markup is won in a server-side auction and rendered by VungleBannerView.
 * preLoadBid takes the app id and placement id from the comma-separated id string and makes sure
 * the SDK is initialised. It then puts the SDK's bidding token into a BidRequest. onBidResult
 * keeps the returned payload and passes its price on, and receiveBidResult reports win or loss
 * through the result's URLs. startRequestAd loads the stored payload into a new view for the
 * stored placement, startShowAd attaches it on the UI thread, and onFinishClearCache tears it
 * down.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.vungle.ads.BannerAdListener;
import com.vungle.ads.BaseAd;
import com.vungle.ads.VungleAdSize;
import com.vungle.ads.VungleAds;
import com.vungle.ads.VungleBannerView;
import com.vungle.ads.VungleError;

import java.util.Map;

import bid.BidRequest;
import bid.BidResult;
import config.AdPlatConfig;
import config.AdzConfig2;
import app.payment.config.UserAppHelper;
import ads.callback.BidAdListener;
import app.util4.StringUtils;
import ad.policy.LogUtil;

public class VungleS2SBannerAdapter extends BannerAdapterBase {
    public final static int ADPLAT_S2S_ID = 790;
    /**
     * Second comma-separated id. preLoadBid sets it before the initialisation check, and
     * startRequestAd reads it.
     */
    private String placementId = null;
    private VungleBannerView mBannerAd;
    /**
     * Bid payload stored by onBidResult; startRequestAd loads it into the view.
     */
    private String adMarkup;

    private BidResult resultBidder;

    public VungleS2SBannerAdapter(ViewGroup group, Context context, AdzConfig2 adzConfig, AdPlatConfig platConfig, BidAdListener listener) {
        super(group, context, adzConfig, platConfig, listener);
    }

    private void log(String msg) {
        LogUtil.LogDByDebug(adPlatConfig.platId + "------Vungle S2S Banner " + msg);
    }


    @Override
    public void onBidResult(BidResult o) {
        log(" onBidResult");
        resultBidder = o;
        adMarkup = o.getPayLoad();

        // The bid price goes on unchanged, with no share percentage applied.
        notifyBidPrice(o.getPrice());
    }

    @Override
    public BidRequest preLoadBid() {
        log(" preLoadBid:" + adPlatConfig.adIdVals);
        // At least two comma-separated ids are needed: the app id, used both for initialisation
        // and in the request, and the placement id.
        String[] split = adPlatConfig.adIdVals.split(",");
        if (split.length < 2) {
            return null;
        }
        placementId = split[1];
        // When the SDK is not initialised yet, this call only starts initialisation and returns
        // null, so this round sends no bid request.
        if (!VungleInitManager.getInstance().isInit()) {
            VungleInitManager.getInstance().initSDK(ctx, split[0], null);
            log(" vungle s2s not init");
            return null;
        }
        // The bidding token is taken with the application context rather than the Activity and
        // travels with the request to the server-side auction.
        String token = VungleAds.getBiddingToken(UserAppHelper.getApplication().getApplicationContext());
        BidRequest bidRequest = new BidRequest().setAppId(split[0])
                .setPlacementId(placementId)
                .setPlatId(StringUtils.valueOf(7))
                .setAdzTag(StringUtils.valueOf(adPlatConfig.platId))
                .setInstl(0)
                .setToken(token)
                .setzKey(adzConfig.adzCode)
                .setAdzType(adzConfig.adzType);
        return bidRequest;
    }

    /**
     * 竞价结果返回
     *
     * @param iswin         是否竞价成功
     * @param secondPrice   第二价格
     * @param winnerAdpName 胜利者Adapter name
     */
    @Override
    public void receiveBidResult(boolean iswin, double secondPrice, String winnerAdpName, Map<String, Object> extrasMap) {
        super.receiveBidResult(iswin, secondPrice, winnerAdpName, extrasMap);
        if (resultBidder == null) {
            return;
        }
        // Unlike the Ortb adapter, the price sent with the win or loss URLs is the auction's
        // secondPrice.
        notifyDisplayWinner(iswin, resultBidder.getNurl(), resultBidder.getLurl(), secondPrice, winnerAdpName);
    }

    @Override
    public boolean startRequestAd() {
        log(" 广告开始");
        // The context must be an Activity, and a finishing one gets no view.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }

        mBannerAd = new VungleBannerView(ctx, placementId, VungleAdSize.BANNER);
        mBannerAd.setAdListener(new BannerAdListener() {
            @Override
            public void onAdStart(@NonNull BaseAd baseAd) {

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
            public void onAdLeftApplication(@NonNull BaseAd ad) {

            }

            @Override
            public void onAdImpression(@NonNull BaseAd baseAd) {
                log("onAdImpression ");
                notifyShowAd();
            }

            @Override
            public void onAdFailedToLoad(@NonNull BaseAd baseAd, @NonNull VungleError ex) {
                log("onAdFailedToLoad " + ex.getErrorMessage());
                notifyRequestAdFail(ex.getErrorMessage());
            }

            @Override
            public void onAdLoaded(@NonNull BaseAd baseAd) {
                log("onAdLoaded ");
                notifyRequestAdSuccess();
                // The creative id of the loaded ad is stored, or an empty string when no ad object
                // is given.
                final String creativeId = baseAd != null ? baseAd.getCreativeId() : "";
                setCreativeId(creativeId);
            }

            @Override
            public void onAdFailedToPlay(@NonNull BaseAd baseAd, @NonNull VungleError ex) {
                log("onAdFailedToPlay " + ex.getErrorMessage());
                notifyShowAdError(ex.getCode(), ex.getErrorMessage());
                // A play failure is reported as a show error and then as a close.
                notifyCloseAd();
            }
        });
        // Loading starts at once with the bid payload; success or failure arrives through the
        // listener set above.
        mBannerAd.load(adMarkup);

        return true;
    }

    @Override
    public void startShowAd() {
        log(" startShowAd ");
        // A missing or finishing Activity gets nothing attached; otherwise the view is added on
        // the UI thread.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }

        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mBannerAd != null) {
                    addAdView(mBannerAd);
                }
            }
        });
    }


    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");
        log(" rootView:" + rootView);
        // The view is removed from rootView when there is one, its ad is ended and its listener
        // detached. The field is then cleared so a later startShowAd adds nothing.
        if (mBannerAd != null) {
            if (rootView != null) {
                rootView.removeView(mBannerAd);
            }
            mBannerAd.finishAd();
            mBannerAd.setAdListener(null);
            mBannerAd = null;
        }
    }

}
