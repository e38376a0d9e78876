/*
 * Runs a Mintegral new-interstitial ad through the base interstitial adapter. startRequestAd takes
 * the unit id from the third comma field of adIdVals and initializes the SDK through
 * MintegralInitManager. On success, loadVideo runs on the UI thread and either reuses a handler
 * that already has a ready ad, notifying success at once, or calls load. The listener maps SDK
 * events to the base notify methods and checks isReady again before it accepts a load success.
 * interHandler and mPid are shared state; onFinishClearCache and onShowFail clear the handler, so
 * the next load builds a new one.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.mbridge.msdk.newinterstitial.out.MBNewInterstitialHandler;
import com.mbridge.msdk.newinterstitial.out.NewInterstitialListener;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;

import ad.policy.LogUtil;
import config.AdCallbackConfig;
import config.AdPlatConfig;
import ads.callback.AdInstanceListener;

public class MintegralNewInterstitialAdapter extends BaseInterstitialAdapter {
    public static final int ADPLAT_ID = 661;
    public static final int ADPLAT_ID2 = 804;
    /**
     * Static, so it is shared by every instance. log overwrites it with the current platId on each
     * call.
     */
    private static String TAG = ADPLAT_ID + "------Mintegral New Inters ";
    private MBNewInterstitialHandler interHandler = null;
    /**
     * Remembers the unit id of the current handler. A different unit id makes loadVideo build a
     * new handler.
     */
    private String mPid;

    public MintegralNewInterstitialAdapter(Context context, AdCallbackConfig mAdCallbackConfig, AdPlatConfig mAdPlatConfig,
                                           AdInstanceListener adInstanceListener) {
        super(context, mAdCallbackConfig, mAdPlatConfig, adInstanceListener);
    }

    @Override
    public boolean startRequestAd() {
        log(" 广告开始");
        String[] key = adPlatConfig.adIdVals.split(",");
        // At least three comma fields are required. Only the third is used here, while the whole
        // string is passed to initSDK.
        if (key.length < 3) {
            return false;
        }
        final String unitid = key[2];
        log(" unitid: " + unitid);
        if (TextUtils.isEmpty(unitid)) {
            return false;
        } else {
            if (ctx == null || ((Activity) ctx).isFinishing()) {
                return false;
            }
            MintegralInitManager.getInstance().initSDK(ctx, adPlatConfig.adIdVals, new AppBaseInitManager.InitListener() {
                @Override
                public void onInitSucceed(Object o) {
                    loadVideo(unitid);
                }

                @Override
                public void onInitFail(Object o) {

                }
            });
            // True means only that initialization was started. The load result arrives later
            // through the listener.
            return true;
        }
    }

    @Override
    public boolean isLoaded() {
        // False after a clear or a show failure, because both set the handler to null.
        return interHandler != null && interHandler.isReady();
    }

    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");
        // Drops the listener and detaches it from the handler, so the SDK stops sending callbacks
        // to this adapter.
        if (videoListener != null) {
            videoListener = null;
        }
        if (interHandler != null) {
            interHandler.setInterstitialVideoListener(null);
            interHandler = null;
        }
    }

    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        // On timeout the adapter calls the base finish.
        finish();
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
                // Shows only a ready ad. Otherwise nothing happens and no error is sent.
                if (interHandler != null) {
                    if (interHandler.isReady()) {
                        interHandler.show();
                    }
                }
            }
        });
    }

    /**
     * 创建或复用插屏广告，已就绪则直接通知成功，否则发起加载
     *
     * @param unitid
     */
    private void loadVideo(final String unitid) {
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A handler is built when there is none or when the unit id differs from the last
                // one. Otherwise the existing handler and its cache are reused.
                if (interHandler == null || !unitid.equals(mPid)) {//创建广告请求
                    interHandler = new MBNewInterstitialHandler(ctx, "", unitid);
                    interHandler.setInterstitialVideoListener(videoListener);
                }
                mPid = unitid;
                // If a cached ad is already ready, success is reported without a new load, using
                // the handler's request id as the creative id.
                if (interHandler.isReady()) {//视频缓存已经通知加载成功了
                    log(" loadVideo isReady ");
                    String creativeId = interHandler.getRequestId();
                    log("creativeId:" + creativeId);
                    setCreativeId(creativeId);
                    notifyRequestAdSuccess();
                } else {
                    log("loadVideo noReady");
                    interHandler.load();
                }
            }
        });
    }

    private void log(String msg) {
        TAG = adPlatConfig.platId + "------Mintegral New Inters ";
        LogUtil.LogDByDebug(TAG + msg);
    }

    private NewInterstitialListener videoListener = new NewInterstitialListener() {
        @Override
        public void onResourceLoadSuccess(MBridgeIds ids) {
            log("onResourceLoadSuccess 请求成功" + ids);
            // A success callback counts only if the handler still exists and reports ready.
            // Otherwise it is turned into a load failure.
            if (interHandler != null && interHandler.isReady()) {
                String creativeId = interHandler.getRequestId();
                String creativeIdWithUnitId = interHandler.getCreativeIdWithUnitId();
                log("creativeId:" + creativeId);
                log(" creativeIdWithUnitId:" + creativeIdWithUnitId);
                setCreativeId(creativeId);
                notifyRequestAdSuccess();
            } else {
                notifyRequestAdFail("虽然返回成功，实际失败");
            }
        }

        @Override
        public void onResourceLoadFail(MBridgeIds ids, String errorMsg) {
            log("id: " + ids + "onResourceLoadFail 请求失败 errorCode :" + errorMsg);
            notifyRequestAdFail(errorMsg);
        }

        @Override
        public void onAdShow(MBridgeIds ids) {
            log("id: " + ids + " onAdShow 展示广告");
            notifyShowAd();
        }

        @Override
        public void onAdClose(MBridgeIds ids, RewardInfo arg1) {
            log(" onAdClose 广播广告 " + ids);
            notifyCloseAd();
            // 关闭广告 插屏
        }

        @Override
        public void onShowFail(MBridgeIds ids, String errorMsg) {
            log("id: " + ids + " onShowFail 展示失败" + errorMsg);
            // Dropping the handler forces a new one on the next load. Error code 0 is passed, then
            // a close is also notified so the caller leaves the showing state.
            if (interHandler != null) {
                interHandler = null;
            }
            // 展示失败
            notifyShowAdError(0, errorMsg);
            notifyCloseAd();
        }


        @Override
        public void onAdClicked(MBridgeIds ids) {
            log(" onAdClicked 点击广告" + ids);
            // 点击广告 插屏点击回调
            notifyClickAd();
        }

        @Override
        public void onEndcardShow(MBridgeIds ids) {
            // End card, video completion, reward-close and campaign-load events are only logged.
            log(" ==onEndcardShow==" + ids);
            // 展示end card 回调
        }

        @Override
        public void onVideoComplete(MBridgeIds ids) {
            log(" onVideoComplete 视频播放完成" + ids);
        }

        @Override
        public void onAdCloseWithNIReward(MBridgeIds ids, RewardInfo rewardInfo) {
            log(" ==onAdCloseWithNIReward==  MBridgeIds :" + ids);
        }

        @Override
        public void onLoadCampaignSuccess(MBridgeIds ids) {
            // 这个回调不用管
            log("onLoadCampaignSuccess:" + ids);
        }

    };


}
