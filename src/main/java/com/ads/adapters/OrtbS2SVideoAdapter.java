/*
 * Shows a rewarded video whose VAST markup comes from a server-side OpenRTB auction. preLoadBid
 * describes the slot in a BidRequest. onBidResult stores the returned BidResult, sets the request
 * timeout and keeps the unescaped markup, and receiveBidResult reports win or loss with that
 * result's URLs. startRequestAd then builds a VastRewardVideoAd from the stored markup, so it
 * needs onBidResult to have run first. Its listeners turn display, reward, click, close and load
 * events into the base adapter's notifications.
 */
package com.ads.adapters;

import android.content.Context;
import android.text.TextUtils;

import java.util.Map;

import bid.BidRequest;
import bid.BidResult;
import com.common.common.CommonEventSender;
import config.AdPlatConfig;
import config.VideoAdConfig;
import ads.callback.RewardedVideoListener;
import app.util4.StringUtils;
import ad.policy.AdShowManager;
import ad.policy.LogUtil;
import vast.VastAdListener;
import vast.VastLoadListener;
import vast.VastRewardVideoAd;

public class OrtbS2SVideoAdapter extends BaseRewardVideoAdapter {
    private final static String TAG = "------Ortb S2S Video ";
    public final static int ADPLAT_S2S_ID = 3;
    private VastRewardVideoAd mVastRewardVideo;
    private String vastXml;

    private BidResult resultBidder;


    public OrtbS2SVideoAdapter(Context ctx, VideoAdConfig videoConfig, AdPlatConfig platConfig, RewardedVideoListener listener) {
        super(ctx, videoConfig, platConfig, listener);
    }

    private void log(String msg) {
        LogUtil.LogDByDebug(adPlatConfig.platId + TAG + msg);
    }

    /**
     * 唤起广告时,竞价成功后回调对应的接口
     */
    private void receiveBidShow() {
        if (resultBidder != null) {
            notifyAdDisplay(resultBidder.getBurl(), resultBidder.getPrice());
        }
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }


    @Override
    public boolean isLoaded() {
        // False until startRequestAd has created the ad and the ad reports itself ready.
        return mVastRewardVideo != null && mVastRewardVideo.isReady();
    }

    @Override
    public void onBidResult(BidResult o) {
        log("onBidResult ");
        resultBidder = o;
        // The timeout in seconds is 30 by default. The online value "algorix_request_time"
        // replaces it when set, and a value that is not an integer resets it to 30. It never goes
        // below 10, so "5" gives 10 and "45" gives 45, and it is passed on multiplied by 1000.
        int reqTime = 30;
        String time = CommonEventSender.getOnlineConfigParams("algorix_request_time");
        if (!TextUtils.isEmpty(time)) {
            try {
                reqTime = Integer.parseInt(time);
            } catch (Exception e) {
                reqTime = 30;
            }
        }
        reqTime = Math.max(10, reqTime);
        log("reqTime " + reqTime);
        setReqOutTime(reqTime * 1000);

        String adm = o.getAdm();
        // Each backslash-quote pair in the markup becomes a plain quote before the markup is
        // handed to the video ad; a null markup would throw here.
        vastXml = adm.replace("\\\"", "\"");
        // The price entering the auction is derived from the bid price and the platform's share
        // percentage, not used as received.
        double realPrice = AdShowManager.getInstance().getAdRealPrice(o.getPrice(), adPlatConfig.sharePercent);
        notifyBidPrice(realPrice);
    }

    @Override
    public void requestTimeOut() {

    }

    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache ");
        // Nothing is destroyed when startRequestAd has not run yet.
        if (mVastRewardVideo != null) {
            mVastRewardVideo.destroy();
        }
    }

    /**
     * 预填充竞价请求
     */
    @Override
    public BidRequest preLoadBid() {
        log("preLoadBid ");

        // Only the slot and the platform's ids are described; no SDK is involved, and a request is
        // always returned.
        BidRequest bidRequest = new BidRequest().setPlatId(adPlatConfig.platType + "")
                .setAdzTag(StringUtils.getAdzTag(adPlatConfig.platId))
                .setAdzType(adzConfig.adzType)
                .setzKey(adzConfig.adzCode)
                .setOpenRtb(1)
                .setMaterialType(3)
                .setIdVal(adPlatConfig.adIdVals);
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
        // The price sent with the win or loss URLs is recomputed from the original bid price and
        // the share percentage; secondPrice is not used.
        notifyDisplayWinner(iswin, resultBidder.getNurl(), resultBidder.getLurl(), AdShowManager.getInstance().getReceiveBidPrice(resultBidder.getPrice(), adPlatConfig.sharePercent), winnerAdpName);
    }

    @Override
    public boolean startRequestAd() {
        log(" 广告开始");
        // Each call builds a new ad from the markup stored by onBidResult, replacing any earlier
        // instance.
        mVastRewardVideo = new VastRewardVideoAd(ctx, vastXml, adzConfig.adzType, adPlatConfig.platId);
        mVastRewardVideo.setAdListener(new VastAdListener() {
            @Override
            public void onDisplay() {
                log("onDisplay");
                notifyVideoStarted();
                // The win URL and price are reported when the ad is displayed, not when it loads.
                receiveBidShow();
            }

            @Override
            public void onClose() {
                log(" onClose");
                notifyCloseVideoAd();
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onReward() {
                log(" onReward");
                // A reward counts as both completion and reward; onComplete itself reports
                // nothing.
                notifyVideoCompleted();
                notifyVideoRewarded("");
            }

            @Override
            public void onShowError() {
                notifyShowAdError(0, "error");
            }

            @Override
            public void onClick() {
                log("click");
                notifyClickAd();
            }
        });
        mVastRewardVideo.loadAd(new VastLoadListener() {
            @Override
            public void onAdLoad() {
                log(" onAdLoad ");
                notifyRequestAdSuccess();
            }

            @Override
            public void onAdFail() {
                // When the ad allows a retry, the load starts again with this listener and no
                // failure is reported yet.
                if (mVastRewardVideo.canRetry()) {
                    log("retry ");
                    mVastRewardVideo.loadAd(this);
                    return;
                }
                log("onAdFail ");
                notifyRequestAdFail("");
            }
        });

        return true;
    }

    @Override
    public void startShowAd() {
        log("startShowAd ");

        if (mVastRewardVideo != null) {
            mVastRewardVideo.show();
        }
    }
}
