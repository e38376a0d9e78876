/*
 * Shows an interstitial won through server-to-server bidding on the Mintegral SDK. preLoadBid
 * reads the app id and unit id from the comma-separated adIdVals and builds a BidRequest. The
 * request carries the SDK buyer uid as its token and, unless turned off, a USD floor price.
 * onBidResult stores the result and its payload and reports the price; receiveBidResult later
 * reports the auction outcome with the stored win and loss URLs. startRequestAd creates the bid
 * handler on the UI thread and loads it from that payload. The listener turns SDK callbacks into
 * load, show, click and close notifications, and startShowAd shows the ad only when the handler is
 * ready.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.mbridge.msdk.mbbid.out.BidManager;
import com.mbridge.msdk.newinterstitial.out.MBBidNewInterstitialHandler;
import com.mbridge.msdk.newinterstitial.out.NewInterstitialListener;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;

import bid.BidRequest;
import bid.BidResult;
import ads.callback.AdInstanceListener;
import config.AdCallbackConfig;
import config.AdPlatConfig;
import ad.policy.LogUtil;
import app.util4.StringUtils;

import java.util.Map;

public class MintegralS2SInterstitial extends BaseInterstitialAdapter {
    public final static int ADPLAT_S2S_ID = 789;//平台id

    private String mAppid;
    private String   mUnitid;
    private String mPayload;
    /**
     * Created in startRequestAd and cleared in onFinishClearCache; isLoaded, startShowAd and the
     * listener all check it for null before use.
     */
    private MBBidNewInterstitialHandler mbBidNewInterstitialHandler ;

    /**
     * Kept so receiveBidResult can pass its nurl and lurl; it stays null until onBidResult runs,
     * and then receiveBidResult reports nothing.
     */
    private BidResult resultBidder; //联盟请求结果
    public MintegralS2SInterstitial(Context context, AdCallbackConfig callbackConfig,AdPlatConfig adPlatCfg, AdInstanceListener listener) {
        super(context, callbackConfig,adPlatCfg, listener);
    }

    //打印日志
    private void log(String msg){
        String ptId = adPlatConfig.platId + "------Mintegral S2S Inters ";
        LogUtil.LogDByDebug(ptId + msg);
    }

    @Override
    public boolean isLoaded() {
        // False before startRequestAd has built the handler, after onFinishClearCache, and while
        // the SDK has not finished loading the bid.
        return mbBidNewInterstitialHandler!=null&&mbBidNewInterstitialHandler.isBidReady();
    }

    @Override
    public void onBidResult(BidResult resultBidder) {
        log(" onBidResult");
        this.resultBidder = resultBidder;
        // The payload is what startRequestAd later hands to loadFromBid, so onBidResult must run
        // before startRequestAd for a load to happen.
        mPayload = resultBidder.getPayLoad();
        notifyBidPrice(this.resultBidder.getPrice());
        log(" onBidResult mPayload "+mPayload);
    }

    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");
        if (videoListener != null) {
            videoListener = null;
        }
        // Dropping the handler makes isLoaded return false and turns later startShowAd calls into
        // no-ops until startRequestAd builds a new one.
        if (mbBidNewInterstitialHandler != null) {
            mbBidNewInterstitialHandler = null;
        }
    }

    @Override
    public BidRequest preLoadBid() {
        log(" preLoadBid");
        //adIdVals：第1位为appId，第3位为unitId
        String[] adIdVal = adPlatConfig.adIdVals.split(",");

        // With fewer than three fields, for example "a,b", the unit id slot does not exist, so no
        // bid request is made.
        if(adIdVal.length<3){
            return null;
        }
        mAppid = adIdVal[0];
        mUnitid=adIdVal[2];
        if (TextUtils.isEmpty(mUnitid)||ctx==null||((Activity) ctx).isFinishing()) {
            //其中一个为null，返回失败
            return null;
        }
        // While the SDK is not initialised, this call starts initialisation with the full adIdVals
        // and returns null, so this round sends no bid. A later call can bid once initialisation
        // has finished.
        if (!MintegralInitManager.getInstance().isInit()) {
            MintegralInitManager.getInstance().initSDK(ctx, adPlatConfig.adIdVals, null);
            return null;
        }
        String buyerUid = BidManager.getBuyerUid(ctx);
        log(" preLoadBid buyerid "+buyerUid);
        // The plat id is the fixed value 15 and the adz tag is this platform's id. instl 1 is set
        // on every request, and zKey and adzType come from the ad zone config.
        BidRequest bidRequest = new BidRequest().setAppId(mAppid).setPlacementId(mUnitid).setPlatId(StringUtils.format(15))
                .setAdzTag(StringUtils.format(adPlatConfig.platId)).setInstl(1)
                .setToken(buyerUid).setSdkVer("MAL_16.9.91").setzKey(adzConfig.adzCode).setAdzType(adzConfig.adzType);
        // The floor is sent unless the custom param is exactly "0". A missing key returns null,
        // which does not equal "0", so the floor is still sent.
        boolean  s2s_return_floor_price = !TextUtils.equals(adzConfig.customParams.get("s2s_return_floor_price"),"0") ;
        if (s2s_return_floor_price){
            bidRequest.setS2s_return_floor_price(s2s_return_floor_price);
            // The floor is the configured ad price for this platform and is always stated in USD.
            bidRequest.setBidFloor(getConfigAdPrice());
            bidRequest.setBidFloorCur("USD");
        }
        return bidRequest;
    }

    @Override
    public void receiveBidResult(boolean isWinnd, double price, String winBidder,Map<String ,Object> result) {
        // The base class handles the result first; the win or loss notice below needs the stored
        // bid result, so nothing more happens when no bid came back.
        super.receiveBidResult(isWinnd,price,winBidder,result);
        if(resultBidder == null)
            return ;
        notifyDisplayWinner(isWinnd,resultBidder.getNurl(),resultBidder.getLurl(),price,winBidder);
    }


    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        finish();
    }

    @Override
    public boolean startRequestAd() {

        log(" 广告开始");
        // Returning true only means the load was posted to the UI thread; success or failure
        // arrives later through videoListener.
        if(ctx == null||((Activity) ctx).isFinishing())
            return false;
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The handler is built on the UI thread with an empty first id and the unit id
                // that preLoadBid parsed, and the listener is attached before loading so no
                // callback is missed.
                mbBidNewInterstitialHandler = new MBBidNewInterstitialHandler(ctx, "", mUnitid);
                mbBidNewInterstitialHandler.setInterstitialVideoListener(videoListener);
                // With no payload from onBidResult the handler is created but nothing is loaded,
                // so no listener callback follows from this call.
                if (!TextUtils.isEmpty(mPayload)) {
                    if(mbBidNewInterstitialHandler!=null){
                        mbBidNewInterstitialHandler.loadFromBid(mPayload);
                    }
                }
            }
        });
        return true;
    }

    @Override
    public void startShowAd() {
        log(" startShowAd");
        if(ctx == null||((Activity) ctx).isFinishing())
            return ;
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // If the bid is not ready the call does nothing and no show or error callback is
                // sent.
                if (mbBidNewInterstitialHandler != null && mbBidNewInterstitialHandler.isBidReady()) {
                    mbBidNewInterstitialHandler.showFromBid();
                }
            }
        });
    }

    private NewInterstitialListener videoListener = new NewInterstitialListener() {
        @Override
        public void onResourceLoadSuccess(MBridgeIds mBridgeIds) {
            log("onResourceLoadSuccess 请求成功" + mBridgeIds);
            // A load-success callback counts only if the handler still exists and reports the bid
            // ready. Otherwise it is reported as a failure, for example after onFinishClearCache
            // has run.
            if (null != mbBidNewInterstitialHandler) {
                if(mbBidNewInterstitialHandler.isBidReady()){
                    // The handler's request id is what gets recorded as the creative id for this
                    // fill.
                    String  creativeId = mbBidNewInterstitialHandler.getRequestId();
                    log("creativeId:" + creativeId);
                    setCreativeId(creativeId);
                    notifyRequestAdSuccess();
                }else{
                    notifyRequestAdFail("虽然返回成功，实际失败");
                }
            }else{
                notifyRequestAdFail("虽然返回成功，实际失败");
            }
        }

        @Override
        public void onResourceLoadFail(MBridgeIds mBridgeIds, String s) {
            log("id: " + mBridgeIds + "onResourceLoadFail 请求失败 errorCode :" + s);
            notifyRequestAdFail(s);
        }

        @Override
        public void onLoadCampaignSuccess(MBridgeIds mBridgeIds) {
            log("onLoadCampaignSuccess:" + mBridgeIds);
        }

        @Override
        public void onAdClose(MBridgeIds mBridgeIds, RewardInfo rewardInfo) {
            log(" onAdClose 广播广告 " + mBridgeIds);
            notifyCloseAd();
        }

        @Override
        public void onAdShow(MBridgeIds mBridgeIds) {
            log("id: " + mBridgeIds +" onAdShow 展示广告" );
            notifyShowAd();
        }

        @Override
        public void onAdClicked(MBridgeIds mBridgeIds) {
            log( " onAdClicked 点击广告"+mBridgeIds);
            notifyClickAd();
        }

        @Override
        public void onShowFail(MBridgeIds mBridgeIds, String s) {
            log("id: " +mBridgeIds +" onShowFail 展示失败"+s);
            // A show failure is reported with error code 0 and is then followed by a close, so the
            // caller treats the ad as finished.
            notifyShowAdError(0, s);
            notifyCloseAd();
        }

        @Override
        public void onVideoComplete(MBridgeIds mBridgeIds) {
            log( " onVideoComplete 视频播放完成" + mBridgeIds);
        }

        @Override
        public void onEndcardShow(MBridgeIds mBridgeIds) {
            log( " ==onEndcardShow==" + mBridgeIds);
        }

        @Override
        public void onAdCloseWithNIReward(MBridgeIds mBridgeIds, RewardInfo rewardInfo) {
            log(" ==onAdCloseWithNIReward==  MBridgeIds :" + mBridgeIds);
        }
    };

}
