/*
 * Serves a native banner won through a server-to-server bid. preLoadBid builds a bid request from
 * the comma-separated ID config and a token from the init manager. onBidResult keeps the returned
 * payload and reports the price, and receiveBidResult later reports win or loss with the bid's
 * nurl and lurl. startRequestAd creates the NativeAd with a request payload made from the saved
 * payload and token; its listener renders a NativeBannerView on the UI thread once loaded, and
 * startShowAd attaches that view. mPayload and mBidToken carry state from the bid step into the
 * request step and are null before any bid.
 */
package com.ads.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import bid.BidRequest;
import bid.BidResult;
import ads.callback.BidAdListener;
import config.AdPlatConfig;
import config.AdzConfig2;
import layout.NativeBannerView;
import app.util4.StringUtils;
import ad.policy.LogUtil;

import com.zeus.gmc.sdk.mobileads.columbus.ad.MediaView;
import com.zeus.gmc.sdk.mobileads.columbus.ad.nativead.AdListener;
import com.zeus.gmc.sdk.mobileads.columbus.ad.nativead.NativeAd;
import com.zeus.gmc.sdk.mobileads.columbus.ad.nativead.NativeAdError;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ColumbusS2SNativeBannerAdapter extends BannerAdapterBase {
    public static final int ADPLAT_S2S_ID = 374;//平台id
    private static final String TAG = "------Columbus S2S NativeBanner ";
    private NativeAd nativeAd;
    private NativeBannerView bannerContainer;
    private BidResult resultBidder;
    /**
     * Payload from the latest onBidResult, combined with mBidToken in startRequestAd to build the
     * load request.
     */
    private String mPayload;
    /**
     * Set by preLoadBid only when the init manager returned a non-empty token.
     */
    private String mBidToken;

    public ColumbusS2SNativeBannerAdapter(ViewGroup baseContainer, Context context, AdzConfig2 adzConfig
            , AdPlatConfig adPlatConfig, BidAdListener adListener) {
        super(baseContainer, context, adzConfig, adPlatConfig, adListener);
    }

    private void log(String msg) {
        LogUtil.LogDByDebug(adPlatConfig.platId + TAG + msg);
    }

    /**
     * Wraps nativeAd in a NativeBannerView built around a new RelativeLayout and a MediaView bound
     * to the ad. It is called only from onAdLoaded on the UI thread, after startRequestAd has set
     * nativeAd.
     */
    private void renderBannerView() {
        // The cast assumes ctx is an Activity; a finishing activity gets no view and no result
        // callback.
        if (ctx == null || ((Activity) ctx).isFinishing()) return;
        log(" renderBannerView");
        log("getAdTitle " + nativeAd.getAdTitle());
        log("getAdBody " + nativeAd.getAdBody());
        log("getAdBrand " + nativeAd.getAdBrand());
        log("getAdCallToAction " + nativeAd.getAdCallToAction());
        log("getSponsored " + nativeAd.getSponsored());
        log("getAdIconUrl " + nativeAd.getAdIconUrl());
        log("getAdCoverImageUrl " + nativeAd.getAdCoverImageUrl());
        log("getImagePath " + nativeAd.getImagePath());
        log("getIconPath " + nativeAd.getIconPath());
        RelativeLayout nativeAdLayout = new RelativeLayout(ctx);
        final MediaView mediaView = new MediaView(ctx);
        mediaView.setNativeAd(nativeAd);
        NativeBannerView.Builder builder = new NativeBannerView.Builder();
        // Empty ad texts fall back to fixed placeholders, e.g. an ad with no title shows "title"
        // and one with no call to action shows "install".
        builder.setRenderType(1)
                .setNativeAdLayout(nativeAdLayout)
                .setMediaView(mediaView)
                .setTitle(TextUtils.isEmpty(nativeAd.getAdTitle()) ? "title" : nativeAd.getAdTitle())
                .setDesc(TextUtils.isEmpty(nativeAd.getAdBody()) ? "body" : nativeAd.getAdBody())
                .setCtaText(TextUtils.isEmpty(nativeAd.getAdCallToAction()) ? "install" : nativeAd.getAdCallToAction())
                .setMediaLayoutType(3)
                .setFixType(2)
                .setRatio(2.15f)
                .build(ctx).render(new NativeBannerView.RenderListener() {
                    @Override
                    public void onRenderFail(String msg) {
                        log("render fail");
                        notifyRequestAdFail("onAdFailedToLoad");
                    }

                    @Override
                    public void onRenderSuccess(NativeBannerView renderer) {
                        //广告view渲染成功后，需要把有交互效果的view进行添加
                        log("onRenderSuccess");
                        // These four views are the click list handed to the ad with the renderer
                        // as its container, so taps on them can be tracked by the SDK.
                        List<View> clickViewList = new ArrayList<>();
                        clickViewList.add(renderer.getTitleView());
                        clickViewList.add(mediaView);
                        clickViewList.add(renderer.getDescView());
                        clickViewList.add(renderer.getCallToActionView());
                        nativeAd.registerViewForInteraction(renderer, clickViewList);
                        // Storing the renderer is what lets startShowAd and onFinishClearCache
                        // find the view, so it is set before success is reported.
                        bannerContainer = renderer;
                        notifyRequestAdSuccess();
                    }
                });
    }

    @Override
    public void onBidResult(BidResult bidResult2) {
        log(" onBidResult");
        this.resultBidder = bidResult2;
        mPayload = resultBidder.getPayLoad();
        // The bid price is reported as received; only the winner price in receiveBidResult is
        // scaled.
        notifyBidPrice(resultBidder.getPrice());
        log(" onBidResult mPayload "+mPayload);
    }

    //广告事件回调
    private AdListener listener = new AdListener() {
        @Override
        public void onLoggingImpression(NativeAd nativeAd) {
            log("onLoggingImpression");
            // Impressions are counted from the SDK's logging callback rather than from
            // startShowAd.
            notifyShowAd();
        }

        @Override
        public void onAdClicked(NativeAd nativeAd) {
            log("onClick");
            notifyClickAd();
        }

        @Override
        public void onAdLoaded(NativeAd ad) {
            // After a timeout, a late load result is dropped so nothing is reported for a request
            // that was already given up.
            if (isTimeOut) return;
            if (ctx == null || ((Activity) ctx).isFinishing()) return;
            log(" onAdLoaded");
            // Rendering creates views, so it is posted to the UI thread; a null or not-loaded ad
            // is reported as a failure with an empty message.
            if (ad != null && ad.isAdLoaded()) {
                ((Activity) ctx).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        renderBannerView();
                    }
                });
            } else {
                notifyRequestAdFail("");
            }

        }

        @Override
        public void onAdError(NativeAdError error) {
            if (isTimeOut) return;
            if (ctx == null || ((Activity) ctx).isFinishing()) return;
            // Only the SDK's message is passed on; the error code is just logged.
            log("onAdError: " + error.getErrorCode() + " msg " + error.getErrorMessage());
            String errorMsg = error.getErrorMessage();
            notifyRequestAdFail(errorMsg);
        }
    };

    //清除数据
    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
        // Both checks let this run when no ad was rendered or no request was made.
        if (rootView != null && bannerContainer != null) rootView.removeView(bannerContainer);
        if (nativeAd != null) nativeAd.destroy();
    }

    @Override
    public BidRequest preLoadBid() {
        log(" preLoadBid");
        if (ctx == null || ((Activity) ctx).isFinishing()) return null;
        //非小米机型
        if (!ColumbusInitManager.getInstance().isMiUIDevice()) {
            log("非小米机型不请求");
            return null;
        }
        // The ID config needs at least three comma-separated fields: index 0 is the app id and
        // index 2 the placement used for the token, e.g. "a,b,c" gives app id a and placement c.
        String[] idStr = adPlatConfig.adIdVals.split(",");
        if (idStr.length < 3) return null;
        // When the SDK is not yet initialized, this only starts init and returns no bid; a later
        // preLoadBid can succeed once init is done.
        if (!ColumbusInitManager.getInstance().isInit()) {
            ColumbusInitManager.getInstance().initSDK(ctx, adPlatConfig.adIdVals, null);
            return null;
        }
        String adBidToken = ColumbusInitManager.getInstance().getBiderToken(ctx, idStr[2]);
        if (TextUtils.isEmpty(adBidToken)) {
            return null;
        }
        mBidToken = adBidToken;
        // The plat id sent is the fixed value 52, while the adz tag carries this config's platId.
        return new BidRequest()
                .setAppId(idStr[0])
                .setPlacementId(idStr[2])
                .setPlatId(StringUtils.valueOf(52))
                .setAdzTag(StringUtils.valueOf(adPlatConfig.platId))
                .setInstl(0)
                .setToken(adBidToken)
                .setzKey(adzConfig.adzCode)
                .setIdVal(adPlatConfig.adIdVals)
                .setAdzType(adzConfig.adzType);
    }

    @Override
    public void receiveBidResult(boolean isWinner, double mWinnerPrice, String adplatName, Map<String, Object> extraBidInfo) {
        super.receiveBidResult(isWinner, mWinnerPrice, adplatName, extraBidInfo);
        if(resultBidder==null) return;
        // The winner price is multiplied by 100 before reporting, e.g. 0.35 becomes 35; nothing is
        // sent if no bid result arrived.
        notifyDisplayWinner(isWinner, resultBidder.getNurl(), resultBidder.getLurl(), mWinnerPrice * 100, adplatName);
    }

    @Override
    public boolean startRequestAd() {
        if (ctx == null || ((Activity) ctx).isFinishing()) return false;
        log(" 广告开始");
        // Unlike preLoadBid, all three fields must also be non-empty, e.g. "key,,pid" splits into
        // three fields but fails the empty check below.
        String[] adIdVal = adPlatConfig.adIdVals.split(",");
        if (adIdVal.length < 3) {
            log("参数配置错误");
            return false;
        }
        String appKey = adIdVal[0];
        String appSecret = adIdVal[1];
        String pid = adIdVal[2];
        log("appKey : " + appKey);
        // The secret is masked in the log; only whether it is present shows.
        log(" appSecret : " + (TextUtils.isEmpty(appSecret) ? "" : "******"));
        log(" pid : " + pid);

        if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(appSecret) || TextUtils.isEmpty(pid)) {
            log("参数配置错误");
            return false;
        }

        // Starting init makes this request return false; a later call can load once init has
        // finished.
        if (!ColumbusInitManager.getInstance().isInit()) {
            ColumbusInitManager.getInstance().initSDK(ctx, adPlatConfig.adIdVals, null);
            return false;
        }
        //开始请求
        //创建广告实例
        nativeAd = new NativeAd(ctx, pid);
        //设置广告时间回调，包括展示、点击、加载成功与报错
        //onAdLoaded
        //onLoggingImpression
        //onAdClicked
        //onAdError
        //广告加载后会执行渲染操作
        nativeAd.setAdEventListener(listener);

        // Merges the saved bid payload and token; it is set on the ad before loadAd so the load
        // serves the bid that was won.
        String adPayload = ColumbusInitManager.getInstance().getRequestPayload(mPayload, mBidToken);
        log(" 开始请求 requestPayload "+adPayload);
        nativeAd.setBid(adPayload);
        //开始请求广告
        nativeAd.loadAd();
        return true;
    }

    @Override
    public void startShowAd() {
        log(" startShowAd ");
        if (ctx == null || ((Activity) ctx).isFinishing()) return;
        // Nothing is shown until onRenderSuccess has stored a view.
        if (bannerContainer == null) return;
        // Detaching from any earlier parent first matters because Android throws when adding a
        // view that already has a parent.
        ViewGroup parent = ((ViewGroup) bannerContainer.getParent());
        if (parent != null) {
            parent.removeView(bannerContainer);
        }
        @SuppressLint("WrongConstant") RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Full width, content height, centred in the container.
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        addAdView(bannerContainer, params);
    }
}
