/*
 * Runs a Mintegral interstitial through a two-step bid: preLoadBid asks the bidding SDK for a
 * price and keeps the response, and startRequestAd then loads the creative from that response's
 * token. The base adapter's bid outcome goes back to Mintegral as a win or loss notice in
 * receiveBidResult. Load, show, click and close events flow through one listener into the base
 * notify methods.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.mbridge.msdk.mbbid.out.BidListennning;
import com.mbridge.msdk.mbbid.out.BidLossCode;
import com.mbridge.msdk.mbbid.out.BidManager;
import com.mbridge.msdk.mbbid.out.BidResponsed;
import com.mbridge.msdk.newinterstitial.out.MBBidNewInterstitialHandler;
import com.mbridge.msdk.newinterstitial.out.NewInterstitialListener;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;

import ad.policy.LogUtil;
import ads.callback.AdInstanceListener;
import bid.BidRequest;
import config.AdCallbackConfig;
import config.AdPlatConfig;

import java.util.Map;

public class MintegralInterstitialC2SAdapter extends BaseInterstitialAdapter {
    public final static int ADPLAT_C2S_ID = 326;// 平台id


    /**
     * Created anew on the UI thread by each startRequestAd call and dropped in onFinishClearCache.
     */
    private MBBidNewInterstitialHandler mbBidInterstitialVideoHandler;


    public MintegralInterstitialC2SAdapter(Context ctx, AdCallbackConfig adsCallbackConfig, AdPlatConfig adsPlatConfig, AdInstanceListener adsListener) {
        super(ctx, adsCallbackConfig, adsPlatConfig, adsListener);
    }

    @Override
    public boolean isPreLoadBid() {
        return true;
    }

    @Override
    public boolean startRequestAd() {
        log(" 广告开始");
        if (ctx != null && !((Activity) ctx).isFinishing()) {
            ((Activity) ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Without a stored bid response the handler is created but nothing is loaded,
                    // so no load callback arrives.
                    mbBidInterstitialVideoHandler = new MBBidNewInterstitialHandler(ctx, "", mUnitid);
                    mbBidInterstitialVideoHandler.setInterstitialVideoListener(videoListener);
                    if (responsed != null) // 发起加载
                        mbBidInterstitialVideoHandler.loadFromBid(responsed.getBidToken());
                }
            });
        } else
            return false;
        return true;
    }

    @Override
    public boolean isLoaded() {
        // False before startRequestAd has run on the UI thread and after onFinishClearCache.
        return mbBidInterstitialVideoHandler != null && mbBidInterstitialVideoHandler.isBidReady();
    }

    @Override
    public void startShowAd() {
        log(" startShowAd");
        //展示广告
        if (ctx != null && !((Activity) ctx).isFinishing()) {
            ((Activity) ctx).runOnUiThread(new Runnable() {
                public void run() {
                    // Checked again on the UI thread since the handler may be cleared after the
                    // post.
                    if (mbBidInterstitialVideoHandler != null && mbBidInterstitialVideoHandler.isBidReady()) {
                        mbBidInterstitialVideoHandler.showFromBid();
                    }
                }
            });
        }
    }

    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");
        if (videoListener != null) {
            videoListener = null;
        }
        if (mbBidInterstitialVideoHandler != null) {
            mbBidInterstitialVideoHandler = null;
        }
    }

    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        // A timeout ends the adapter through finish(), with nothing cached.
        finish();
    }

    /**
     * Third entry of adIdVals, set in preLoadBid and used to build the handler in startRequestAd.
     */
    public String mUnitid;
    /**
     * Response of the latest successful bid; its token drives the load and it receives the win or
     * loss notice.
     */
    private BidResponsed responsed;

    @Override
    public BidRequest preLoadBid() {
        log(" preLoadBid");
        String[] mAppkey = adPlatConfig.adIdVals.split(",");
        // Fewer than three comma-separated entries, or an empty third one, yields no bid.
        if (mAppkey.length < 3)
            return null;
        mUnitid = mAppkey[2];
        if (TextUtils.isEmpty(mUnitid)) {
            return null;
        }

        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return null;
        }
        // If the SDK is not initialized yet, initialization starts and this round returns null, so
        // only a later round can bid.
        if (!MintegralInitManager.getInstance().isInit()) {
            MintegralInitManager.getInstance().initSDK(ctx, adPlatConfig.adIdVals, null);
            return null;
        }
        BidManager bidManager = new BidManager("", mUnitid);

        bidManager.setBidListener(new BidListennning() {
            @Override
            public void onFailed(String msg) {
                log("onFailed msg " + msg);
                notifyBidPrice(0);
            }

            @Override
            public void onSuccessed(BidResponsed bidResponsed) {
                log("onSuccessed bidResponsed " + bidResponsed);
                if (bidResponsed != null && !TextUtils.isEmpty(bidResponsed.getBidToken()) && !TextUtils.isEmpty(bidResponsed.getPrice())) {
                    // The price string is divided by 1000, so "1500" bids 1.5; a non-numeric price
                    // throws NumberFormatException here.
                    double ads_price = Double.parseDouble(bidResponsed.getPrice()) / 1000;
                    responsed = bidResponsed;
                    notifyBidPrice(ads_price);
                } else {
                    notifyBidPrice(0);
                }
            }
        });
        bidManager.bid();
        // Returned at once; the price arrives later through notifyBidPrice, with 0 on failure or
        // an incomplete response.
        return new BidRequest();
    }


    @Override
    public void receiveBidResult(boolean isWin, double secondPrice, String key, Map<String, Object> extra) {
        // Base handling runs first; without a stored response there is nothing to notify.
        super.receiveBidResult(isWin, secondPrice, key, extra);
        if (responsed == null)
            return;
        if (isWin) {
            responsed.sendWinNotice(ctx);
        } else {
            responsed.sendLossNotice(ctx, BidLossCode.bidPriceNotHighest());
        }
    }

    /**
     * 插屏广告监听回调
     */
    private NewInterstitialListener videoListener = new NewInterstitialListener() {

        @Override
        public void onResourceLoadSuccess(MBridgeIds placementId) {
            log("onResourceLoadSuccess 请求成功" + placementId);
            // A success callback counts only if the handler also reports a ready bid; otherwise it
            // is passed on as a failure.
            if (mbBidInterstitialVideoHandler != null && mbBidInterstitialVideoHandler.isBidReady()) {
                // The handler's request id is recorded as the creative id.
                String creativeInfo = mbBidInterstitialVideoHandler.getRequestId();
                log("creativeId:" + creativeInfo);
                setCreativeId(creativeInfo);
                notifyRequestAdSuccess();
            } else {
                notifyRequestAdFail("虽然返回成功，实际失败");
            }
        }

        @Override
        public void onResourceLoadFail(MBridgeIds placementId, String errorMsg) {
            log("id: " + placementId + "onResourceLoadFail 请求失败 errorCode :" + errorMsg);
            notifyRequestAdFail(errorMsg);
        }

        @Override
        public void onLoadCampaignSuccess(MBridgeIds placementId) {
            log("onLoadCampaignSuccess:" + placementId);
        }

        @Override
        public void onVideoComplete(MBridgeIds placementId) {
            log(" onVideoComplete 视频播放完成" + placementId);

        }

        @Override
        public void onAdShow(MBridgeIds placementId) {
            log("id: " + placementId + " onAdShow 展示广告");
            notifyShowAd();
        }

        @Override
        public void onShowFail(MBridgeIds placementId, String errorMsg) {
            log("id: " + placementId + " onShowFail 展示失败" + errorMsg);
            // A failed show is reported as an error and then as a close.
            notifyShowAdError(0, errorMsg);
            notifyCloseAd();
        }

        @Override
        public void onAdClose(MBridgeIds placementId, RewardInfo rewardInfo) {
            log(" onAdClose 广播广告 " + placementId);
            notifyCloseAd();
        }

        @Override
        public void onAdClicked(MBridgeIds placementId) {
            log(" onAdClicked 点击广告" + placementId);
            notifyClickAd();
        }

        @Override
        public void onEndcardShow(MBridgeIds placementId) {
            log(" ==onEndcardShow==" + placementId);
        }

        @Override
        public void onAdCloseWithNIReward(MBridgeIds placementId, RewardInfo rewardInfo) {
            // Only logged; notifyCloseAd is called from onAdClose alone.
            log(" ==onAdCloseWithNIReward==  MBridgeIds :" + placementId);
        }
    };

    private void log(String msg) {
        String tag = adPlatConfig.platId + "------Mintegral C2S Inters ";
        LogUtil.LogDByDebug(tag + msg);
    }
}
