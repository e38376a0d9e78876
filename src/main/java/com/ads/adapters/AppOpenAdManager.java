/*
 * Manages one AppLovin MAX app-open ad for two flows: a cold splash that is loaded once under a
 * timeout, and a hot splash that keeps reloading itself after each show or failure. Callers first
 * pass an Activity context to initSplash, then use loadSplash/showSplash or
 * loadHotSplash/showHotSplash, and SDK events reach the single AppOpenSplashListener set through
 * setAdListener. Both flows share mContext, mAppOpenAd, mLoadCallBackFlag and one main-thread
 * Handler, so the most recent loadAd call decides which relay listener receives events. The hot
 * flow lays a full-screen view over the screen while its ad shows. On close or display failure it
 * queues a reload through NetTaskManager, and a load failure reschedules one 60 seconds later.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdReviewListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAppOpenAd;

import utils.FullScreenViewUtil;
import ad.policy.LogUtil;
import ad.policy.NetTaskManager;

public class AppOpenAdManager {

    private static final String TAG = "MaxAppOpenAdManager ";
    /**
     * Upper bound, in seconds, that setRequestOutTime applies to the cold-splash timeout.
     */
    private static final int SPLASH_MAX_REQUEST_TIME = 8;

    /**
     * volatile so that the double-checked locking in getInstance never hands out a partly
     * constructed instance.
     */
    private static volatile AppOpenAdManager instance;

    private Context mContext;
    private MaxAppOpenAd mAppOpenAd;
    private AppOpenSplashListener mAppOpenSplashListener;
    private Handler mHandler;
    private FullScreenViewUtil fullScreenViewUtil = null;
    /**
     * Seconds to wait before startTimeOutListener reports a cold-splash timeout; it is converted
     * to milliseconds when the runnable is posted.
     */
    private int mRequestOutTime = 3;//请求超时时间 默认3s
    /**
     * True once a cold-splash load outcome (loaded, failed or timed out) has been reported, so
     * only the first of these reaches the listener; initSplash, startTimeOutListener and
     * loadHotSplashRunnable reset it.
     */
    private boolean mLoadCallBackFlag;
    /**
     * Lets closeSplash run once per hot show, even if the SDK's onAdHidden and a touch on the
     * overlay both arrive.
     */
    private boolean isHotSplashClose;//热开屏是否已经关闭了
    /**
     * Placement id reused by every hot-splash reload; while it is null, queued reload tasks do
     * nothing.
     */
    private String mHotSplashPid;

    public interface AppOpenSplashListener {
        /**
         * Called when a MaxAd is loaded.
         *
         * @param ad MaxAd
         */
        void onAdLoaded(MaxAd ad);

        /**
         * Called when a MaxAd fails to load or the request times out.
         *
         * @param adUnitId    AppLovin AdUnit identifier
         * @param errorCode   int
         * @param errorMessage String
         */
        void onAdLoadFailed(String adUnitId, int errorCode, String errorMessage);

        /**
         * Called when a MaxAd fails to display.
         *
         * @param ad          MaxAd
         * @param errorCode   int
         * @param errorMessage String
         */
        void onAdDisplayFailed(MaxAd ad, int errorCode, String errorMessage);

        /**
         * Called when a MaxAd is displayed.
         *
         * @param ad MaxAd
         */
        void onAdDisplayed(MaxAd ad);

        /**
         * Called when a MaxAd is hidden.
         *
         * @param ad MaxAd
         */
        void onAdHidden(MaxAd ad);

        /**
         * Called when a MaxAd is clicked.
         *
         * @param ad MaxAd
         */
        void onAdClicked(MaxAd ad);
    }

    public interface AdReviewListener {
        void onCreativeIdGenerated(String creativeId, MaxAd ad);
    }

    public interface RevenueListener {
        void onAdRevenuePaid(MaxAd ad);
    }

    private AppOpenAdManager() {

    }

    /**
     * Queues a hot-splash reload on NetTaskManager under this instance's toString key. It is
     * posted right after a close or display failure, and 60 seconds after a load failure or a show
     * attempt that found no ready ad.
     */
    private Runnable loadHotSplashRunnable = new Runnable() {
        @Override
        public void run() {
            log("loadHotSplash loadAppOpenAdRunnable run");
            mLoadCallBackFlag = false;
            NetTaskManager.getInstance().addTimeTask(AppOpenAdManager.this.toString(), new NetTaskManager.TimeTask() {
                @Override
                public void taskTimeDown() {
                    // Re-checked when the timer fires, because the Activity may have finished
                    // since the task was queued; the cast requires mContext to be an Activity.
                    if (mContext == null || ((Activity) mContext).isFinishing()) {
                        return;
                    }
                    if (mHotSplashPid == null) {
                        return;
                    }
                    LogUtil.LogDByDebug("net controller time down : " + AppOpenAdManager.this.toString());
                    loadAd(mHotSplashPid, HotSplashAdListener);
                }
            });
        }
    };

    public static AppOpenAdManager getInstance() {
        if (instance == null) {
            synchronized (AppOpenAdManager.class) {
                if (instance == null) {
                    instance = new AppOpenAdManager();
                }
            }
        }
        return instance;
    }

    /**
     * Relays cold-splash events. Load outcomes pass through mLoadCallBackFlag so that a result
     * arriving after the timeout is dropped, and terminal events clear mContext so that loadSplash
     * returns false until initSplash supplies a context again.
     */
    private MaxAdListener SplashAdListener = new MaxAdListener() {
        @Override
        public void onAdLoaded(MaxAd ad) {
            log("Splash onAdLoaded ");
            // Example: with the default 3 s timeout, a load finishing at 4 s finds the flag
            // already set by the timeout runnable and takes the else branch, so the listener never
            // hears of it.
            if (!mLoadCallBackFlag) {
                mLoadCallBackFlag = true;
                if (mAppOpenSplashListener != null) {
                    mAppOpenSplashListener.onAdLoaded(ad);
                }
            } else {//超时之后 mContext=null
                mContext = null;
            }
        }

        @Override
        public void onAdLoadFailed(String adUnitId, MaxError error) {
            log("Splash onAdLoadFailed errorCode: " + error.getCode() + "errorMsg: " + error.getMessage());
            // Cleared before the flag check, so even a failure reported after the timeout leaves
            // the manager without a context.
            mContext = null;
            if (!mLoadCallBackFlag) {
                mLoadCallBackFlag = true;
                if (mAppOpenSplashListener != null) {
                    mAppOpenSplashListener.onAdLoadFailed(adUnitId, error.getCode(), error.getMessage());
                }
            }
        }

        @Override
        public void onAdDisplayFailed(MaxAd ad, MaxError error) {
            log("Splash onAdDisplayFailed ");
            mContext = null;
            if (mAppOpenSplashListener != null) {
                mAppOpenSplashListener.onAdDisplayFailed(ad, error.getCode(), error.getMessage());
            }
        }

        @Override
        public void onAdDisplayed(MaxAd ad) {
            log("Splash onAdDisplayed ");
            if (mAppOpenSplashListener != null) {
                mAppOpenSplashListener.onAdDisplayed(ad);
            }
        }

        @Override
        public void onAdHidden(MaxAd ad) {
            log("Splash onAdHidden ");
            mContext = null;
            if (mAppOpenSplashListener != null) {
                mAppOpenSplashListener.onAdHidden(ad);
            }
        }

        @Override
        public void onAdClicked(MaxAd ad) {
            log("Splash onAdClicked ");
            if (mAppOpenSplashListener != null) {
                mAppOpenSplashListener.onAdClicked(ad);
            }
        }
    };

    /**
     * Relays hot-splash events without consulting mLoadCallBackFlag, and keeps the ad cycling: a
     * load failure retries after 60 s, while a display failure or a hide reloads at once.
     */
    private MaxAdListener HotSplashAdListener = new MaxAdListener() {

        @Override
        public void onAdLoaded(MaxAd ad) {
            log("HotSplash onAdLoaded ");
            if (mAppOpenSplashListener != null) {
                mAppOpenSplashListener.onAdLoaded(ad);
            }

        }

        @Override
        public void onAdLoadFailed(String adUnitId, MaxError error) {
            log("HotSplash onAdLoadFailed errorCode: " + error.getCode() + "errorMsg: " + error.getMessage());
            if (mHandler != null) {
                // Removing before posting keeps at most one reload pending on the handler.
                mHandler.removeCallbacks(loadHotSplashRunnable);
                mHandler.postDelayed(loadHotSplashRunnable, 60 * 1000);
            }
            if (mAppOpenSplashListener != null) {
                mAppOpenSplashListener.onAdLoadFailed(adUnitId, error.getCode(), error.getMessage());
            }
        }

        @Override
        public void onAdDisplayFailed(MaxAd ad, MaxError error) {
            log("HotSplash onAdDisplayFailed ");
            // The overlay was added before showAd, so it must come down when the ad cannot
            // display.
            removeFullScreenView();
            if (mHandler != null) {
                mHandler.removeCallbacks(loadHotSplashRunnable);
                mHandler.post(loadHotSplashRunnable);
            }
            if (mAppOpenSplashListener != null) {
                mAppOpenSplashListener.onAdDisplayFailed(ad, error.getCode(), error.getMessage());
            }
        }

        @Override
        public void onAdDisplayed(MaxAd ad) {
            log("HotSplash onAdDisplayed ");
            if (mAppOpenSplashListener != null) {
                mAppOpenSplashListener.onAdDisplayed(ad);
            }
        }

        @Override
        public void onAdHidden(MaxAd ad) {
            log("HotSplash onAdHidden ");
            // Delegates to closeSplash, which removes the overlay, queues the next load and
            // reports onAdHidden only once.
            closeSplash(ad);
        }

        @Override
        public void onAdClicked(MaxAd ad) {
            log("HotSplash onAdClicked ");
            if (mAppOpenSplashListener != null) {
                mAppOpenSplashListener.onAdClicked(ad);
            }
        }
    };

    /**
     * Builds a new MaxAppOpenAd on each call and replaces mAppOpenAd, so readiness checks and
     * shows always use the latest request. The listener passed in decides whether events follow
     * the cold or the hot rules. Revenue and review callbacks are forwarded to whichever listeners
     * are set when they fire.
     */
    private void loadAd(String adplatid, MaxAdListener adListener) {
        log("loadAd");
        mAppOpenAd = new MaxAppOpenAd(adplatid, mContext);
        mAppOpenAd.setListener(adListener);

        mAppOpenAd.setRevenueListener(adRevenueListener);
        mAppOpenAd.setAdReviewListener(new MaxAdReviewListener() {
            @Override
            public void onCreativeIdGenerated(@NonNull String creativeId, @NonNull MaxAd ad) {
                if (adViewListener != null){
                    adViewListener.onCreativeIdGenerated(creativeId,ad);
                }
            }
        });
        mAppOpenAd.loadAd();
    }

    private AdReviewListener adViewListener;
    private RevenueListener mRevenueListener;

    public MaxAdRevenueListener adRevenueListener = new MaxAdRevenueListener() {
        @Override
        public void onAdRevenuePaid(MaxAd ad) {
            log("onAdRevenuePaid ");
            if (mRevenueListener != null){
                mRevenueListener.onAdRevenuePaid(ad);
            }
        }
    };

    public void setAdReviewListener(AdReviewListener adViewListener) {
        this.adViewListener = adViewListener;
    }
    public void setRevenueListener(RevenueListener revenueListener) {
        this.mRevenueListener = revenueListener;
    }

    /**
     * False before any loadAd, and false while the SDK from AdSdkRegistry is not yet initialized,
     * even if an ad exists.
     */
    private boolean adIsReady() {
        if (AdSdkRegistry.getInstance().getApplovinSdk(mContext).isInitialized()) {
            if (mAppOpenAd != null) {
                return mAppOpenAd.isReady();
            }
        }
        return false;
    }

    //initSplash before loadSplash
    public void initSplash(Context ctx) {
        log("init splash");
        // On a repeat call this drops every pending runnable, including timeouts and hot reloads.
        // On the first call it creates a main-looper Handler, so timeouts and reloads run on the
        // UI thread.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mLoadCallBackFlag = false;
        } else {
            mHandler = new Handler(Looper.getMainLooper());
        }
        mContext = ctx;
        // Dropped so that the next overlay helper is built for the new context.
        fullScreenViewUtil = null;
    }

    /*
            pid:max splash pid  超时时间 ，超时后 回调 onAdLoadFailed
        */
    public boolean loadSplash(String pid) {
        if (mContext == null || ((Activity) mContext).isFinishing()) {
            return false;
        }
        if (TextUtils.isEmpty(pid)) {
            return false;
        }
        log("load Splash");
        // With no network, failure is reported at once with code 0 and no timeout is started.
        if (NetTaskManager.getInstance().isStopRequestWithNoNet()) {
            if (mAppOpenSplashListener != null) {
                mAppOpenSplashListener.onAdLoadFailed(pid, 0, "无网请求失败");
            }
            return false;
        }
        // The timeout is armed before the request so that it also covers an SDK that never calls
        // back.
        startTimeOutListener();
        loadAd(pid, SplashAdListener);
        return true;
    }

    public void showSplash() {
        showSplashAdIfReady();
    }

    public void loadHotSplash(String pid) {
        log("loadHotSplash");
        if (mContext == null || ((Activity) mContext).isFinishing()) {
            return;
        }
        // Stored before the null check, so passing null also stops reload tasks that are already
        // queued.
        mHotSplashPid = pid;
        if (pid == null) {
            return;
        }
        // The load is deferred to NetTaskManager's timer instead of being issued directly; it
        // shares its key and checks with loadHotSplashRunnable.
        NetTaskManager.getInstance().addTimeTask(this.toString(), new NetTaskManager.TimeTask() {
            @Override
            public void taskTimeDown() {
                if (mContext == null || ((Activity) mContext).isFinishing()) {
                    return;
                }
                if (mHotSplashPid == null) {
                    return;
                }
                LogUtil.LogDByDebug("net controller time down : " + AppOpenAdManager.this.toString());
                loadAd(mHotSplashPid, HotSplashAdListener);
            }
        });
    }

    /**
     * Returns true only when a context is set and the ad was ready; otherwise a reload is
     * scheduled for 60 s later.
     */
    public boolean showHotSplash() {
        log("showHotSplash ");
        if (mContext != null) {
            if (showHotSplashAdIfReady()) {
                return true;
            }
        }
        if (mHandler != null) {
            mHandler.removeCallbacks(loadHotSplashRunnable);
            mHandler.postDelayed(loadHotSplashRunnable, 60 * 1000);
        }
        return false;
    }

    public void setAdListener(AppOpenSplashListener adListener) {
        mAppOpenSplashListener = adListener;
    }

    /**
     * Marks the cold-splash outcome as already reported, so the pending timeout and any later load
     * result are suppressed.
     */
    public void setLoadTimeOut() {
        mLoadCallBackFlag = true;
    }

    /*
            广告请求超时监听（可选）
            requestOutTime 请求超时时间 ，单位秒 最大8秒; 默认3s
        */
    public void setRequestOutTime(int requestOutTime) {
        // Example: 10 becomes 8 and 5 stays 5; values below 1 are not raised, so 0 lets the
        // timeout run on the handler's next turn.
        if (requestOutTime > SPLASH_MAX_REQUEST_TIME) {
            mRequestOutTime = SPLASH_MAX_REQUEST_TIME;
        } else {
            mRequestOutTime = requestOutTime;
        }
    }

    private boolean showSplashAdIfReady() {
        if (adIsReady()) {
            log("splash start show");
            mAppOpenAd.showAd();
            return true;
        }
        log("splash is not ready");
        return false;
    }

    /**
     * The overlay is added on the UI thread while showAd is called directly. isHotSplashClose is
     * reset so that closeSplash works again for this show, and a touch on the overlay closes
     * through closeSplash(null), so the listener may receive a null ad.
     */
    private boolean showHotSplashAdIfReady() {
        if (adIsReady()) {
            log("hot splash start show");
            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    isHotSplashClose = false;
                    getFullScreenView().addFullScreenView(new FullScreenViewUtil.OnTouchCloseAdListener() {
                        @Override
                        public void onTouchCloseAd() {
                            log("splash onTouchCloseAd");
                            closeSplash(null);
                        }
                    });
                }
            });
            mAppOpenAd.showAd();
            return true;
        }
        log("splash is not ready");
        return false;
    }

    /**
     * Later calls for the same show return early, so the reload and onAdHidden happen once per
     * show.
     */
    private void closeSplash(MaxAd ad) {
        if (isHotSplashClose) {
            return;
        }
        isHotSplashClose = true;
        removeFullScreenView();
        if (mHandler != null) {
            mHandler.removeCallbacks(loadHotSplashRunnable);
            mHandler.post(loadHotSplashRunnable);
        }
        if (mAppOpenSplashListener != null) {
            mAppOpenSplashListener.onAdHidden(ad);
        }
    }

    /**
     * Created lazily with the current context and reused until initSplash is called again.
     */
    private FullScreenViewUtil getFullScreenView() {
        if (fullScreenViewUtil == null) {
            fullScreenViewUtil = new FullScreenViewUtil(mContext);
        }
        return fullScreenViewUtil;
    }

    private void removeFullScreenView() {
        if (fullScreenViewUtil != null) {
            fullScreenViewUtil.removeFullScreenView();
        }
    }

    // logging is disabled
    private void log(String msg) {
    }

    /**
     * Posts one timeout runnable. If no outcome has been recorded when it runs, the listener gets
     * onAdLoadFailed with a null unit id and code 1. Without a Handler, meaning initSplash was
     * never called, no timeout is armed.
     */
    private void startTimeOutListener() {
        log("startTimeOutDetection RequestOutTime: " + mRequestOutTime);
        mLoadCallBackFlag = false;
        if (mHandler != null) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!mLoadCallBackFlag) {
                        mLoadCallBackFlag = true;
                        log("request time out");
                        if (mAppOpenSplashListener != null) {
                            mAppOpenSplashListener.onAdLoadFailed(null, 1, "splash request timeout");
                        }
                    }
                }
            }, mRequestOutTime * 1000);
        }
    }

}
