/*
 * Serves one interstitial from the Five Ad SDK inside the shared interstitial adapter flow.
 * startRequestAd reads "appid,pid" from the platform config, starts SDK initialisation and returns
 * at once; the load begins only after initialisation succeeds. Load results are ignored once the
 * request has timed out or the Activity is finishing, and a successful load attaches the event
 * listener that turns SDK show, click, close and error events into the base class notifications.
 * isLoaded depends on both the interstitial object and mSuccessLoaded, so startShowAd only shows
 * an ad that finished loading and was not cleared afterwards.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.five_corp.ad.FiveAdErrorCode;
import com.five_corp.ad.FiveAdInterface;
import com.five_corp.ad.FiveAdInterstitial;
import com.five_corp.ad.FiveAdInterstitialEventListener;
import com.five_corp.ad.FiveAdLoadListener;

import ads.callback.AdInstanceListener;
import config.AdCallbackConfig;
import config.AdPlatConfig;
import helper.FiveAdCallbackHelper;
import ad.policy.LogUtil;

public class LineInterstitialAdapter extends BaseInterstitialAdapter {

    // 是否加载成功了
    private boolean mSuccessLoaded = false;
    public static final int ADPLAT_ID = 141;

    // 广告位 ID
    private String mPid;
    private static final String TAG = "------Line Interstitial ";
    public FiveAdInterstitial mFiveAdInterstitial;

    public LineInterstitialAdapter(Context context, AdCallbackConfig aSCallbackConfig, AdPlatConfig aSPlatformConfig,
                                   AdInstanceListener instanceListener) {
        super(context, aSCallbackConfig, aSPlatformConfig, instanceListener);
    }

    @Override
    public boolean startRequestAd() {
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }
        log(" 广告开始");
        // 获取配置文件中的 appid 和 pid
        String adIdValue = adPlatConfig.adIdVals;
        // Example: "abc,123" gives appid "abc" and pid "123". "abc," splits into one element,
        // because trailing empty strings are dropped, and is rejected below. ",123" passes this
        // check but fails the emptiness check that follows.
        String[] ids = adIdValue.split(",");// appid,pid
        if (ids.length < 2) {
            log("参数配置错误");
            return false;
        }

        String mAppid = ids[0];
        mPid = ids[1];

        log("appid : " + mAppid);
        log(" pid : " + mPid);

        if (TextUtils.isEmpty(mAppid) || TextUtils.isEmpty(mPid)) {
            log("参数配置错误");
            return false;
        }

        // Reset before initialisation so isLoaded stays false until this new request loads.
        mSuccessLoaded = false;

        // Returns true as soon as initialisation is started. The load runs only on onInitSucceed,
        // and onInitFail sends no notification.
        FiveAdSdkManager.getInstance().initSDK(ctx, mAppid, new AppBaseInitManager.InitListener() {
            @Override
            public void onInitSucceed(Object var) {
                loadInter();
            }

            @Override
            public void onInitFail(Object var) {

            }
        });

        return true;
    }

    private void loadInter() {
        log("loadInter");
        // A new interstitial is built on every load and replaces any earlier one.
        mFiveAdInterstitial = new FiveAdInterstitial((Activity) ctx, mPid);

        mFiveAdInterstitial.setLoadListener(new FiveAdLoadListener() {
            @Override
            public void onFiveAdLoad(@NonNull FiveAdInterface fiveAdInterface) {
                // Once the request has timed out, a late result is ignored and sends no
                // notification.
                if (isTimeOut) {
                    return;
                }
                if (ctx == null || ((Activity) ctx).isFinishing()) {
                    return;
                }
                mSuccessLoaded = true;
                log("onFiveAdLoad");
                // The event listener is attached only after a successful load, so show, click and
                // close events come only from a loaded ad.
                mFiveAdInterstitial.setEventListener(fiveAdInterstitialEventListener);
                notifyRequestAdSuccess();
            }

            @Override
            public void onFiveAdLoadError(@NonNull FiveAdInterface fiveAdInterface, @NonNull FiveAdErrorCode fiveAdErrorCode) {
                if (isTimeOut) {
                    return;
                }
                if (ctx == null || ((Activity) ctx).isFinishing()) {
                    return;
                }
                mSuccessLoaded = false;
                log("onFiveAdLoadError: " + fiveAdErrorCode);
                notifyRequestAdFail(fiveAdErrorCode.toString());
            }
        });
        mFiveAdInterstitial.loadAdAsync();
    }

    @Override
    public boolean isLoaded() {
        return mFiveAdInterstitial != null && mSuccessLoaded;
    }

    @Override
    public void startShowAd() {
        log(" startShowAd");
        // The caller's Activity must still be alive, because showing is handed to its UI thread.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // The check is repeated on the UI thread because onFinishClearCache may have
                // cleared the ad after the post.
                if (isLoaded()) {
                    mFiveAdInterstitial.showAd();
                }
            }
        });
    }

    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");
        mSuccessLoaded = false;
        mFiveAdInterstitial = null;
    }

    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        finish();
    }

    private FiveAdInterstitialEventListener fiveAdInterstitialEventListener = new FiveAdInterstitialEventListener() {
        @Override
        public void onFullScreenOpen(FiveAdInterstitial fiveAdInterstitial) {
            FiveAdCallbackHelper.handleFullScreenOpen(this, fiveAdInterstitial);
        }

        @Override
        public void onClick(@NonNull FiveAdInterstitial fiveAdInterstitial) {
            FiveAdCallbackHelper.handleClick(this, fiveAdInterstitial);
            log("onClick");
            notifyClickAd();
        }

        @Override
        public void onPause(FiveAdInterstitial fiveAdInterstitial) {
            FiveAdCallbackHelper.handlePause(this, fiveAdInterstitial);
        }

        @Override
        public void onPlay(FiveAdInterstitial fiveAdInterstitial) {
            FiveAdCallbackHelper.handlePlay(this, fiveAdInterstitial);
        }

        @Override
        public void onViewThrough(FiveAdInterstitial fiveAdInterstitial) {
            FiveAdCallbackHelper.handleViewThrough(this, fiveAdInterstitial);
        }

        @Override
        public void onFullScreenClose(@NonNull FiveAdInterstitial fiveAdInterstitial) {
            FiveAdCallbackHelper.handleClose(this, fiveAdInterstitial);
            log("onClose");
            notifyCloseAd();
        }

        @Override
        public void onImpression(@NonNull FiveAdInterstitial fiveAdInterstitial) {
            FiveAdCallbackHelper.handleImpression(this, fiveAdInterstitial);
            log("onImpression");
            notifyShowAd();
        }

        // A close is reported right after the error so the caller's flow ends the same way as a
        // normal dismissal.
        @Override
        public void onViewError(@NonNull FiveAdInterstitial fiveAdInterstitial, @NonNull FiveAdErrorCode fiveAdErrorCode) {
            log("onViewError: " + fiveAdErrorCode);
            notifyShowAdError(fiveAdErrorCode.value, "展示错误");
            notifyCloseAd();
        }
    };

    private void log(String msg) {
        // Prefixing the platform id tells this adapter's log lines apart when several platforms
        // log at once.
        LogUtil.LogDByDebug(adPlatConfig.platId + TAG + msg);
    }

}
