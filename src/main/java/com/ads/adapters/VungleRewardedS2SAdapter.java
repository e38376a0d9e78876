/*
 * Serves rewarded video through Vungle using server-side bidding within the base rewarded-video
 * flow. The calls run in order: preLoadBid builds a BidRequest with a bidding token, and
 * onBidResult keeps the result and its payload. startRequestAd then loads a RewardedAd from that
 * payload, and startShowAd plays it on the UI thread once it can play. receiveBidResult passes win
 * or loss notice URLs from the stored result, and the listener turns SDK events into base-class
 * notifications.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.vungle.ads.AdConfig;
import com.vungle.ads.BaseAd;
import com.vungle.ads.RewardedAd;
import com.vungle.ads.RewardedAdListener;
import com.vungle.ads.VungleAds;
import com.vungle.ads.VungleError;

import java.util.Map;

import app.payment.config.UserAppHelper;
import bid.BidRequest;
import bid.BidResult;
import config.AdPlatConfig;
import config.VideoAdConfig;
import app.util4.StringUtils;
import ads.callback.RewardedVideoListener;
import ad.policy.LogUtil;

public class VungleRewardedS2SAdapter extends BaseRewardVideoAdapter {
    public static final int ADPLAT_S2S_ID = 790;
    private RewardedAd mRewardedAd;
    /**
     * Last bid result. It stays null until onBidResult runs, and while it is null receiveBidResult
     * sends no notice.
     */
    private BidResult resultBidder;
    private String placementId = null;
    /**
     * Bid payload handed to load; it is set only by onBidResult.
     */
    private String adMarkup;



    public VungleRewardedS2SAdapter(Context ctx, VideoAdConfig adPlat, AdPlatConfig adPlatConfig, RewardedVideoListener rewardedVideoListener) {
        super(ctx, adPlat, adPlatConfig, rewardedVideoListener);
    }

    private void log(String log){
        log =  adPlatConfig.platId  + "------Vungle S2S Video " + log;
        LogUtil.LogDByDebug(log);
    }

    @Override
    public boolean isLoaded() {
        return mRewardedAd!= null && mRewardedAd.canPlayAd() ;
    }
    @Override
    public BidRequest preLoadBid() {
        log(" preLoadBid");

        String adIdVal = adPlatConfig.adIdVals;
        // adIdVals holds "appId,placementId". Fewer than two parts yields no bid request.
        String[] params = adIdVal.split(",");
        if (params.length < 2) {
            return null;
        }
        String mAppID = params[0];
        placementId = params[1];
        // If the SDK is not ready, init is started and this round returns null. A bid is built
        // only on a later call, once init has finished.
        if (!VungleInitManager.getInstance().isInit()) {
            VungleInitManager.getInstance().initSDK(ctx, mAppID, null);
            log(" vungle s2s not init");
            return null;
        } else {
            // The bidding token is fetched with the application context, not the adapter's
            // context.
            String token = VungleAds.getBiddingToken(UserAppHelper.getApplication().getApplicationContext());
            BidRequest bidRequest = new BidRequest()
                    .setAppId(mAppID)
                    .setPlacementId(placementId)
                    .setPlatId(StringUtils.valueOf(7))
                    .setAdzTag(StringUtils.valueOf(adPlatConfig.platId))
                    .setInstl(0)
                    .setToken(token)
                    .setzKey(adzConfig.adzCode)
                    .setAdzType(adzConfig.adzType);

            Map<String, String> cds = adzConfig.customParams;
            // The floor is sent unless the custom param s2s_return_floor_price is exactly "0". A
            // missing key counts as supported, because TextUtils.equals(null, "0") is false.
            boolean supportS2SBidFloor = !TextUtils.equals(cds.get("s2s_return_floor_price"), "0");
            if (supportS2SBidFloor) {
                bidRequest.setS2s_return_floor_price(supportS2SBidFloor);
                bidRequest.setBidFloor(getConfigAdPrice());
                bidRequest.setBidFloorCur("USD");
            }
            return bidRequest;
        }
    }

    @Override
    public void onBidResult(BidResult resultBidder) {
        log(" onBidResult");
        this.resultBidder = resultBidder;
        // The payload is kept for startRequestAd, and the bid price is handed to the base class.
        adMarkup = resultBidder.getPayLoad();
        notifyBidPrice(resultBidder.getPrice());
    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");

    }

    @Override
    public void requestTimeOut() {
        log("requestTimeOut ");

    }

    @Override
    public boolean startRequestAd() {
        log(" 广告开始");

        // Every request creates a new RewardedAd, replacing any earlier one, and loads it with the
        // stored bid payload.
        mRewardedAd = new RewardedAd(ctx, placementId, new AdConfig());
        mRewardedAd.setAdListener(mRewardedAdListener);
        mRewardedAd.load(adMarkup);
        return true;
    }

    @Override
    public void receiveBidResult(boolean isWin, double winnerPrice, String key,
                                 Map<String, Object> extraInfo) {
        // The base class records the outcome first. The notice URLs are then sent only when a bid
        // result exists.
        super.receiveBidResult(isWin, winnerPrice, key, extraInfo);
        if (resultBidder == null) {
            return;
        }
        // 上报竞价结果 true：赢了 false：输了
        notifyDisplayWinner(isWin, resultBidder.getNurl(), resultBidder.getLurl(),
                winnerPrice, key);

    }


    @Override
    public void startShowAd() {
        log(" startShowAd");
        // ctx is cast to Activity, so showing needs an Activity context. isLoaded is checked again
        // on the UI thread before play.
        if(ctx == null || ((Activity) ctx).isFinishing()){
            return;
        }

        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isLoaded()) {
                    mRewardedAd.play(ctx);
                }
            }
        });

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    private RewardedAdListener mRewardedAdListener = new RewardedAdListener() {
        @Override
        public void onAdEnd(@NonNull BaseAd baseAd) {
            log("onAdEnd ");

            // The end of the ad is reported as the video closing.
            notifyCloseVideoAd();
        }

        @Override
        public void onAdStart(@NonNull BaseAd baseAd) {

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
        public void onAdRewarded(@NonNull BaseAd baseAd) {
            log("onAdRewarded ");

            // Completion is reported before the reward, and the reward is passed an empty string.
            notifyVideoCompleted();
            notifyVideoRewarded("");
        }

        @Override
        public void onAdFailedToLoad(@NonNull BaseAd baseAd, @NonNull VungleError adError) {
            log("onAdFailedToLoad " + adError.getErrorMessage());

            notifyRequestAdFail(adError.getErrorMessage());
        }

        @Override
        public void onAdFailedToPlay(@NonNull BaseAd baseAd, @NonNull VungleError adError) {
            log("onAdFailedToPlay ");

            // A play failure reports the error and then a close, so the show ends on both the
            // success and failure paths.
            notifyShowAdError(adError.getCode(), adError.getErrorMessage());
            notifyCloseVideoAd();
        }

        @Override
        public void onAdImpression(@NonNull BaseAd baseAd) {
            log("onAdImpression ");

            // The impression, not onAdStart, marks the video as started.
            notifyVideoStarted();
        }

        @Override
        public void onAdLoaded(@NonNull BaseAd baseAd) {
            log("onAdLoaded ");

            // The creative id falls back to empty when no ad object is given.
            if(baseAd!=null){
                setCreativeId(baseAd.getCreativeId());
            }else{
                setCreativeId("");
            }
            notifyRequestAdSuccess();
        }
    };
}
