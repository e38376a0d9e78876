/*
 * Native banner adapter that takes part in a server-side bidding round through the Mintegral SDK
 * and renders the winning campaign into a NativeBannerView. preLoadBid builds a BidRequest from
 * adPlatConfig.adIdVals and the SDK buyer uid, and onBidResult stores the returned payload and
 * price. startRequestAd then creates an MBBidNativeHandler on the UI thread and loads that
 * payload. The shared mNativeAdListener validates the first campaign, builds and renders the view,
 * and sets isloaded only after a successful render. startShowAd registers that view and adds it to
 * the container, so mPayload, campaign and mNativeBannerView tie these phases together in that
 * order.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.mbridge.msdk.mbbid.out.BidManager;
import com.mbridge.msdk.out.Campaign;
import com.mbridge.msdk.out.Frame;
import com.mbridge.msdk.out.MBBidNativeHandler;
import com.mbridge.msdk.out.NativeListener;
import com.mbridge.msdk.widget.MBAdChoice;

import bid.BidRequest;
import bid.BidResult;
import ads.callback.BidAdListener;
import config.AdPlatConfig;
import config.AdzConfig2;
import layout.NativeBannerView;
import ad.policy.LogUtil;
import app.util4.StringUtils;

import java.util.List;
import java.util.Map;

public class MintegralS2SNativeBannerAdapter extends BannerAdapterBase {
    public static final int ADPLAT_S2S_ID = 136;
    /**
     * Set only after a successful render, and reset at the start of each preLoadBid.
     */
    private boolean isloaded = false;
    /**
     * Set on impression; onFinishClearCache releases the handler only when this is true.
     */
    private boolean isShowed = false;
    private String mAppid;
    private String mUnitid;
    /**
     * Bid payload from onBidResult; startRequestAd loads only when it is non-empty.
     */
    private String mPayload;
    private MBBidNativeHandler mMBNativeHandler;

    private NativeBannerView mNativeBannerView;
    private Campaign campaign;
    private BidResult resultBidder;

    public MintegralS2SNativeBannerAdapter(ViewGroup rootView, Context context, AdzConfig2 adzConfig, AdPlatConfig adPlatConfig, BidAdListener adListener) {
        super(rootView, context, adzConfig, adPlatConfig, adListener);
    }

    private void log(String msg) {
        String tag = adPlatConfig.platId + "------Mintegral S2S Native Banner ";
        LogUtil.LogDByDebug(tag + msg);
    }

    @Override // 是否准备好/可用。
    public boolean isLoaded() {
        return isloaded;
    }

    @Override // 竞价流程：广告bidding结果的回调。
    public void onBidResult(BidResult resultBidder) {
        log(" onBidResult");
        // Kept so receiveBidResult can later pass its win and loss urls on.
        this.resultBidder = resultBidder;
        this.mPayload = resultBidder.getPayLoad();
        notifyBidPrice(this.resultBidder.getPrice());
        log(" onBidResult mPayload " + mPayload);
    }

    @Override
    public void onFinishClearCache() {
        // 移除回调;
        if (mNativeAdListener != null) {
            mNativeAdListener = null;
        }
        // 释放广告
        if (mMBNativeHandler != null && isShowed) {
            // 关闭广告
            mMBNativeHandler.bidRelease();
            mMBNativeHandler.setAdListener(null);
            mMBNativeHandler = null;
            isShowed = false;
            notifyCloseAd();
        }
    }

    @Override  //预加载，在竞价流程中，提前加载出来用于竞价。
    public BidRequest preLoadBid() {
        log(" preLoadBid");
        // Both flags are cleared so each bid round starts as not loaded and not shown.
        isloaded = false;
        isShowed = false;
        // adIdVals needs at least three comma-separated parts, with the first used as app id and
        // the third as unit id. For "a,b,c", mAppid is "a" and mUnitid is "c".
        String[] split = adPlatConfig.adIdVals.split(",");
        if (split.length < 3) return null;
        mAppid = split[0];
        mUnitid = split[2];
        // The non-null context is cast to Activity, so it must be one.
        if (TextUtils.isEmpty(mUnitid) || ctx == null || ((Activity) ctx).isFinishing()) return null;
        MintegralInitManager mintegralInitManager = MintegralInitManager.getInstance();
        // When the SDK is not yet initialized, this only starts initialization and returns null,
        // so this round places no bid.
        if (!mintegralInitManager.isInit()) {
            mintegralInitManager.initSDK(ctx, adPlatConfig.adIdVals, null);
            return null;
        }
        // The buyer uid from BidManager is sent as the request token.
        String buyerId = BidManager.getBuyerUid(ctx);
        log(" preLoadBid buyerid " + buyerId);
        // Platform id, instl flag and SDK version string are fixed values, while the zone code and
        // type come from adzConfig.
        return new BidRequest()
                .setAppId(mAppid)
                .setPlacementId(mUnitid)
                .setPlatId(StringUtils.valueOf(15))
                .setAdzTag(StringUtils.valueOf(adPlatConfig.platId))
                .setInstl(0)
                .setToken(buyerId)
                .setSdkVer("MAL_16.9.91")
                .setzKey(adzConfig.adzCode)
                .setAdzType(adzConfig.adzType);
    }

    @Override // 上报竞价结果。
    public void receiveBidResult(boolean isWin, double winnerPrice, String lossReason, Map<String, Object> ext) {
        super.receiveBidResult(isWin, winnerPrice, lossReason, ext);
        // Without a stored bid result there are no notice urls, so only the base-class handling
        // runs.
        if (resultBidder == null) return;
        notifyDisplayWinner(isWin, resultBidder.getNurl(), resultBidder.getLurl(), winnerPrice, lossReason);
    }

    @Override
    public void requestTimeOut() {
        log(" requestTimeOut 请求超时");
        // Marks an already built view as timed out; the listener callbacks check isTimeOut
        // separately.
        if (mNativeBannerView != null) {
            mNativeBannerView.setTimeOut();
        }
    }

    @Override // 广告请求开始
    public boolean startRequestAd() {
        log(" 广告开始");
        // The first part is read as app key here, and it must be non-empty along with the unit id.
        String[] split = adPlatConfig.adIdVals.split(",");
        if (split.length < 3) return false;
        String appKey = split[0];
        String appId = split[1];
        String unitId = split[2];

        log(" unitid: " + unitId);
        if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(unitId)) {
            return false;
        }

        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Properties ask for one ad with video support for this unit id.
                Map<String, Object> nativeProperties = MBBidNativeHandler.getNativeProperties("", unitId);
                nativeProperties.put("ad_num", 1);
                nativeProperties.put("videoSupport", true);
                mMBNativeHandler = new MBBidNativeHandler(nativeProperties, ctx);

                mMBNativeHandler.setAdListener(mNativeAdListener);

                // Without a bid payload nothing is loaded.
                if (mMBNativeHandler != null && !TextUtils.isEmpty(mPayload)) {
                    mMBNativeHandler.bidLoad(mPayload);
                }
            }
        });
        return true;
    }

    @Override  // 展示广告
    public void startShowAd() {
        log("startShowAd");
        // Does nothing unless a campaign was loaded and its view was built.
        if (mMBNativeHandler != null
                && mNativeBannerView != null && campaign != null) {
            // The view is registered with the handler for this campaign before it is added full
            // width and centered.
            mMBNativeHandler.registerView(mNativeBannerView, campaign);

            RelativeLayout.LayoutParams adViewParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            adViewParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            addAdView(mNativeBannerView, adViewParams);
        }
    }

    private NativeListener.NativeAdListener mNativeAdListener = new NativeListener.NativeAdListener() {
        @Override
        public void onAdLoaded(List<Campaign> campaigns, int i) {
            log("onAdLoaded");
            // Results arriving after a timeout or while the activity is finishing are ignored
            // without any report.
            if (isTimeOut) return;
            if (ctx == null || ((Activity) ctx).isFinishing()) return;
            if (campaigns == null || campaigns.isEmpty()) {
                log("素材加载错误");
                notifyRequestAdFail("素材加载错误");
                return;
            }
            // Only the first campaign is used, matching the ad_num of 1 requested.
            campaign = campaigns.get(0);
            // A campaign without an app name, or later without an image url, is reported as a
            // failure, because the title and media are needed for the banner.
            if (campaign == null || TextUtils.isEmpty(campaign.getAppName())) {
                log("素材加载错误");
                notifyRequestAdFail("素材加载错误");
                return;
            }

            if (TextUtils.isEmpty(campaign.getImageUrl())) {
                notifyRequestAdFail("url is null");
                return;
            }

            String appName = campaign.getAppName();
            String adSourceType = campaign.getAppDesc();
            // Falls back to a default call-to-action text when the campaign has none.
            String mCtaText = campaign.getAdCall() == null ? "look over now" : campaign.getAdCall();
            MBAdChoice mbAdChoice = new MBAdChoice(ctx);
            mbAdChoice.setCampaign(campaign);

            // The timeout and activity state are checked again before the view is built.
            if (isTimeOut) return;
            if (ctx == null || ((Activity) ctx).isFinishing()) return;

            NativeBannerView.Builder builder = new NativeBannerView.Builder();
            // adzConfig is cast to AdzConfig2 to read bannerType, and a new RelativeLayout serves
            // as the native layout.
            mNativeBannerView = builder.setRenderType(0)
                    .setNativeAdLayout(new RelativeLayout(ctx))
                    .setTitle(appName)
                    .setMediaUrl(campaign.getImageUrl())
                    .setDesc(adSourceType)
                    .setCtaText(mCtaText)
                    .setAdOptionsView(mbAdChoice)
                    .setBannerType(((AdzConfig2) adzConfig).bannerType)
                    .build(ctx);
            mNativeBannerView.render(new NativeBannerView.RenderListener() {
                @Override
                public void onRenderFail(String message) {
                    log("onRenderFail: " + message);
                    notifyRequestAdFail("onRenderFail");
                }

                @Override
                public void onRenderSuccess(NativeBannerView nativeBannerView) {
                    log("onRenderSuccess");
                    // Success is notified before isloaded is set, so isLoaded still returns false
                    // inside that notification.
                    notifyRequestAdSuccess();
                    isloaded = true;
                }
            });
        }

        @Override
        public void onAdClick(Campaign campaign) {
            log("onAdClick");
            notifyClickAd();
        }

        @Override
        public void onAdFramesLoaded(List<Frame> list) {
            log("onAdFramesLoaded");
        }

        @Override
        public void onLoggingImpression(int i) {
            log("onLoggingImpression");
            // isShowed lets onFinishClearCache release the handler later.
            notifyShowAd();
            isShowed = true;
        }

        @Override
        public void onAdLoadError(String s) {
            log("onAdLoadError: " + s);
            // Errors after a timeout or while the activity is finishing are dropped.
            if (isTimeOut) return;
            if (ctx == null || ((Activity) ctx).isFinishing()) return;
            notifyRequestAdFail("onAdLoadError");
        }
    };

}
