/*
 * Runs a server-to-server bidding interstitial through the imported InterstitialAd SDK. preLoadBid
 * checks the device and config, gets a bidder token and builds the BidRequest; onBidResult stores
 * the result and payload and notifies the bid price; receiveBidResult forwards the win or loss
 * with the stored notice URLs. startRequestAd then builds the request payload from mPayload and
 * mBidToken kept by those bid steps, creates the ad for the third config id and loads it. The
 * shared listener turns SDK events into notify calls, and startShowAd registers the view to
 * display it.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.zeus.gmc.sdk.mobileads.columbus.ad.interstitialad.InterstitialAd;
import com.zeus.gmc.sdk.mobileads.columbus.ad.interstitialad.InterstitialAdError;
import com.zeus.gmc.sdk.mobileads.columbus.ad.interstitialad.InterstitialAdListener;

import bid.BidRequest;
import bid.BidResult;
import ads.callback.AdInstanceListener;
import ad.policy.LogUtil;
import config.AdCallbackConfig;
import config.AdPlatConfig;
import app.util4.StringUtils;

import java.util.Map;

public class ColumbusS2SInterstitial2 extends BaseInterstitialAdapter {

    private static final String TAG = "------Columbus S2S Interstitial ";
    // 插屏广告实例
    private InterstitialAd mInterstitialAd;
    /**
     * Payload from the latest bid result, combined with the stored token when the ad is loaded.
     */
    private String mPayload;
    /**
     * Null until onBidResult runs; receiveBidResult then only calls super.
     */
    private BidResult resultBidder;
    /**
     * Token from the last preLoadBid that produced a request.
     */
    private String mBidToken;
    public static final int ADPLAT_S2S_ID = 375;

    /**
     * Limits click notifications to one per display; reset in startShowAd.
     */
    private boolean isClicked = false;

    public ColumbusS2SInterstitial2(Context ctx, AdCallbackConfig baseConfig, AdPlatConfig adPlatConfig, AdInstanceListener adapterListener) {
        super(ctx, baseConfig, adPlatConfig, adapterListener);
    }

    private void log(String msg) {
        String tag = adPlatConfig.platId + TAG;
        LogUtil.LogDByDebug(tag + msg);
    }

    @Override
    public boolean isLoaded() {
        // Needs both a created instance and the SDK reporting it loaded.
        return mInterstitialAd != null && mInterstitialAd.isAdLoaded();
    }

    @Override
    public void onBidResult(BidResult bidResult) {
        log(" onBidResult");
        this.resultBidder = bidResult;
        mPayload = bidResult.getPayLoad();
        notifyBidPrice(resultBidder.getPrice());
        log(" onBidResult mPayload " + mPayload);
    }

    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");
        if (mInterstitialAd != null) {
            // Destroys the SDK instance but keeps the field.
            mInterstitialAd.destroy();
        }
    }

    @Override
    public BidRequest preLoadBid() {
        log(" preLoadBid");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return null;
        }
        // Devices failing isMiUIDevice never take part in bidding.
        if (!ColumbusInitManager.getInstance().isMiUIDevice()) {
            log("非小米机型不请求");
            return null;
        }
        // The config must hold at least three comma-separated values: index 0 is the app id, index
        // 2 the placement id, e.g. "a,b,c".
        String[] adId = adPlatConfig.adIdVals.split(",");
        if (adId.length < 3) {
            return null;
        }

        // With the SDK not yet initialised, init starts with no listener and this round returns no
        // bid.
        if (!ColumbusInitManager.getInstance().isInit()) {
            // SDK 未初始化：先发起初始化，本次不参与竞价
            ColumbusInitManager.getInstance().initSDK(ctx, adPlatConfig.adIdVals, null);
            return null;
        }
        String token = ColumbusInitManager.getInstance().getBiderToken(ctx, adId[2]);
        if (TextUtils.isEmpty(token)) {
            return null;
        }
        mBidToken = token;
        // The platform id sent is the fixed value 52 as a string, while the adz tag carries this
        // adapter's own platId.
        return new BidRequest()
                .setAppId(adId[0])
                .setPlacementId(adId[2])
                .setPlatId(StringUtils.valueOf(52))
                .setAdzTag(StringUtils.valueOf(adPlatConfig.platId))
                .setInstl(1)
                .setToken(token)
                .setzKey(adzConfig.adzCode)
                .setIdVal(adPlatConfig.adIdVals)
                .setAdzType(adzConfig.adzType);
    }

    @Override
    public void receiveBidResult(boolean isWinner
            , double winnerPrice, String ecpm, Map<String, Object> extra) {
        super.receiveBidResult(isWinner, winnerPrice, ecpm, extra);
        if (resultBidder == null) {
            return;
        }
        // winnerPrice is multiplied by 100 before passing, e.g. 1.25 becomes 125.0.
        notifyDisplayWinner(isWinner, resultBidder.getNurl(), resultBidder.getLurl()
                , winnerPrice * 100, ecpm);
    }

    @Override
    public boolean startRequestAd() {
        // ctx must be an Activity for this cast; a finishing Activity refuses the request.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }
        log(" 广告开始");
        String[] adId = adPlatConfig.adIdVals.split(",");
        if (adId.length < 3) {
            log("参数配置错误");
            return false;
        }
        String appKey = adId[0];
        String appSecret = adId[1];
        String pid = adId[2];

        log("appKey : " + appKey);
        // The secret is masked in the log; an empty one logs as empty.
        log(" appSecret : " + (TextUtils.isEmpty(appSecret) ? "" : "******"));
        log(" pid : " + pid);

        // All three ids must be non-empty, e.g. "app,,pid" fails on the secret.
        if (TextUtils.isEmpty(appKey)
                || TextUtils.isEmpty(appSecret)
                || TextUtils.isEmpty(pid)) {
            log("参数配置错误");
            return false;
        }

        // Each successful init creates a new ad instance bound to the shared listener and loads it
        // with the bid payload.
        ColumbusInitManager.getInstance().initSDK(ctx, adPlatConfig.adIdVals, new AppBaseInitManager.InitListener() {
            @Override
            public void onInitSucceed(Object object) {
                // 创建插屏广告实例
                mInterstitialAd = new InterstitialAd(ctx, pid);
                // 设置广告交互监听，可以监听广告点击回调等
                mInterstitialAd.setAdEventListener(listener);
                String requestPayload = ColumbusInitManager.getInstance().getRequestPayload(mPayload,mBidToken);
                log(" 开始请求 requestPayload " + requestPayload);
                mInterstitialAd.setBid(requestPayload);
                // 开始加载广告
                mInterstitialAd.loadAd();
            }

            @Override
            public void onInitFail(Object object) {

            }
        });
        return true;
    }

    /**
     * 插屏广告状态监听器
     */
    private InterstitialAdListener listener = new InterstitialAdListener() {

        /**
         * 广告加载成功
         */
        @Override
        public void onAdLoaded() {
            // After the inherited timeout flag is set or the Activity finishes, load results are
            // dropped.
            if (isTimeOut) {
                return;
            }
            if (ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            log("onAdLoaded");
            notifyRequestAdSuccess();
        }

        /**
         * 广告加载失败
         *
         * @param error 加载出错回调的错误信息
         */
        @Override
        public void onAdError(InterstitialAdError error) {
            // Same timeout and Activity gates as onAdLoaded, so a late error is not reported.
            if (isTimeOut) {
                return;
            }
            if (ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            log("onAdError: " + error.getErrorCode() + " msg " + error.getErrorMessage());
            notifyRequestAdFail(error.getErrorMessage());
        }

        /**
         * 广告曝光
         */
        @Override
        public void onLoggingImpression() {
            log("onLoggingImpression");
            // Display is notified when the impression is logged.
            notifyShowAd();
        }

        /**
         * 广告关闭
         */
        @Override
        public void onAdClosed() {
            log("onClose");
            notifyCloseAd();
        }

        /**
         * 广告点击
         */
        @Override
        public void onAdClicked() {
            log("onClick");
            if (isClicked) {
                return;
            }
            isClicked = true;
            notifyClickAd();
        }
    };

    @Override
    public void startShowAd() {
        log(" startShowAd");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }

        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Checked again on the UI thread; the click guard is reset for each display before
                // registering the view.
                if (isLoaded()) {
                    isClicked = false;
                    // 显示广告
                    mInterstitialAd.registerViewForInteraction();
                }
            }
        });
    }
}
