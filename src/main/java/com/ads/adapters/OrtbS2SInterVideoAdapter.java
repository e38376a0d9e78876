/*
 * Plays an interstitial video won through an OpenRTB server-to-server bid. preLoadBid sends a
 * request flagged for OpenRTB; onBidResult keeps the result, sets the request timeout from online
 * config and stores the VAST XML taken from the bid's adm. startRequestAd loads that XML into a
 * VastRewardVideoAd, reloading while the ad allows a retry. The display event reports the show
 * plus the bid's burl, receiveBidResult reports win or loss with the nurl and lurl, startShowAd
 * shows the ad and onFinishClearCache destroys it.
 */
package com.ads.adapters;

import android.content.Context;
import android.text.TextUtils;

import bid.BidRequest;
import bid.BidResult;
import ads.callback.AdInstanceListener;
import config.AdCallbackConfig;
import config.AdPlatConfig;
import app.util4.StringUtils;
import ad.policy.AdShowManager;
import ad.policy.LogUtil;
import vast.VastAdListener;
import vast.VastLoadListener;
import vast.VastRewardVideoAd;

import com.common.common.CommonEventSender;

import java.util.Map;

public class OrtbS2SInterVideoAdapter extends BaseInterstitialAdapter {
    public static final int ADPLAT_S2S_ID = 3;
    private VastRewardVideoAd mVastRewardVideo;
    private String vastXml;
    private static final String TAG = "------Ortb S2S Inter Video ";
    private void log(String msg) {
        LogUtil.LogDByDebug(adPlatConfig.platId + TAG + msg);
    }
    /**
     * Latest bid result; while it is null the win/loss and display reports are skipped.
     */
    private BidResult resultBidder;

    public OrtbS2SInterVideoAdapter(Context context, AdCallbackConfig adzConfig, AdPlatConfig adPlatConfig, AdInstanceListener adListener) {
        super(context, adzConfig, adPlatConfig, adListener);
    }

    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache ");
        if (mVastRewardVideo != null) {
            mVastRewardVideo.destroy();
        }
    }

    @Override
    public void onBidResult(BidResult bidResult) {
        log("onBidResult ");
        resultBidder = bidResult;
        // 请求超时秒数取在线配置，默认30秒，最少10秒
        int timeOut = 30;
        String algorixTimeOut = CommonEventSender.getOnlineConfigParams("algorix_request_time");
        if (!TextUtils.isEmpty(algorixTimeOut)) {
            try {
                // A non-numeric config value throws here and is ignored, leaving the 30-second
                // default.
                timeOut = Integer.parseInt(algorixTimeOut);
            } catch (Exception e) {
            }
        }
        // Clamps to at least 10 seconds, e.g. "5" gives 10 and "45" stays 45, then passes the
        // value in milliseconds.
        timeOut = Math.max(10, timeOut);
        setReqOutTime(timeOut * 1000);
        vastXml = bidResult.getAdm();
        // Turns backslash-quote pairs left in the adm into plain quotes before the XML is handed
        // to the video ad.
        vastXml = vastXml.replace("\\\"", "\"");
        // The reported price is the bid price adjusted by this platform's sharePercent.
        notifyBidPrice(AdShowManager.getInstance().getAdRealPrice(bidResult.getPrice(),adPlatConfig.sharePercent));
    }

    @Override
    public BidRequest preLoadBid() {
        log(" prLoadBid");
        BidRequest bidReq = new BidRequest()
                .setPlatId(""+adPlatConfig.platType)
                .setAdzTag(StringUtils.valueOf(adPlatConfig.platId))
                .setAdzType(adzConfig.adzType)
                .setzKey(adzConfig.adzCode)
                .setOpenRtb(1)
                .setMaterialType(3)
                .setIdVal(adPlatConfig.adIdVals);
        return bidReq;
    }

    @Override
    public void receiveBidResult(boolean isWinner, double mWinnerPrice, String adplatName, Map<String, Object> extraBidInfo) {
        super.receiveBidResult(isWinner, mWinnerPrice, adplatName, extraBidInfo);
        if(resultBidder == null ) return;
        // The price reported here is the bid's own price passed through getReceiveBidPrice with
        // sharePercent, not the winner price given to this method.
        notifyDisplayWinner(isWinner,resultBidder.getNurl(),resultBidder.getLurl(),
                AdShowManager.getInstance().getReceiveBidPrice(resultBidder.getPrice(),adPlatConfig.sharePercent),adplatName);
    }

    @Override
    public boolean isLoaded() {
        return mVastRewardVideo != null && mVastRewardVideo.isReady();
    }

    @Override
    public void requestTimeOut() {
    }

    @Override
    public boolean startRequestAd() {
        log(" 广告开始");
        // Built from the vastXml stored by onBidResult, so a bid result has to arrive before this
        // call.
        mVastRewardVideo = new VastRewardVideoAd(ctx, vastXml, adzConfig.adzType,adPlatConfig.platId);
        //设置广告回调，包括展示、点击、激励奖励、关闭
        mVastRewardVideo.setAdListener(new VastAdListener() {
            @Override
            public void onComplete() {
            }

            @Override
            public void onReward() {
            }

            @Override
            public void onShowError() {
                log("onShowError ");
                notifyShowAdError(0,"error");
            }

            @Override
            public void onClick() {
                log("click");
                notifyClickAd();
            }

            @Override
            public void onClose() {
                log(" onClose");
                notifyCloseAd();
            }

            @Override
            public void onDisplay() {
                log("onDisplay");
                notifyShowAd();
                // Besides the show, the display also reports the bid's burl with the unadjusted
                // bid price.
                receiveBidShow();
            }
        });

        //开始请求
        mVastRewardVideo.loadAd(new VastLoadListener() {
            @Override
            public void onAdFail() {
                // The same listener is reused for each reload while canRetry allows; only when no
                // retry is left is the failure reported.
                if(mVastRewardVideo.canRetry()){
                    log("retry ");
                    mVastRewardVideo.loadAd(this);
                }else {
                    log("onAdFail ");
                    notifyRequestAdFail("");
                }
            }

            @Override
            public void onAdLoad() {
                log(" onAdLoad ");
                notifyRequestAdSuccess();
            }
        });
        return true;
    }

    private void receiveBidShow() {
        if (resultBidder == null) return;
        notifyAdDisplay(resultBidder.getBurl(), resultBidder.getPrice());
    }

    @Override
    public void startShowAd() {
        log("startShowAd ");
        if (mVastRewardVideo != null) mVastRewardVideo.show();
    }
}
