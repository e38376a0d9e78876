/*
 * Takes part in client-side bidding for a 320x50 BidMachine banner, then loads and shows the ad
 * that won. preLoadBid builds a BannerRequest and reports its auction price through
 * notifyBidPrice. receiveBidResult passes the mediation outcome back to that request.
 * startRequestAd loads the same request into a new BannerView, and startShowAd puts the view into
 * rootView on the UI thread. These steps share the bannerRequest and auctionResult fields, so
 * preLoadBid has to run first.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import io.bidmachine.banner.BannerListener;
import io.bidmachine.banner.BannerRequest;
import io.bidmachine.banner.BannerSize;
import io.bidmachine.banner.BannerView;
import io.bidmachine.models.AuctionResult;
import io.bidmachine.utils.BMError;

import bid.BidRequest;
import ads.callback.BidAdListener;
import config.AdPlatConfig;
import config.AdzConfig2;
import ad.policy.LogUtil;

import java.util.Map;

public class BidmachineC2SBannerAdapter extends BannerAdapterBase {
    public final static int ADPLAT_C2S_ID = 870;

    private BannerView bannerView;
    private AuctionResult auctionResult;
    private BannerRequest bannerRequest;
    /**
     * Set after the first show error is reported and never cleared here, so each adapter instance
     * reports at most one show error.
     */
    private boolean isReportShowError = false;

    @Override
    public boolean isPreLoadBid() {
        return true;
    }

    public BidmachineC2SBannerAdapter(ViewGroup rootView, Context ctx, AdzConfig2 adzConfig, AdPlatConfig platConfig, BidAdListener listener) {
        super(rootView,ctx,adzConfig,platConfig,listener);

    }

    private void log(String msg){
        LogUtil.LogDByDebug(adPlatConfig.platId+"------Bidmachine C2S banner "+"-"+msg);
    }

    /**
     * Only the view is destroyed and dropped; bannerRequest and auctionResult stay set, so a later
     * startRequestAd can still load the earlier request.
     */
    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");
        if (bannerView != null){
            bannerView.destroy();
            bannerView = null;
        }
    }

    @Override
    public BidRequest preLoadBid() {
        log(" preLoadBid");
        // ctx must be an Activity, since the cast throws otherwise; a finishing Activity gives no
        // bid.
        if (ctx == null || ((Activity) ctx).isFinishing()){
            return null;
        }
        String[] adIdvalsStrings = adPlatConfig.adIdVals.split(",");
        if (adIdvalsStrings.length < 1){
            return null;
        }

        // When the SDK is not ready yet, this call only starts its initialization with the first
        // configured value and returns null, so that bid attempt gives no bid and a later one goes
        // ahead once isInit is true.
        if (!BidmachineSdkManager.getInstance().isInit()){
            BidmachineSdkManager.getInstance().initSDK(ctx,adIdvalsStrings[0],null);
            return null;
        }

        // The placement is the first comma-separated value with "banner" appended, so adIdVals
        // "abc,xyz" gives "abcbanner".
        String placementId = adIdvalsStrings[0]+"banner";
        BannerRequest.Builder builder = new BannerRequest.Builder().setSize(BannerSize.Size_320x50);
                builder.setPlacementId(placementId)
                        .setListener(new BannerRequest.AdRequestListener() {
                            @Override
                            public void onRequestSuccess(@NonNull BannerRequest bannerRequest, @NonNull AuctionResult auctionResult) {
                                log("onRequestSuccess");
                                if (auctionResult != null) {
                                    BidmachineC2SBannerAdapter.this.auctionResult = auctionResult;
                                    // The price from the auction is divided by 1000 before it is
                                    // used as the bid, so 1500 becomes 1.5.
                                    double price = (BidmachineC2SBannerAdapter.this.auctionResult.getPrice() / 1000f);
                                    log(" auction success price "+price);
                                    notifyBidPrice(price);
                                }else {
                                    // A missing result still answers the bid, with a price of 0,
                                    // in the same way as a failed request.
                                    notifyBidPrice(0);
                                }
                            }

                            @Override
                            public void onRequestFailed(@NonNull BannerRequest bannerRequest, @NonNull BMError bmError) {
                                log("onRequestFailed "+bmError.toString());
                                notifyBidPrice(0);
                            }

                            @Override
                            public void onRequestExpired(@NonNull BannerRequest bannerRequest) {
                                // Expiry is only logged; the stored request and result are kept.
                                log("onRequestExpired ");
                            }
                        });

        // The built request is kept in the field so that receiveBidResult can report a win or loss
        // to it and startRequestAd can load it.
        bannerRequest = builder.build();
        bannerRequest.request(ctx);
        // An empty BidRequest is returned at once; the price arrives later through the request
        // listener.
        return new BidRequest();
    }

    @Override
    public void receiveBidResult(boolean isWinBid, double secondPrice, String token, Map<String, Object> params) {
        super.receiveBidResult(isWinBid,secondPrice,token,params);
        // After the base handling, the outcome is forwarded to the SDK request, if one was built.
        if (bannerRequest != null){
            if (isWinBid){
                bannerRequest.notifyMediationWin();
            } else {
                bannerRequest.notifyMediationLoss();
            }
        }
    }

    /**
     * 请求广告
     */
    @Override
    public boolean startRequestAd() {
        log("广告开始");
        if ( ctx == null || ((Activity)ctx).isFinishing()){
            return false;
        }

        // Each call creates a new view with its own listener and replaces the field.
        bannerView = new BannerView(ctx);
        bannerView.setListener(new BannerListener() {

            @Override
            public void onAdLoaded(@NonNull BannerView bannerView) {
                log(" onAdLoaded ");
                String creativeId = "";
                // The creative id comes from the stored auction result and stays empty when none
                // was received.
                if (auctionResult != null){
                    creativeId = auctionResult.getCreativeId();
                }
                log("creativeId:"+creativeId);
                setCreativeId(creativeId);
                notifyRequestAdSuccess();
            }

            @Override
            public void onAdLoadFailed(@NonNull BannerView bannerView, @NonNull BMError bmError) {
                log(" onAdLoadFailed "+bmError.toString());
                notifyRequestAdFail("");
            }

            @Override
            public void onAdShowFailed(@NonNull BannerView bannerView, @NonNull BMError bmError) {
                log("onAdShowFailed "+bmError.toString());
                if (isReportShowError){
                    return;
                }
                isReportShowError = true;
                notifyShowAdError(bmError.getCode(),bmError.getMessage());
            }

            @Override
            public void onAdImpression(@NonNull BannerView bannerView) {
                log("onAdImpression");
                notifyShowAd();
            }

            @Override
            public void onAdClicked(@NonNull BannerView bannerView) {
                log(" onAdClicked ");
                notifyClickAd();
            }

            @Override
            public void onAdExpired(@NonNull BannerView bannerView) {
                log(" onAdExpired ");
            }
        });

        // When preLoadBid has built no request, nothing is loaded, yet true is still returned.
        if (bannerRequest != null){
            bannerView.load(bannerRequest);
        }
        return true;
    }

    @Override
    public void startShowAd() {
        log("startShowAd ");
        if (ctx == null || ((Activity) ctx).isFinishing()){
            return;
        }

        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // This runs on the UI thread because it changes views; all existing children of
                // rootView are removed so that only this banner shows, full width and centered.
                if (rootView == null || bannerView == null){
                    return;
                }
                rootView.removeAllViews();
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                rootView.addView(bannerView, layoutParams);
            }
        });
    }
}
