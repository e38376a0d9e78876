/*
 * Serves banner ads for platform 661 through the Mintegral SDK, within the shared banner adapter
 * framework. startRequestAd parses the configured IDs and makes sure the SDK is initialised. It
 * then builds and loads an MBBannerView on the UI thread. The SDK listener reports load,
 * impression, click and close back through the base class notify methods. startShowAd attaches
 * only a view that has already been created, so it is meant to follow a successful load
 * notification; onFinishClearCache detaches and releases that view.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.mbridge.msdk.out.BannerAdListener;
import com.mbridge.msdk.out.BannerSize;
import com.mbridge.msdk.out.MBBannerView;
import com.mbridge.msdk.out.MBridgeIds;

import ads.callback.BidAdListener;
import app.payment.config.UserAppHelper;
import config.AdPlatConfig;
import config.AdzConfig2;
import app.util4.CommonUtil;
import ad.policy.LogUtil;
import com.common.common.CommonEventSender;

public class MintegralBannerAdapter extends BannerAdapterBase {
    public static final int ADPLAT_ID = 661;
    /**
     * Every log call rebuilds TAG from the config's platId, so this initial value holds only until
     * the first log.
     */
    private static String TAG = ADPLAT_ID + "------Mintegral Banner ";

    private MBBannerView mMBBannerView;

    public MintegralBannerAdapter(ViewGroup rootView, Context ctx, AdzConfig2 adsConfig, AdPlatConfig apc, BidAdListener mBidAdsListener) {
        super(rootView, ctx, adsConfig, apc, mBidAdsListener);
    }

    /**
     * Creates and configures a view, so all of it runs on the UI thread. Because ctx is cast to
     * Activity, the adapter needs an Activity context. The load result comes back later through
     * mBannerAdListener, not as a return value.
     */
    private void loadAd(String unitId) {
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Orientation is judged from the current screen size: 1920x1080 counts as
                // landscape, while 1080x1920 or a square screen counts as portrait.
                boolean isLandscape = CommonUtil.getScreenWidth(UserAppHelper.getApplication()) >
                        CommonUtil.getScreenHeight(UserAppHelper.getApplication());

                mMBBannerView = new MBBannerView(ctx);
                RelativeLayout.LayoutParams layoutParams;
                // Landscape uses a fixed 320x50 dp box, and portrait stretches across the parent
                // at 56 dp high; in both cases the banner is centred.
                if (isLandscape) {
                    layoutParams = new RelativeLayout.LayoutParams(
                            CommonUtil.dp2px(UserAppHelper.getApplication(), 320.0f),
                            CommonUtil.dp2px(UserAppHelper.getApplication(), 50.0f));
                } else {
                    layoutParams = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT,
                            CommonUtil.dp2px(UserAppHelper.getApplication(), 56.0f));
                }
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                mMBBannerView.setLayoutParams(layoutParams);

                // The size given to the SDK mirrors the layout: 320x50 in landscape, and in
                // portrait the screen width by 56 dp converted to pixels.
                if (isLandscape) {
                    mMBBannerView.init(new BannerSize(4, 320, 50),
                            "", unitId);
                } else {
                    mMBBannerView.init(new BannerSize(5,
                                    CommonEventSender.getScreenWidth(UserAppHelper.getApplication()),
                                    CommonUtil.dp2px(UserAppHelper.getApplication(), 56.0f)),
                            "", unitId);
                }
                mMBBannerView.setAllowShowCloseBtn(false);
                //设置刷新间隔
                mMBBannerView.setRefreshTime(0);
                // The listener must be set before load(), or the load result never reaches
                // notifyRequestAdSuccess or notifyRequestAdFail.
                mMBBannerView.setBannerAdListener(mBannerAdListener);
                mMBBannerView.load();
            }
        });
    }

    @Override
    public boolean startRequestAd() {
        // adIdVals is read by position: "app,key,unit" gives appid "app", appkey "key" and unitId
        // "unit". With fewer than three parts the request fails at once.
        String[] appBannerIds = adPlatConfig.adIdVals.split(",");
        if (appBannerIds.length < 3) {
            return false;
        }
        String appid = appBannerIds[0];
        String appkey = appBannerIds[1];
        String unitId = appBannerIds[2];

        log(" unitid: " + unitId);
        if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(unitId)) {
            return false;
        }

        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }

        // If the SDK is not initialised yet, initialisation starts with the full ID string and
        // this request returns false instead of waiting for it.
        if (!MintegralInitManager.getInstance().isInit()) {
            MintegralInitManager.getInstance().initSDK(ctx, adPlatConfig.adIdVals, null);
            return false;
        }

        // Returning true only means the load has started; success or failure is reported later by
        // the listener.
        loadAd(unitId);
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
                // If loadAd never created a view, showing does nothing.
                if (mMBBannerView != null) {
                    addAdView(mMBBannerView);
                }
            }
        });
    }

    /**
     * onFinishClearCache sets this field to null, so only views created before cleanup receive
     * this listener.
     */
    public BannerAdListener mBannerAdListener = new BannerAdListener() {
        @Override
        public void onLoadSuccessed(MBridgeIds ids) {
            // A late callback can arrive after onFinishClearCache has released the view, so
            // success is dropped rather than read from a null view.
            if (mMBBannerView == null) {
                return;
            }
            log("id: " + ids + " onAdLoadSuccess 请求成功");
            // The view's request id is recorded as the creative id before success is reported.
            String creativeId = mMBBannerView.getRequestId();
            log("creativeId:" + creativeId);
            setCreativeId(creativeId);
            notifyRequestAdSuccess();
        }

        @Override
        public void onLoadFailed(MBridgeIds ids, String msg) {
            String eMsg = "id: " + ids + " onAdLoadFailed 请求失败  msg:" + msg;
            log(eMsg);
            notifyRequestAdFail(eMsg);
        }

        @Override
        public void onLogImpression(MBridgeIds ids) {
            log("id: " + ids + " ==onLogImpression==");
            // The impression callback, not the load, is what counts as the ad being shown.
            notifyShowAd();
        }

        @Override
        public void onClick(MBridgeIds ids) {
            log("id: " + ids + " onAdClicked 点击广告");
            notifyClickAd();
        }

        // Leaving the app and full-screen transitions are only logged and change no adapter state.
        @Override
        public void onLeaveApp(MBridgeIds ids) {
            log("id: " + ids + " ==onLeaveApp==");
        }

        @Override
        public void showFullScreen(MBridgeIds ids) {
            log("id: " + ids + " ==showFullScreen==");
        }

        @Override
        public void closeFullScreen(MBridgeIds ids) {
            log("id: " + ids + " ==showFullScreen==");
        }

        @Override
        public void onCloseBanner(MBridgeIds ids) {
            log("id: " + ids + " onAdDismissed 关闭广告");
            notifyCloseAd();
        }
    };

    @Override
    public void onFinishClearCache() {
        if (mBannerAdListener != null) {
            mBannerAdListener = null;
        }

        // The view is taken out of the layout first; its listener is then cleared so that no
        // callback reaches the adapter after release().
        if (rootView != null) {
            if (mMBBannerView != null) {
                rootView.removeView(mMBBannerView);
            }
        }

        if (mMBBannerView != null) {
            mMBBannerView.setBannerAdListener(null);
            mMBBannerView.release();
            mMBBannerView = null;
        }
    }

    private void log(String log) {
        TAG = adPlatConfig.platId + "------Mintegral Banner ";
        LogUtil.LogDByDebug(TAG + log);
    }

    @Override
    public void onPause() {
        // After cleanup the view is null, so pause and resume do nothing.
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
}
