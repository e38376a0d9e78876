/*
 * Runs a client-side price bid through the DTB SDK, then loads and shows the winning interstitial
 * as a rewarded video. preLoadBid splits the config, initialises the SDK and sends a bid request.
 * Its callback reports the price and keeps the bid info that startRequestAd later passes to
 * fetchAd on the UI thread. The interstitial listener turns SDK events into the base adapter's
 * load, click, start, completion, reward and close notifications, and sets the loaded flag that
 * isLoaded reports. A bid must succeed before startRequestAd, because the fetch depends on the
 * stored bid info.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.amazon.device.ads.AdError;
import com.amazon.device.ads.DTBAdCallback;
import com.amazon.device.ads.DTBAdInterstitial;
import com.amazon.device.ads.DTBAdInterstitialListener;
import com.amazon.device.ads.DTBAdNetwork;
import com.amazon.device.ads.DTBAdNetworkInfo;
import com.amazon.device.ads.DTBAdRequest;
import com.amazon.device.ads.DTBAdResponse;
import com.amazon.device.ads.DTBAdSize;
import com.amazon.device.ads.SDKUtilities;

import bid.BidRequest;
import ads.callback.RewardedVideoListener;
import config.AdPlatConfig;
import config.VideoAdConfig;
import ad.policy.LogUtil;

public class AmazonBidInterstitial extends BaseRewardVideoAdapter {

    public final static int ADPLAT_C2S_ID = 872;

    /**
     * Cleared at the start of every preLoadBid and set only in onAdLoaded, so isLoaded reports
     * false until the current bid's ad has loaded.
     */
    private boolean isLoad = false;
    /**
     * Holds the bid info from the last successful bid and stays null until the first one succeeds.
     */
    private String bidInfo;
    private DTBAdInterstitial adView;

    public AmazonBidInterstitial(Context context, VideoAdConfig adConfig, AdPlatConfig adPlatConfig, RewardedVideoListener rewardedVideoListener) {
        super(context, adConfig, adPlatConfig, rewardedVideoListener);
    }

    private void log(String msg) {
        String tag = "------Amazon C2S video ";
        LogUtil.LogDByDebug(adPlatConfig.platId + tag + "-" + msg);
    }

    @Override
    public BidRequest preLoadBid() {
        isLoad = false;
        log(" preLoadBid");

        // The cast assumes ctx is an Activity; any other Context throws ClassCastException here.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return null;
        }

        // Needs at least two comma-separated values: "abc,slot-1" initialises the SDK with "abc"
        // and bids on slot "slot-1". A lone value returns null with no bid, and extra values are
        // ignored.
        final String[] mStrings = adPlatConfig.adIdVals.split(",");
        if (mStrings.length < 2) {
            return null;
        }

        String slotUUID = mStrings[1];
        AmazonSdkManager.getInstance().initSDK(ctx, mStrings[0], null);
        // Init state is read straight after initSDK, so if init has not finished the bid is
        // skipped and null is returned.
        boolean isInit = AmazonSdkManager.getInstance().isInit();
        if (!isInit) {
            return null;
        }
        DTBAdRequest loader = new DTBAdRequest(ctx, new DTBAdNetworkInfo(DTBAdNetwork.CUSTOM_MEDIATION));
        DTBAdSize.DTBInterstitialAdSize size =
                new DTBAdSize.DTBInterstitialAdSize(slotUUID);
        loader.setSizes(size);

        loader.loadAd(new DTBAdCallback() {
            @Override
            public void onFailure(@NonNull AdError adError) {
                log(" onFailure");
                // A failed bid is still reported, as a price of 0, so the caller gets an answer
                // either way.
                notifyBidPrice(0);
            }

            @Override
            public void onSuccess(@NonNull DTBAdResponse dtbAdResponse) {
                log(" onSuccess");
                // The value from getPrice is divided by 1000 before it is reported, so 2500
                // becomes 2.5.
                double price = AmazonSdkManager.getPrice(SDKUtilities.getPricePoint(dtbAdResponse)) / 1000.0;
                bidInfo = SDKUtilities.getBidInfo(dtbAdResponse);
                String creativeId = dtbAdResponse.getCrid();
                log("creativeId:" + creativeId);
                setCreativeId(creativeId);
                notifyBidPrice(price);
            }
        });

        // The returned request is empty; the real price arrives later through notifyBidPrice in
        // the callback above.
        return new BidRequest();
    }

    @Override
    public boolean startRequestAd() {
        log(" startRequestAd");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }

        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A new interstitial is built on every request, replacing any earlier one, and it
                // loads the ad chosen by the stored bid.
                adView = new DTBAdInterstitial(ctx, listener);
                adView.fetchAd(bidInfo);
            }
        });


        return true;
    }

    private DTBAdInterstitialListener listener = new DTBAdInterstitialListener() {
        @Override
        public void onAdClicked(View view) {
            log(" onAdClicked ");
        }

        @Override
        public void onAdClosed(View view) {
            log(" onAdClosed ");
            notifyCloseVideoAd();
        }

        @Override
        public void onAdFailed(View view) {
            log(" onAdFailed ");
            notifyRequestAdFail("");
        }

        @Override
        public void onAdLeftApplication(View view) {
            log(" onAdLeftApplication ");
            // Leaving the app is what counts as a click; onAdClicked above only logs.
            notifyClickAd();
        }

        @Override
        public void onAdOpen(View view) {
            log(" onAdOpen ");
        }

        @Override
        public void onAdLoaded(View view) {
            log(" onAdLoaded ");
            isLoad = true;
            notifyRequestAdSuccess();
        }

        @Override
        public void onImpressionFired(View view) {
            log(" onImpressionFired ");
            notifyVideoStarted();
        }

        @Override
        public void onVideoCompleted(View view) {
            log(" onVideoCompleted");
            notifyVideoCompleted();
            // Completion fires both the completed and the rewarded notifications, the reward with
            // an empty string.
            notifyVideoRewarded("");
        }
    };

    @Override
    public boolean isPreLoadBid() {
        return true;
    }

    @Override
    public boolean isLoaded() {
        return isLoad;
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
                // Skipped if no fetch has created an interstitial yet, or after onFinishClearCache
                // has cleared it.
                if (adView != null) {
                    adView.show();
                }
            }
        });
    }

    @Override
    public void onPause() {
        log(" onPause");
    }

    @Override
    public void onResume() {
        log(" onResume");
    }

    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (adView != null) {
                    // Only the reference is dropped on the UI thread; isLoad keeps its value until
                    // the next preLoadBid resets it.
                    adView = null;
                }
            }
        });

    }

    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
    }
}
