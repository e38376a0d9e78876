/*
 * Serves Columbus rewarded video through server-to-server bidding. preLoadBid checks the device
 * brand, the config and the SDK state, fetches a bidder token and builds a BidRequest. onBidResult
 * stores the winning payload and reports the price, and receiveBidResult reports the auction
 * outcome. startRequestAd then initializes the SDK and loads a RewardedVideoAd carrying the
 * payload and token; its listener feeds load, click, impression, completion and close into the
 * base notifications. The payload and token fields carry state between these steps, so the bid
 * calls must come before the request.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.zeus.gmc.sdk.mobileads.columbus.ad.nativead.NativeAdError;
import com.zeus.gmc.sdk.mobileads.columbus.ad.videoads.RewardedVideoAd;
import com.zeus.gmc.sdk.mobileads.columbus.ad.videoads.RewardedVideoAdListener;

import ad.policy.LogUtil;
import app.util4.StringUtils;
import bid.BidRequest;
import bid.BidResult;
import config.AdPlatConfig;
import config.VideoAdConfig;
import ads.callback.RewardedVideoListener;

import java.util.Map;

public class ColumbusS2SVideoAdapter extends BaseRewardVideoAdapter {
    private static final String TAG = "------Columbus S2S Video ";
    public final static int ADPLAT_S2S_ID = 375;
    private RewardedVideoAd mRewardedVideoAd;
    /**
     * Limits click reporting to one per show; startShowAd resets it before each show.
     */
    private boolean isClicked  = false;
    private String mPayload;
    private String mBidToken;


    private BidResult resultBidder;

    private RewardedVideoAdListener listener = new RewardedVideoAdListener() {
        //广告被点击时调用
        @Override
        public void onAdClicked() {
            log("onClick");
            if(isClicked)
                return;
            isClicked = true;
            notifyClickAd();
        }

        //广告被关闭
        @Override
        public void onAdClosed() {
            log("onAdClosed");
            notifyCloseVideoAd();
        }

        //广告加载成功
        @Override
        public void onAdLoaded() {
            // Load results that arrive after a timeout or while the Activity is finishing are
            // dropped.
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing())
                return;
            log("onAdLoaded");
            notifyRequestAdSuccess();
        }

        //广告加载失败
        @Override
        public void onError(NativeAdError adError) {
            if (isTimeOut || ctx == null|| ((Activity) ctx).isFinishing())
                return;
            log("onAdError: " + adError.getErrorCode()  + " msg " + adError.getErrorMessage());
            notifyRequestAdFail(adError.getErrorMessage());
        }

        @Override
        public void onLoggingImpression() {
            log( "onLoggingImpression");
            notifyVideoStarted();
        }

        @Override
        public void onRewardedVideoCompleted() {
            log("onRewardedVideoCompleted");
            // Completion is always followed by a reward with an empty label.
            notifyVideoCompleted();
            notifyVideoRewarded("");
        }
    };

    public ColumbusS2SVideoAdapter(Context ctx, VideoAdConfig videoAdConfig, AdPlatConfig platConfig, RewardedVideoListener adListener) {
        super(ctx, videoAdConfig, platConfig, adListener);
    }

    @Override
    public boolean isLoaded() {
        if(mRewardedVideoAd != null)
            return mRewardedVideoAd.isAdLoaded();
        else
            return false;
    }

    @Override
    public void onBidResult(BidResult resultBidder) {
        log(" onBidResult");
        this.resultBidder = resultBidder;
        mPayload = resultBidder.getPayLoad();
        notifyBidPrice(this.resultBidder.getPrice());
        log(" onBidResult mPayload " + mPayload);
    }

    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");
        if (mRewardedVideoAd != null) {
            // The ad is destroyed but the reference stays, so isLoaded then depends on what the
            // SDK reports for it.
            mRewardedVideoAd.destroy();
        }
    }

    @Override
    public BidRequest preLoadBid() {
        log(" preLoadBid");
        // Returning null means no bid is placed this round.
        if(ctx == null || ((Activity)ctx).isFinishing()){
            return null;
        }

        if(!ColumbusInitManager.getInstance().isMiUIDevice()){
            log("非小米机型不请求");
            return null;
        }

        // The config needs at least three comma-separated values, e.g. "key,secret,pid"; the third
        // is used as the placement id.
        String[] ss = adPlatConfig.adIdVals.split(",");
        if (ss.length < 3) {
            return null;
        }

        // If the SDK is not yet initialized, this starts initialization without a listener and
        // skips the bid, so bidding can only succeed on a later call.
        if(!ColumbusInitManager.getInstance().isInit()){
            ColumbusInitManager.getInstance().initSDK(ctx,adPlatConfig.adIdVals,null);
            return null;
        }

        String bidToken = ColumbusInitManager.getInstance().getBiderToken(ctx, ss[2]);
        if (TextUtils.isEmpty(bidToken)) {
            return null;
        }
        mBidToken = bidToken;

        return new BidRequest().
                setAppId(ss[0]).
                setPlacementId(ss[2]).
                setPlatId(StringUtils.formatId(52)).
                setAdzTag(StringUtils.formatId(adPlatConfig.platId)).
                setInstl(0).
                setToken(bidToken).
                setzKey(adzConfig.adzCode).
                setIdVal(adPlatConfig.adIdVals).
                setAdzType(adzConfig.adzType);
    }
    @Override
    public void receiveBidResult(boolean isWin, double ecpm, String reason, Map<String, Object> bidResults) {
        super.receiveBidResult(isWin, ecpm, reason, bidResults);
        if(resultBidder == null)
            return;
        // Win and loss notices reuse the stored bid's notice URLs and pass ecpm multiplied by 100,
        // e.g. 1.25 becomes 125.0. Nothing is sent if no bid result was received.
        notifyDisplayWinner(isWin, resultBidder.getNurl(), resultBidder.getLurl(), ecpm*100, reason);
    }

    @Override
    public boolean startRequestAd() {
        if(ctx == null || ((Activity)ctx).isFinishing()){
            return false;
        }
        log(" 广告开始");
        String[] ss = adPlatConfig.adIdVals.split(",");
        if (ss.length < 3) {
            log("参数配置错误");
            return false;
        }
        final String appKey = ss[0];
        final String appSecret = ss[1];
        final String pid = ss[2];
        log("appKey : " +appKey);
        // Only whether a secret is set is logged, masked as asterisks.
        log(" appSecret : " + (TextUtils.isEmpty(appSecret) ? "" : "******"));
        log(" pid : " + pid);
        if(TextUtils.isEmpty(appKey) || TextUtils.isEmpty(appSecret)|| TextUtils.isEmpty(pid)){
            log("参数配置错误");
            return false;
        }
        ColumbusInitManager.getInstance().initSDK(ctx,adPlatConfig.adIdVals, new AppBaseInitManager.InitListener(){

            @Override
            public void onInitSucceed(Object result) {
                mRewardedVideoAd = new RewardedVideoAd(ctx,pid);
                mRewardedVideoAd.setAdListener(listener);
                // mPayload and mBidToken are filled by onBidResult and preLoadBid, so this payload
                // reflects the most recent bid round.
                String requestPayload = ColumbusInitManager.getInstance().getRequestPayload(mPayload, mBidToken);
                log(" 开始请求 requestPayload " + requestPayload);
                mRewardedVideoAd.setBid(requestPayload);
                mRewardedVideoAd.loadAd();
            }

            @Override
            public void onInitFail(Object error) {

            }
        });

        return true;
    }

    @Override
    public void startShowAd() {
        log(" startShowAd");
        if(ctx == null || ((Activity)ctx).isFinishing()){
            return;
        }

        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The ad is shown only while the SDK reports it as loaded.
                if (isLoaded()) {
                    isClicked = false;
                    mRewardedVideoAd.show();
                }
            }
        });
    }

    private void log(String msg) {
        LogUtil.LogDByDebug(adPlatConfig.platId + TAG + msg);
    }
}
