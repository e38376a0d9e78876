/*
 * Connects a Mintegral banner to the app's server-to-server bidding flow. preLoadBid builds a
 * BidRequest from the comma-separated ad ids and the SDK's buyer uid. onBidResult stores the
 * returned payload and price, and startRequestAd then creates an MBBannerView on the UI thread and
 * loads it from that payload. startShowAd puts the view into rootView, and receiveBidResult passes
 * win or loss on with the bid's notice URLs. Pause, resume and cache clearing go to the view once
 * it exists. The bid result has to arrive before startRequestAd, because a banner with an empty
 * payload is never loaded.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.common.common.UserApp;
import com.mbridge.msdk.mbbid.out.BidManager;
import com.mbridge.msdk.out.BannerAdListener;
import com.mbridge.msdk.out.BannerSize;
import com.mbridge.msdk.out.MBBannerView;
import com.mbridge.msdk.out.MBridgeIds;

import java.util.Map;

import ad.policy.LogUtil;
import app.payment.config.UserAppHelper;
import app.util4.CommonUtil;
import app.util4.StringUtils;
import bid.BidRequest;
import bid.BidResult;
import ads.callback.BidAdListener;
import config.AdPlatConfig;
import config.AdzConfig2;

public class MintegralS2SBannerAdapter extends BannerAdapterBase {

    // 渠道ID
    public static final int ADPLAT_S2S_ID = 789;

    /**
     * Payload from the latest onBidResult; startRequestAd loads the banner only when this is
     * non-empty.
     */
    private String mPayload;
    /**
     * Set from the third ad id in preLoadBid; startRequestAd initialises the banner view with this
     * field.
     */
    private String mUnitid;
    /**
     * Created on the UI thread in startRequestAd and null until then, which is why pause, resume
     * and clear-cache check it first.
     */
    private MBBannerView mMBBannerView;
    private String mAppid;
    /**
     * Latest bid result; while it is null, receiveBidResult sends no win or loss notice.
     */
    private BidResult resultBidder;

    // 构造方法
    public MintegralS2SBannerAdapter(ViewGroup viewGroup, Context context,
                                     AdzConfig2 adzConfig, AdPlatConfig adPlatConfig,
                                     BidAdListener bidAdListener) {
        super(viewGroup, context, adzConfig, adPlatConfig, bidAdListener);
    }


    private void log(String msg) {
        LogUtil.LogDByDebug(adPlatConfig.platId + "------Mintegral S2S Banner " + msg);
    }

    @Override
    public void onBidResult(BidResult bidResult) {
        log(" onBidResult");
        // The whole result is kept so its win and loss URLs are still there when receiveBidResult
        // runs.
        this.resultBidder = bidResult;
        mPayload = resultBidder.getPayLoad();
        notifyBidPrice(resultBidder.getPrice());
        log(" onBidResult mPayload " + mPayload);
    }

    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");
        if (mMBBannerView != null) {
            mMBBannerView.release();
        }
    }

    @Override
    public void onPause() {
        if (mMBBannerView != null) {
            mMBBannerView.onPause();
        }
    }

    @Override
    public void onResume() {
        if (mMBBannerView != null) {
            mMBBannerView.onResume();
        }
    }

    @Override
    public BidRequest preLoadBid() {
        log(" preLoadBid");
        String adIdVals = adPlatConfig.adIdVals;
        // adIdVals is read as appId,appKey,unitId, so "a,k,u" gives appId a and unitId u; with
        // fewer than three parts no request is built.
        String[] split = adIdVals.split(",");
        if (split.length < 3) {
            return null;
        }
        this.mAppid = split[0];
        this.mUnitid = split[2];
        if (!TextUtils.isEmpty(mUnitid)
                && ctx != null
                && !((Activity) ctx).isFinishing()) {
            // If the Mintegral SDK is not started yet, its init is begun with the full id string
            // and this round returns null instead of a request.
            if (!MintegralInitManager.getInstance().isInit()) {
                MintegralInitManager.getInstance().initSDK(ctx,
                        adPlatConfig.adIdVals,
                        null);
                return null;
            }
            // The SDK's buyer uid is sent as the request token.
            String getBuyerUid = BidManager.getBuyerUid(ctx);
            log(" preLoadBid buyerid " + getBuyerUid);

            return new BidRequest()
                    .setAppId(mAppid)
                    .setPlacementId(mUnitid)
                    .setPlatId(StringUtils.toText(15))
                    .setAdzTag(StringUtils.toText(adPlatConfig.platId))
                    .setInstl(0)
                    .setToken(getBuyerUid)
                    .setSdkVer("MAL_16.9.91")
                    .setzKey(adzConfig.adzCode)
                    .setAdzType(adzConfig.adzType);
        } else {
            return null;
        }
    }

    @Override
    public void receiveBidResult(boolean winBidder,
                                 double maxPrice,
                                 String lossBidder,
                                 Map<String, Object> elseBidInfo) {
        // The base class handles the result first; win/loss URLs are sent only if a bid result has
        // been stored.
        super.receiveBidResult(winBidder,
                maxPrice,
                lossBidder,
                elseBidInfo);
        if (resultBidder == null) {
            return;
        }

        String nuRL = resultBidder.getNurl();
        String luRL = resultBidder.getLurl();
        notifyDisplayWinner(winBidder, nuRL, luRL, maxPrice, lossBidder);

    }

    // 请求广告
    @Override
    public boolean startRequestAd() {
        log(" 广告开始");
        String adIdVals = adPlatConfig.adIdVals;
        // The same three-part id layout as preLoadBid is checked before any UI work, so a bad
        // layout returns false right away.
        String[] split = adIdVals.split(",");
        if (split.length < 3) {
            return false;
        }
        String mAppId = split[0];
        String mAppKey = split[1];
        String mUnitId = split[2];

        log(" unitid: " + mUnitId);

        if (!TextUtils.isEmpty(mAppId)
                && !TextUtils.isEmpty(mUnitId)
                && ctx != null
                && !((Activity) ctx).isFinishing()) {

            ((Activity) ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    int w = CommonUtil.getScreenWidth(UserAppHelper.getApplication());
                    int h = CommonUtil.getScreenHeight(UserAppHelper.getApplication());
                    mMBBannerView = new MBBannerView(ctx);
                    // Landscape (width greater than height) uses a 320x50 banner. Portrait uses
                    // the full screen width and a 56dp height, which match the layout params
                    // startShowAd sets.
                    if (w > h) {
                        mMBBannerView.init(new BannerSize(4, 320, 50),
                                "",
                                mUnitid);
                    } else {
                        mMBBannerView.init(new BannerSize(5, CommonUtil.getScreenWidth(ctx), CommonUtil.dp2px(ctx, 56.0F)),
                                "",
                                mUnitid);
                    }
                    mMBBannerView.setAllowShowCloseBtn(false);
                    mMBBannerView.setRefreshTime(0);
                    mMBBannerView.setBannerAdListener(new BannerAdListener() {
                        @Override
                        public void closeFullScreen(MBridgeIds mBridgeIds) {
                            log("banner closeFullScreen");
                        }

                        @Override
                        public void onClick(MBridgeIds mBridgeIds) {
                            log("banner Clicked");
                            notifyClickAd();
                        }

                        @Override
                        public void onCloseBanner(MBridgeIds mBridgeIds) {
                            log(" onCloseBanner");
                            notifyCloseAd();
                        }

                        @Override
                        public void onLeaveApp(MBridgeIds mBridgeIds) {
                            log("banner onLeaveApp");
                        }

                        @Override
                        public void onLoadFailed(MBridgeIds mBridgeIds,
                                                 String reason) {
                            // The reason is only logged; the failure notice carries an empty
                            // message.
                            log("onLoadFailed: " + reason);
                            notifyRequestAdFail("");
                        }

                        @Override
                        public void onLoadSuccessed(MBridgeIds mBridgeIds) {
                            log("onLoadSuccessed");
                            notifyRequestAdSuccess();
                        }

                        // This impression callback, not startShowAd, is what reports the ad as
                        // shown.
                        @Override
                        public void onLogImpression(MBridgeIds mBridgeIds) {
                            log("onLogImpression");
                            notifyShowAd();
                        }

                        @Override
                        public void showFullScreen(MBridgeIds mBridgeIds) {
                            log("banner showFullScreen");
                        }
                    });
                    // Loading only ever starts from the bid payload; without a payload the view is
                    // built but no load begins.
                    if (mMBBannerView != null && !TextUtils.isEmpty(mPayload)) {
                        mMBBannerView.loadFromBid(mPayload);
                    }

                }
            });


            return true;

        } else {
            return false;
        }
    }

    @Override
    public void startShowAd() {
        log(" startShowAd ");
        // Uses the same Activity cast and finishing check as the request path.
        if (ctx != null && !((Activity) ctx).isFinishing()) {
            ((Activity) ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (rootView != null) {
                        // Removes any earlier views so only this banner is left in the container.
                        rootView.removeAllViews();
                        RelativeLayout.LayoutParams layoutParams;
                        int w = CommonUtil.getScreenWidth(UserAppHelper.getApplication());
                        int h = CommonUtil.getScreenHeight(UserAppHelper.getApplication());
                        if (w > h) {
                          // The container size follows the banner size picked at creation:
                          // 320x50dp in landscape, full width by 56dp in portrait, centred in
                          // both.
                          layoutParams= new
                                    RelativeLayout.LayoutParams(
                                    CommonUtil.dp2px(UserAppHelper.getApplication(),320.0F),
                                    CommonUtil.dp2px(UserAppHelper.getApplication(),50.0F)
                            );
                        } else {
                          layoutParams= new
                                  RelativeLayout.LayoutParams(
                                  RelativeLayout.LayoutParams.MATCH_PARENT,
                                  CommonUtil.dp2px(UserApp.curApp(),56.0F)
                          );
                        }
                        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                        if (mMBBannerView != null) {
                            // The view's request id is used as the creative id for reporting.
                            String requestId = mMBBannerView.getRequestId();
                            log("creativeId:" + requestId);
                            setCreativeId(requestId);
                            mMBBannerView.setLayoutParams(layoutParams);
                            rootView.addView(mMBBannerView);
                        }

                    }
                }
            });
        }
    }



}
