/*
 * Runs Mintegral client-side bidding for a native banner. preLoadBid reads the unit id from
 * adIdVals and, if the SDK is not initialised, starts init and sits out that round. Otherwise it
 * bids, stores the bid response and reports its price through notifyBidPrice. receiveBidResult
 * sends the matching win or loss notice. startRequestAd loads on the UI thread with the stored bid
 * token, and the listener turns the first campaign into a rendered NativeBannerView that
 * startShowAd later registers and adds. The expected order is preLoadBid, then startRequestAd,
 * then onAdLoaded, then startShowAd, and onFinishClearCache releases the handler and drops the
 * cached campaign and view.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.mbridge.msdk.mbbid.out.BidListennning;
import com.mbridge.msdk.mbbid.out.BidLossCode;
import com.mbridge.msdk.mbbid.out.BidManager;
import com.mbridge.msdk.mbbid.out.BidResponsed;
import com.mbridge.msdk.out.Campaign;
import com.mbridge.msdk.out.Frame;
import com.mbridge.msdk.out.MBBidNativeHandler;
import com.mbridge.msdk.out.NativeListener;
import com.mbridge.msdk.widget.MBAdChoice;

import bid.BidRequest;
import config.AdPlatConfig;
import config.AdzConfig2;
import ads.callback.BidAdListener;
import ad.policy.LogUtil;
import layout.NativeBannerView;

import java.util.List;
import java.util.Map;

public class MintegralC2SNativeBannerAdapter extends BannerAdapterBase {

    public static final int ADPLAT_C2S_ID = 327;// 广告平台id

    /**
     * The first campaign from the latest load; startShowAd needs it together with the cached view.
     */
    private Campaign campaign = null;
    private MBBidNativeHandler mMBNativeHandler;
    /**
     * Set only when rendering succeeds, so startShowAd shows nothing until a load has fully
     * rendered.
     */
    private NativeBannerView cacheNativeBannerView = null;
    public String mUnitid;
    private NativeBannerView mNativeBannerView;
    /**
     * The winning bid response; its token drives bidLoad and it sends the win or loss notices.
     */
    private BidResponsed responsed;

    public MintegralC2SNativeBannerAdapter(ViewGroup viewGroup, Context context, AdzConfig2 adzConfig2, AdPlatConfig adPlatConfig, BidAdListener adListener) {
        super(viewGroup, context, adzConfig2, adPlatConfig, adListener);
    }

    private void log(String msg) {
        LogUtil.LogDByDebug(adPlatConfig.platId + "------Mintegral C2S Native Banner " + msg);
    }

    @Override
    public boolean isPreLoadBid() {
        return true;
    }

    @Override
    public BidRequest preLoadBid() {
        log(" preLoadBid");
        // adIdVals is read as "appId,appKey,unitId"; fewer than three fields means no bid.
        String[] adIds = adPlatConfig.adIdVals.split(",");
        if (adIds.length < 3) {
            return null;
        }
        mUnitid = adIds[2];
        if (TextUtils.isEmpty(mUnitid)) {
            return null;
        }
        // ctx is cast to Activity, and a finishing activity stops the bid.
        if (ctx != null && !((Activity) ctx).isFinishing()) {
            // Starting SDK init returns null for this round, so the platform only bids on a later
            // call once init is done.
            if (!MintegralInitManager.getInstance().isInit()) {
                MintegralInitManager.getInstance().initSDK(ctx,adPlatConfig.adIdVals,null);
                return null;
            }
            BidManager bidManager = new BidManager("", mUnitid);
            bidManager.setBidListener(new BidListennning() {
                @Override
                public void onSuccessed(BidResponsed bidResponsed) {
                    log("onSuccessed bidResponsed " + bidResponsed);
                    if (bidResponsed != null && !TextUtils.isEmpty(bidResponsed.getBidToken()) && !TextUtils.isEmpty(bidResponsed.getPrice())) {
                        // The price string is divided by 1000, e.g. "2500" is reported as 2.5.
                        double price = Double.parseDouble(bidResponsed.getPrice()) / 1000;
                        MintegralC2SNativeBannerAdapter.this.responsed = bidResponsed;
                        notifyBidPrice(price);
                    } else {
                        // A missing response, token or price is reported as a zero bid instead of
                        // being left without an answer.
                        notifyBidPrice(0);
                    }
                }

                @Override
                public void onFailed(String msg) {
                    log("onFailed msg " + msg);
                    notifyBidPrice(0);
                }
            });
            bidManager.bid();
            // An empty BidRequest is returned at once; the real price arrives later through the
            // listener.
            return new BidRequest();
        }
        return null;
    }

    @Override
    public void receiveBidResult(boolean isWin, double outPrice, String lossReason, Map<String, Object> allPrice) {
        super.receiveBidResult(isWin, outPrice, lossReason, allPrice);
        // No notice is sent when no valid bid response was stored.
        if (responsed == null) return;
        if (isWin) {
            responsed.sendWinNotice(ctx);
        } else {
            // Every loss is reported as a lower price, whatever lossReason says.
            responsed.sendLossNotice(ctx, BidLossCode.bidPriceNotHighest());
        }
    }

    @Override
    public boolean startRequestAd() {
        log(" 广告开始");
        String[] adIds = adPlatConfig.adIdVals.split(",");
        if (adIds.length < 3) {
            return false;
        }
        String appId = adIds[0], appKey = adIds[1];
        String unitid = adIds[2];
        log(" unitid: " + unitid);
        // appId and unitid must both be non-empty; appKey is not checked.
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(unitid)) {
            return false;
        }

        if (ctx != null && !((Activity) ctx).isFinishing()) {
            ((Activity) ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Map<String, Object> properties = MBBidNativeHandler.getNativeProperties("", unitid);
                    properties.put("ad_num", 1);
                    properties.put("videoSupport", Boolean.TRUE);
                    mMBNativeHandler = new MBBidNativeHandler(properties, ctx);
                    mMBNativeHandler.setAdListener(mNativeAdListener);
                    // Without a stored bid response the handler is still created but no load
                    // starts.
                    if (mMBNativeHandler != null && MintegralC2SNativeBannerAdapter.this.responsed != null) {
                        mMBNativeHandler.bidLoad(MintegralC2SNativeBannerAdapter.this.responsed.getBidToken());
                    }
                }
            });
            return true;
        }
        return false;
    }

    @Override
    public void startShowAd() {
        log(" startShowAd ");
        if (ctx != null && !((Activity) ctx).isFinishing()) {
            ((Activity) ctx).runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // If any of these is missing, the show call does nothing.
                    if (mMBNativeHandler != null && campaign != null && cacheNativeBannerView != null) {
                        mMBNativeHandler.registerView(cacheNativeBannerView, campaign);
                        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.WRAP_CONTENT);
                        // The banner spans the full width and is centred in its parent.
                        param.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                        addAdView(cacheNativeBannerView, param);
                    }
                }
            });
        }
    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
        if (mNativeAdListener != null) {
            mNativeAdListener = null;
        }
        if (mMBNativeHandler != null) {
            // The bid handler is released and unhooked before the reference is dropped.
            mMBNativeHandler.bidRelease();
            mMBNativeHandler.setAdListener(null);
            mMBNativeHandler = null;
        }
        if (campaign != null) {
            campaign = null;
        }
        if (cacheNativeBannerView != null) {
            cacheNativeBannerView = null;
        }
    }

    private NativeListener.NativeAdListener mNativeAdListener = new NativeListener.NativeAdListener() {

        @Override
        public void onAdLoaded(List<Campaign> list, int i) {
            log("onAdLoaded");
            // Only the first campaign is used, and it must have an app name to count as valid.
            if (list != null && !list.isEmpty()) {
                campaign = list.get(0);
                if (campaign == null || TextUtils.isEmpty(campaign.getAppName())) {
                    log("素材加载错误");
                    notifyRequestAdFail("素材加载错误");
                    return;
                }
            } else {
                log("素材加载错误");
                notifyRequestAdFail("素材加载错误");
                return;
            }

            // The image URL becomes the banner's media, so a campaign without one fails.
            if (TextUtils.isEmpty(campaign.getImageUrl())) {
                notifyRequestAdFail("url is null");
                return;
            }
            String title = campaign.getAppName();
            String description = campaign.getAppDesc();
            // The default text is used only when getAdCall is null; an empty string is kept.
            String ctaText = campaign.getAdCall() == null ? "look over now" : campaign.getAdCall();
            if (mMBNativeHandler != null) {
                String creativeId = mMBNativeHandler.getCreativeIdWithUnitId();
                log("creativeId:" + creativeId);
                setCreativeId(creativeId);
            }

            // If the activity has gone, neither success nor failure is reported for this load.
            if (ctx != null && !((Activity) ctx).isFinishing()) {
                MBAdChoice adChoice = new MBAdChoice(ctx);
                adChoice.setCampaign(campaign);
                mNativeBannerView = new NativeBannerView.Builder()
                        .setRenderType(0)
                        .setNativeAdLayout(new RelativeLayout(ctx))
                        .setTitle(title)
                        .setMediaUrl(campaign.getImageUrl())
                        .setDesc(description)
                        .setCtaText(ctaText)
                        .setAdOptionsView(adChoice).build(ctx);
                mNativeBannerView.render(new NativeBannerView.RenderListener() {
                    @Override
                    public void onRenderSuccess(NativeBannerView nativeBannerView) {
                        log("onRenderSuccess");
                        // The view is cached before success is reported, so a show triggered by
                        // that success can find it.
                        cacheNativeBannerView = nativeBannerView;
                        notifyRequestAdSuccess();
                    }

                    @Override
                    public void onRenderFail(String error) {
                        log("onRenderFail: " + error);
                        notifyRequestAdFail("onRenderFail");
                    }
                });
            }
        }

        @Override
        public void onAdLoadError(String msg) {
            log("onAdLoadError: " + msg);
            notifyRequestAdFail("onAdLoadError");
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
            // An impression, not the startShowAd call, is what reports the ad as shown.
            log("onLoggingImpression");
            notifyShowAd();
        }
    };
}
