/*
 * Serves a Maticoo native ad as a banner through server-side bidding, with a fixed call order.
 * preLoadBid builds a BidRequest carrying a bidding token, or just starts SDK initialisation and
 * returns null. onBidResult keeps the result and its bid id, and startRequestAd then loads a
 * native ad tied to that id. The listener stores the ad, and renderBannerView builds a
 * NativeBannerView that is cached before success is reported. startShowAd adds the cached view on
 * the UI thread, receiveBidResult forwards the win or loss notice URLs, and onFinishClearCache
 * removes the view and destroys the ad.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.maticoo.sdk.ad.nativead.AdLoader;
import com.maticoo.sdk.ad.nativead.NativeAd;
import com.maticoo.sdk.ad.nativead.NativeAdListener;
import com.maticoo.sdk.ad.nativead.NativeAdOptions;
import com.maticoo.sdk.ad.nativead.view.MediaView;
import com.maticoo.sdk.ad.nativead.view.NativeAdView;
import com.maticoo.sdk.ad.utils.AdSize;
import com.maticoo.sdk.ad.video.VideoOptions;
import com.maticoo.sdk.core.MaticooAds;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import ad.policy.LogUtil;
import ads.callback.BidAdListener;
import app.util4.CommonUtil;
import bid.BidRequest;
import bid.BidResult;
import config.AdPlatConfig;
import config.AdzConfig2;
import layout.NativeBannerView;

public class NativeBannerS2SAdapter extends BannerAdapterBase {
    private static final String TAG = "------ZMaticoo S2S NativeBanner ";
    public static final int ADPLAT_S2S_ID = 257;
    private NativeBannerView mNativeBannerView;
    private NativeAd mNativeAd;
    /**
     * This is kept from onBidResult until receiveBidResult for its notice URLs; while it is null
     * no win or loss notice is sent.
     */
    private BidResult bidderResultInfo;
    /**
     * This holds the bid id from onBidResult; startRequestAd refuses to load while it is empty, so
     * a load only follows a bid result.
     */
    private String requestId;
    /**
     * This is set in preLoadBid and reused by startRequestAd as the slot to load.
     */
    private String placementId;

    public NativeBannerS2SAdapter(ViewGroup viewGroup, Context context, AdzConfig2 adzConfig2, AdPlatConfig adPlatConfig, BidAdListener bidAdListener) {
        super(viewGroup, context, adzConfig2, adPlatConfig, bidAdListener);
    }

    @Override
    public void onFinishClearCache() {
        if (rootView != null && mNativeBannerView != null) {
            // The banner is detached from the container before its reference is dropped.
            rootView.removeView(mNativeBannerView);
            mNativeBannerView = null;
        }
        if (mNativeAd != null) {
            mNativeAd.destroy();
            mNativeAd = null;
        }
        // Clearing the cache stops startShowAd from re-adding a view whose ad has just been
        // destroyed.
        if (cacheNativeBannerView != null) {
            cacheNativeBannerView = null;
        }
    }

    @Override
    public void onBidResult(BidResult result) {
        log(" onBidResult");
        // The result is stored before the price is reported, so later calls in the bid flow can
        // rely on bidderResultInfo and requestId.
        this.bidderResultInfo = result;
        requestId = result.getBidId();
        notifyBidPrice(result.getPrice());
    }

    @Override
    public BidRequest preLoadBid() {
        log(" preLoadBid:" + adPlatConfig.adIdVals);
        // adIdVals is expected as "appId,placementId"; with fewer than two parts no bid is made.
        String adIdVals[] = adPlatConfig.adIdVals.split(",");
        if (adIdVals.length < 2) {
            return null;
        }
        // If the SDK is not initialised yet, initialisation is started with no listener and null
        // is returned, so this round has no bid; a later preLoadBid after init completes builds
        // the request.
        if (!(MaticooInitManager.getInstance().isInit())) {
            MaticooInitManager.getInstance().initSDK(ctx, adIdVals[0], null);
            return null;
        }
        placementId = adIdVals[1];
        long time = System.currentTimeMillis();
        // The token is generated with the same timestamp that is placed in the request through
        // setTimestamp.
        String token = MaticooAds.getBiddingToken(placementId, time);
        BidRequest bidRequest = new BidRequest();
        bidRequest.setAppId(adIdVals[0])
                .setPlacementId(placementId)
                .setPlatId("163")
                .setAdzTag(adPlatConfig.platId + "")
                .setToken(token)
                .setTimestamp(time)
                .setzKey(adzConfig.adzCode)
                .setAdzType(adzConfig.adzType);
        return bidRequest;
    }

    @Override
    public void receiveBidResult(boolean isWin, double realFloorPrice, String lossReason, Map<String, Object> hashMap) {
        super.receiveBidResult(isWin, realFloorPrice, lossReason, hashMap);
        // Without a stored bid result there are no notice URLs, so only the base class handling
        // runs.
        if (bidderResultInfo == null) {
            return;
        }
        notifyDisplayWinner(isWin, bidderResultInfo.getNurl(), bidderResultInfo.getLurl(), realFloorPrice, lossReason);
    }

    @Override
    public boolean startRequestAd() {
        // An empty requestId means onBidResult has not supplied a bid yet, so there is nothing to
        // load.
        if (ctx == null || ((Activity) ctx).isFinishing() || TextUtils.isEmpty(requestId)) {
            return false;
        }
        log("startRequestAd ");
        lodeBanner(placementId);
        return true;
    }

    @Override
    public void startShowAd() {
        log(" startShowAd ");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A view exists only after a successful render; otherwise nothing is shown and no
                // error is reported.
                if (cacheNativeBannerView != null) {
                    addAdView(cacheNativeBannerView);
                }
            }
        });
    }

    private NativeBannerView cacheNativeBannerView = null;

    private void lodeBanner(String placementId) {

        // The request id ties the load to the won bid, and the 100 by 56 ad size matches the media
        // view dimensions in dp set in renderBannerView.
        NativeAdOptions options = new NativeAdOptions.Builder()
                .setRequestId(requestId)
                .setAdSize(new AdSize(100, 56))
                .setRequiredElements(MaticooInitManager.getInstance().getElementList())
                .setLoadListener(mNativeAdListener)
                .build();

        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(true)
                .build();

        AdLoader adLoader = new AdLoader.Builder(ctx, placementId)
                .setNativeAdOptions(options)
                .setVideoOptions(videoOptions)
                .build();
        adLoader.loadAd();
    }

    /**
     * This makes a display failure reach notifyShowAdError at most once per adapter instance; the
     * shown code never resets it.
     */
    private boolean isReportShowError = false;

    private void log(String msg) {
        LogUtil.LogDByDebug(adPlatConfig.platId + TAG + msg);
    }

    private NativeAdListener mNativeAdListener = new NativeAdListener() {
        @Override
        public void onAdLoadSuccess(String adUnitId, NativeAd ad) {
            // A success callback with a null ad is reported as a load failure with an empty
            // message.
            if (ad != null) {
                log("onAdLoadSuccess ");
                mNativeAd = ad;
                renderBannerView(ad);
            } else {
                log("onAdLoadFailed ");
                notifyRequestAdFail("");
            }
        }

        @Override
        public void onAdLoadFailed(String adUnitId, com.maticoo.sdk.ad.utils.error.Error error) {
            // The SDK may pass a null error, in which case the failure is reported with an empty
            // message.
            String msg = "";
            if (null != error) {
                msg = "errcode: " + error.getCode() + " errMsg: " + error.getMessage();
            }
            log("onAdLoadFailed " + msg);
            notifyRequestAdFail(msg);
        }

        @Override
        public void onAdClicked(String adUnitId) {
            log("onAdClicked ");
            notifyClickAd();
        }

        @Override
        public void onAdClosed(String adUnitId) {

        }

        @Override
        public void onAdDisplayFailed(String adUnitId, com.maticoo.sdk.ad.utils.error.Error error) {
            log("onAdDisplayFailed ");
            if (isReportShowError) {
                return;
            }
            isReportShowError = true;
            notifyShowAdError(error.getCode(), error.getMessage());
        }

        @Override
        public void onAdDisplayed(String adUnitId) {
            log("onAdDisplayed ");
            notifyShowAd();
        }
    };

    private void renderBannerView(NativeAd ad) {
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        // The three TextViews are handed to the builder for display and reused below as the
        // clickable views.
        NativeAdView nativeAdLayout = new NativeAdView(ctx);
        nativeAdLayout.setNativeAd(ad);
        MediaView mediaView = new MediaView(ctx);
        mediaView.setMediaContent(ad.getMediaContent());

        TextView title = new TextView(ctx);
        TextView desc = new TextView(ctx);
        TextView action = new TextView(ctx);
        NativeBannerView.Builder builder = new NativeBannerView.Builder()
                .setRenderType(1)
                .setNativeAdLayout(nativeAdLayout)
                .setMediaView(mediaView)
                .setTitle(ad.getHeadline())
                .setTitleView(title)
                .setDesc(ad.getBody())
                .setDescView(desc)
                .setCtaText(ad.getCallToAction())
                .setActionView(action)
                .setMediaLayoutType(1)
                .setMediaH(CommonUtil.dp2px(ctx, 56))
                .setMediaW(CommonUtil.dp2px(ctx, 100));
        // On success the view is cached, clicks are registered, and only then is the load reported
        // as successful; a render failure is reported as a load failure.
        builder.build(ctx).render(new NativeBannerView.RenderListener() {
            @Override
            public void onRenderSuccess(NativeBannerView nativeBannerView) {
                log("onRenderSuccess ");
                cacheNativeBannerView = nativeBannerView;
                List<View> clickViews = new ArrayList<>();
                clickViews.add(title);
                clickViews.add(desc);
                clickViews.add(action);
                // The banner is registered with the media view and the title, description and
                // action views as click targets, so taps on them reach onAdClicked.
                ad.registerViewForInteraction(cacheNativeBannerView, mediaView, clickViews);
                notifyRequestAdSuccess();
            }

            @Override
            public void onRenderFail(String s) {
                notifyRequestAdFail(s);
                log("onRenderFail " + s);
            }
        });

    }
}
