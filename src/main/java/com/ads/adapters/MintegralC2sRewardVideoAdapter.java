/*
 * Adapts a client-side bidding reward video SDK to the base reward video adapter in three steps
 * that must run in order. preLoadBid reads the unit id, starts an asynchronous bid and returns at
 * once; the bid listener stores the response in responsed and reports its price through
 * notifyBidPrice. startRequestAd then builds the SDK handler on the UI thread and loads it with
 * the stored bid token, and startShowAd plays it once the handler is bid-ready. receiveBidResult
 * sends the SDK a win or loss notice for that same stored response, and mRewardVideoListener turns
 * SDK playback events into the base class notify calls.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import bid.BidRequest;
import config.AdPlatConfig;
import config.VideoAdConfig;
import ads.callback.RewardedVideoListener;
import ad.policy.LogUtil;
import com.mbridge.msdk.mbbid.out.BidLossCode;
import com.mbridge.msdk.mbbid.out.BidResponsed;
import com.mbridge.msdk.out.MBBidRewardVideoHandler;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;
import com.mbridge.msdk.out.RewardVideoListener;

import java.util.Map;

/**
 * @Description: c2s奖励激励视频
 */
public class MintegralC2sRewardVideoAdapter extends BaseRewardVideoAdapter {
    public static final int ADPLAT_C2S_ID = 326;

    public MintegralC2sRewardVideoAdapter(Context context, VideoAdConfig vc,
                                          AdPlatConfig platConfig, RewardedVideoListener listener) {
        super(context, vc, platConfig, listener);
    }

    /**
     * Created lazily on the UI thread in startRequestAd, then reused by later loads;
     * onFinishClearCache sets it back to null, so isLoaded reports false until the next load.
     */
    private MBBidRewardVideoHandler mMTGRewardVideoHandler = null;
    /**
     * Set in preLoadBid from the third comma-separated config entry; startRequestAd builds the
     * handler with it, so a successful preLoadBid has to come first.
     */
    public String mUnitid;
    private void log(String msg) {
        LogUtil.LogDByDebug(adPlatConfig.platId + "------Mintegral C2S Video " + msg);
    }

    @Override
    public boolean isLoaded() {
        return mMTGRewardVideoHandler != null && mMTGRewardVideoHandler.isBidReady();
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {
    }



    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache" );
        if (mMTGRewardVideoHandler != null) {
            // Detaches the listener before dropping the handler so late SDK callbacks no longer
            // reach this adapter's notify methods.
            mMTGRewardVideoHandler.setRewardVideoListener(null);
            mMTGRewardVideoHandler = null;
        }
    }

    @Override
    public BidRequest preLoadBid() {
        log(" preLoadBid" );
        // For example "a,b,c" gives unit id "c"; "a,b" or "a,b," (split drops trailing empty
        // entries) has fewer than three parts and returns null without bidding.
        String[] adIds = adPlatConfig.adIdVals.split(","); // [2] unit id
        if (adIds.length < 3) {
            return null;
        }
        mUnitid = adIds[2];
        // ctx is cast to Activity, so it has to be an Activity, and no bid is made while it is
        // finishing.
        if (!TextUtils.isEmpty(mUnitid) && ctx != null && !((Activity) ctx).isFinishing()) {
            // When the SDK is not initialised, this call only starts init with the full config
            // string and returns null, so bidding waits for a later preLoadBid.
            if(!MintegralInitManager.getInstance().isInit()){
                MintegralInitManager.getInstance().initSDK(ctx, adPlatConfig.adIdVals, null);
                return null;
            }
            final com.mbridge.msdk.mbbid.out.BidManager bidManager = new com.mbridge.msdk.mbbid.out.BidManager("", mUnitid);
            // The listener is set before bid() is called, so the result of this bid is delivered
            // to it.
            bidManager.setBidListener(new com.mbridge.msdk.mbbid.out.BidListennning() {
                @Override
                public void onFailed(String msg) {
                    log("onFailed msg " + msg);
                    // A failed bid is reported as price 0.
                    notifyBidPrice(0);
                }

                @Override
                public void onSuccessed(com.mbridge.msdk.mbbid.out.BidResponsed bidResponsed) {
                    log("onSuccessed bidResponsed " + bidResponsed);
                    if (bidResponsed != null && !TextUtils.isEmpty(bidResponsed.getBidToken()) && !TextUtils.isEmpty(bidResponsed.getPrice())){
                        // The price string is divided by 1000, so "2500" gives 2.5; responsed is
                        // stored only when both token and price are present.
                        double bidPrice =  Double.parseDouble(bidResponsed.getPrice()) / 1000;
                        responsed = bidResponsed;
                        notifyBidPrice(bidPrice);
                    }else {
                        notifyBidPrice(0);
                    }
                }
            });
            bidManager.bid();
            // An empty BidRequest means the bid is in flight; the real price arrives later through
            // notifyBidPrice.
            return new BidRequest();
        }
        return null;
    }

    @Override
    public boolean isPreLoadBid() {
        return true;
    }

    /**
     * Written only by the bid success callback and read by startRequestAd and receiveBidResult.
     */
    private BidResponsed responsed;

    @Override
    public void receiveBidResult(boolean isWin, double secondPrice, String token, Map<String, Object> extMaps) {
        super.receiveBidResult(isWin, secondPrice, token, extMaps);
        // Without a stored response, because the bid failed or never ran, no notice is sent to the
        // SDK after the base class has handled the result.
        if (responsed == null) {
            return;
        }
        if (isWin) {
            responsed.sendWinNotice(ctx);
        } else {
            // Every loss is reported with the not-highest-price code, whatever secondPrice and
            // token hold.
            responsed.sendLossNotice(ctx, BidLossCode.bidPriceNotHighest());
        }
    }

    @Override
    public void requestTimeOut() {
        log(" requestTimeOut" );
        finish();
    }

    @Override
    public boolean startRequestAd() {
        log("广告开始");
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mMTGRewardVideoHandler == null) {
                    mMTGRewardVideoHandler = new MBBidRewardVideoHandler(ctx, "", mUnitid);
                    mMTGRewardVideoHandler.setRewardVideoListener(mRewardVideoListener);
                }

                // With no stored bid response no load starts, so no load callback will fire.
                if (responsed != null && mMTGRewardVideoHandler != null) {
                    mMTGRewardVideoHandler.loadFromBid(responsed.getBidToken());
                }
            }
        });
        return true;
    }

    @Override
    public void startShowAd() {
        log(" startShowAd" );
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // If the handler is missing or not yet bid-ready, nothing is shown and nothing is
                // reported.
                if (mMTGRewardVideoHandler != null && mMTGRewardVideoHandler.isBidReady()) {
                    mMTGRewardVideoHandler.showFromBid();
                }
            }
        });
    }

    public RewardVideoListener mRewardVideoListener = new RewardVideoListener() {
        @Override
        public void onAdShow(MBridgeIds unitId) {
            log("onAdShow");
            notifyVideoStarted();
        }

        @Override
        public void onShowFail(MBridgeIds unitId, String errorMsg) {
            log("onShowFail");
            notifyShowAdError(0,errorMsg);
            // A show failure reports error code 0 and then also a close.
            notifyCloseVideoAd();

        }

        @Override
        public void onVideoLoadSuccess(MBridgeIds unitId) {
            log("onVideoLoadSuccess:" + unitId.getUnitId());

            // Success is reported only when the handler is really bid-ready; its request id is
            // used as the creative id.
            if (mMTGRewardVideoHandler != null && mMTGRewardVideoHandler.isBidReady()) {
                String creativeId = mMTGRewardVideoHandler.getRequestId();
                log("creativeId:" + creativeId);
                setCreativeId(creativeId);
                notifyRequestAdSuccess();
            } else {
                // 非常规情况处理-广告加载成功后无法正常播放
                notifyRequestAdFail("虽然返回成功，实际失败，重新请求");
            }
            
        }

        @Override
        public void onLoadSuccess(MBridgeIds unitId) {
            // Only logs; load success is reported from onVideoLoadSuccess.
            log("onLoadSuccess");
        }

        @Override
        public void onVideoLoadFail(MBridgeIds unitId, String errorMsg) {
            log("onVideoLoadFail errorMsg = " + errorMsg );
            notifyRequestAdFail("errorMsg = " + errorMsg);
        }

        @Override
        public void onVideoAdClicked(MBridgeIds campaignEx) {
            log("onVideoAdClicked");
            notifyClickAd();
        }

        @Override
        public void onEndcardShow(MBridgeIds unitId) {
            log("onEndcardShow");
        }

        @Override
        public void onVideoComplete(MBridgeIds unitId) {
            log("onVideoComplete");
            notifyVideoCompleted();
            // Finishing the video reports completion and grants the reward with an empty string at
            // once; the close is reported separately in onAdClose.
            notifyVideoRewarded("");
        }

        @Override
        public void onAdClose(MBridgeIds unitId, RewardInfo rewardInfo) {
            log("onAdClose");
            notifyCloseVideoAd();
        }
    };


}
