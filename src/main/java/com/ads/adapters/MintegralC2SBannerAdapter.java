/*
 * Wraps MBBannerView as a banner that bids on the client before it loads. preLoadBid reads the
 * unit id from the comma-separated id string and starts a BidManager bid. It reports the resulting
 * price through notifyBidPrice and keeps the BidResponsed. receiveBidResult then sends that
 * response's win or loss notice. startRequestAd builds the view on the UI thread and loads it from
 * the stored bid token, startShowAd attaches it, and onFinishClearCache detaches and releases it.
 * The context is cast to Activity throughout, so any other Context type throws ClassCastException.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.mbridge.msdk.mbbid.out.BannerBidRequestParams;
import com.mbridge.msdk.mbbid.out.BidListennning;
import com.mbridge.msdk.mbbid.out.BidLossCode;
import com.mbridge.msdk.mbbid.out.BidManager;
import com.mbridge.msdk.mbbid.out.BidResponsed;
import com.mbridge.msdk.out.BannerAdListener;
import com.mbridge.msdk.out.BannerSize;
import com.mbridge.msdk.out.MBBannerView;
import com.mbridge.msdk.out.MBridgeIds;

import java.util.Map;

import bid.BidRequest;
import config.AdPlatConfig;
import config.AdzConfig2;
import app.payment.config.UserAppHelper;
import ads.callback.BidAdListener;
import app.util4.CommonUtil;
import ad.policy.LogUtil;

public class MintegralC2SBannerAdapter extends BannerAdapterBase {

    public final static int ADPLAT_C2S_ID = 326;

    private MBBannerView mMBBannerView;
    public String mUnitid;

    /**
     * Response of the last successful bid, null until onSuccessed stores one; while it is null,
     * receiveBidResult sends no notice and startRequestAd starts no load.
     */
    private BidResponsed responsed;

    public MintegralC2SBannerAdapter(ViewGroup group, Context context, AdzConfig2 adzConfig, AdPlatConfig platConfig, BidAdListener listener) {
        super(group, context, adzConfig, platConfig, listener);
    }

    private void log(String msg) {
        LogUtil.LogDByDebug(adPlatConfig.platId + "------Mintegral C2S Banner " + msg);
    }


    /**
     * Lifecycle calls reach the view only after startRequestAd has created it and before
     * onFinishClearCache has cleared it.
     */
    @Override
    public void onResume() {
        if (mMBBannerView != null) {
            mMBBannerView.onResume();
        }
    }

    @Override
    public void onPause() {
        if (mMBBannerView != null) {
            mMBBannerView.onPause();
        }
    }

    /**
     * Teardown is posted to the UI thread, where the view is also created and attached. The view
     * is detached from its parent before release, and the field is cleared so a later startShowAd
     * adds nothing.
     */
    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");
        if (ctx != null) {
            ((Activity) ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mMBBannerView != null) {
                        if (mMBBannerView.getParent() instanceof ViewGroup) {
                            ((ViewGroup) mMBBannerView.getParent()).removeView(mMBBannerView);
                        }
                        mMBBannerView.release();
                        mMBBannerView = null;
                    }
                }
            });

        }
    }

    @Override
    public boolean isPreLoadBid() {
        return true;
    }

    /**
     * Returns null when no bid can start: fewer than three comma-separated ids, an empty third id,
     * a missing or finishing Activity, or an SDK that is not yet initialised. In the last case it
     * only starts initialisation, so a later call can bid. A non-null, empty BidRequest only
     * signals that the bid was sent; the price arrives later through notifyBidPrice.
     */
    @Override
    public BidRequest preLoadBid() {
        log(" preLoadBid");
        String idVals = adPlatConfig.adIdVals;
        String[] split = idVals.split(",");
        if (split.length < 3) {
            return null;
        }
        mUnitid = split[2];

        if (TextUtils.isEmpty(mUnitid) || ctx == null || ((Activity) ctx).isFinishing()) {
            return null;
        }
        if (!MintegralInitManager.getInstance().isInit()) {
            MintegralInitManager.getInstance().initSDK(ctx, adPlatConfig.adIdVals, null);
            return null;
        }
        // Asks for a bid on a banner as wide as the screen and 56 dp tall, the same size
        // startRequestAd uses in portrait.
        BannerBidRequestParams bannerBidRequestParams = new BannerBidRequestParams("", mUnitid, CommonUtil.getScreenWidth(ctx), CommonUtil.dp2px(ctx, 56f));
        BidManager bidManager = new BidManager(bannerBidRequestParams);
        bidManager.setBidListener(new BidListennning() {
            @Override
            public void onFailed(String msg) {
                // A failed bid is still answered, with a price of 0.
                log("onFailed msg " + msg);
                notifyBidPrice(0);
            }

            @Override
            public void onSuccessed(BidResponsed bidResponsed) {
                log("onSuccessed bidResponsed " + bidResponsed);
                // Only a response with both a token and a price is kept. The price string is
                // divided by 1000, so "2.5" becomes 0.0025. A non-numeric price makes parseDouble
                // throw.
                if (bidResponsed != null && !TextUtils.isEmpty(bidResponsed.getBidToken()) && !TextUtils.isEmpty(bidResponsed.getPrice())) {
                    double v = Double.parseDouble(bidResponsed.getPrice()) / 1000;
                    responsed = bidResponsed;
                    notifyBidPrice(v);
                } else {
                    notifyBidPrice(0);
                }

            }
        });
        bidManager.bid();

        return new BidRequest();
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
        // The base class handles the result first. The notice then goes out through the stored
        // response, and a loss always carries the not-highest-price code.
        super.receiveBidResult(iswin, secondPrice, winnerAdpName, extrasMap);
        if (responsed == null) {
            return;
        }
        if (iswin) {
            responsed.sendWinNotice(ctx);
        } else {
            responsed.sendLossNotice(ctx, BidLossCode.bidPriceNotHighest());
        }
    }


    @Override
    public boolean startRequestAd() {
        log(" 广告开始");
        String idVals = adPlatConfig.adIdVals;
        String[] split = idVals.split(",");
        if (split.length < 3) {
            return false;
        }
        String mAppId = split[0];
        String mAppkey = split[1];
        String mUnitId = split[2];

        log(" unitid: " + mUnitId);

        // The same comma-separated ids as in preLoadBid are checked, here with the first one also
        // required. The view is built later on the UI thread, so true only means the build was
        // scheduled.
        if (TextUtils.isEmpty(mAppId) || TextUtils.isEmpty(mUnitId) || ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int screenWidth = CommonUtil.getScreenWidth(UserAppHelper.getApplication());
                int screenHeight = CommonUtil.getScreenHeight(UserAppHelper.getApplication());

                mMBBannerView = new MBBannerView(ctx);
                // Landscape is judged by comparing the application's screen width and height and
                // gets a fixed 320 by 50 size. Portrait gets the full screen width by 56 dp.
                if (screenWidth > screenHeight) {
                    mMBBannerView.init(new BannerSize(4, 320, 50), "", mUnitid);
                } else {
                    mMBBannerView.init(new BannerSize(5, CommonUtil.getScreenWidth(ctx), CommonUtil.dp2px(ctx, 56f)), "", mUnitid);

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
                    public void onLoadFailed(MBridgeIds mBridgeIds, String s) {
                        log("onLoadFailed: " + s);
                        // The failure text is only logged; an empty reason is reported.
                        notifyRequestAdFail("");
                    }

                    @Override
                    public void onLoadSuccessed(MBridgeIds mBridgeIds) {
                        log("onLoadSuccessed");
                        notifyRequestAdSuccess();
                        // The request id of the loaded ad is stored as its creative id.
                        String requestID = mMBBannerView.getRequestId();
                        log("creativeId:" + requestID);
                        setCreativeId(requestID);

                    }

                    @Override
                    public void showFullScreen(MBridgeIds mBridgeIds) {
                        log("banner showFullScreen");
                    }

                    @Override
                    public void onLogImpression(MBridgeIds mBridgeIds) {
                        log("onLogImpression");
                        notifyShowAd();
                    }
                });
                // The view loads only from a stored bid token; without a bid response no load
                // starts here, so no load callback follows.
                if (mMBBannerView != null && responsed != null) {
                    mMBBannerView.loadFromBid(responsed.getBidToken());
                }
            }
        });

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
                // Null when startRequestAd has not built the view yet or onFinishClearCache has
                // released it.
                if (mMBBannerView != null) {
                    addAdView(mMBBannerView);
                }
            }
        });
    }


}
