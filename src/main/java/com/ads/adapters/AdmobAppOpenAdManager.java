/*
 * Loads and shows two AdMob app-open ads from a main-thread singleton: a cold splash and a hot
 * splash, each with its own ad, Context and config. initSplash must run first, because it creates
 * the main-looper Handler and decides from the config which slot the Context fills. A cold request
 * races a Handler timeout, and the shared mSplashBack latch makes sure only the first result
 * reaches the listener. A hot ad is cached after loading, shown only while it is under four hours
 * old, and reloaded through loadHotSplashRunnable after it closes, fails to show or fails to load.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.common.common.CommonEventSender;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.appopen.AppOpenAd;

import java.util.HashMap;

import config.HotSplashAdConfig;
import ads.manager.AdsFacade;
import ad.policy.LogUtil;
import ad.policy.NetTaskManager;

public class AdmobAppOpenAdManager {

    private static String TAG = "AdmobAppOpenAdManager ";

    /**
     * Seconds before a cold request is treated as failed. setRequestOutTime caps it at
     * SPLASH_MAX_REQUEST_TIME, and startTimeOut multiplies it by 1000, so the default gives a 3000
     * ms delay.
     */
    private int mRequestOutTime = 3;//默认3秒超时

    /**
     * Latch meaning the current cold request is settled: it loaded, failed, timed out, or was
     * ended by setrequestTimeOut. startTimeOut resets it, and then the timeout runnable or a load
     * callback sets it, whichever runs first.
     */
    private boolean mSplashBack = false;

    /**
     * Created on the main looper in initSplash and null before that, so every timeout and retry
     * post is skipped until initSplash has run.
     */
    private Handler mHandler;

    /**
     * Cast to Activity when a request is made or an ad is shown, so the contexts held here are
     * expected to be Activities.
     */
    private Context mSplashContext;
    private Context mHotSplashContext;

    /**
     * Null until loadHotSplash sets it, and loadHotSplashAd does nothing while it is null.
     */
    private String mHotSplashPid;

    // 开屏广告对象
    private AppOpenAd mAppOpenAd;

    /**
     * Cached hot ad. loadHotSplashRunnable clears it before reloading, so a stale ad cannot be
     * shown while a new one loads.
     */
    private AppOpenAd mHotAppOpenAd;

    private static final int SPLASH_MAX_REQUEST_TIME = 8;

    // 广告请求对象
    private AdRequest mAdRequest;

    /**
     * Start time of the cold request in epoch milliseconds. Each ads_admob_splash_time event
     * subtracts it from the current time to report elapsed milliseconds.
     */
    private long mTime;

    /**
     * One listener serves both slots; callers tell cold from hot by the config argument
     * (mSplashConfig or mHotSplashConfig).
     */
    public interface SplashListener {
        /**
         * Called when an ad request starts.
         */
        void onAdLoad(HotSplashAdConfig hotSplashAdConfig, AppOpenAd appOpenAd);


        /**
         * Reasons passed here include the timeout marker "splash_time_out" and fixed messages for
         * a failed load or a missing network.
         */
        void onReceiveAdFailed(HotSplashAdConfig hotSplashAdConfig, String reason);

        void onReceiveAdSuccess(HotSplashAdConfig hotSplashAdConfig, AppOpenAd appOpenAd);

        void onClickAd(HotSplashAdConfig hotSplashAdConfig);

        /**
         * Called after Ad Data 显示
         */
        void onShowAd(HotSplashAdConfig hotSplashAdConfig);

        /**
         * Also called when showing fails, so the caller gets a close in either case.
         */
        void onCloseAd(HotSplashAdConfig hotSplashAdConfig);
    }

    //收益回调接口
    public interface RevenueListener {
        /**
         * Wired only to the hot ad, with the adapter class name read from that ad's ResponseInfo.
         */
        void onPaidEvent(AdValue value, String mediationAdapterClassName);
    }

    private SplashListener mAppOpenSplashListener;
    private RevenueListener mRevenueListener;

    // 开屏的配置对象
    public HotSplashAdConfig mSplashConfig;

    // 热开屏广告配置参数
    public HotSplashAdConfig mHotSplashConfig;

    /**
     * Reload step for the hot slot. It is posted right away after a dismissal or a failed show,
     * and 60000 ms later after a failed load or a show with nothing cached.
     */
    private Runnable loadHotSplashRunnable = new Runnable() {
        @Override
        public void run() {
            log("loadHotSplash loadAppOpenAdRunnable run");
            mHotAppOpenAd = null;
            loadHotSplashAd();
        }
    };

    /**
     * Loads go through NetTaskManager's time task keyed by toString(), so the actual
     * AppOpenAd.load runs only when that task fires, and only if the pid and hot context are still
     * set then.
     */
    private void loadHotSplashAd() {
        if (mHotSplashPid == null) {
            return;
        }
        NetTaskManager.getInstance().addTimeTask(toString(), new NetTaskManager.TimeTask() {//网络定时任务回调
            @Override
            public void taskTimeDown() {
                LogUtil.LogDByDebug("net controller time down : " + AdmobAppOpenAdManager.this.toString());
                // A finishing or destroyed Activity is dropped first, so the null check below
                // stops the load instead of passing a dead Activity to the SDK.
                releaseDestroyedHotSplashContext();
                if (mHotSplashPid != null && mHotSplashContext != null) {
                    if (mAppOpenSplashListener != null) {
                        // When this path starts from loadHotSplashRunnable, mHotAppOpenAd was just
                        // set to null, so listeners receive null here.
                        mAppOpenSplashListener.onAdLoad(mHotSplashConfig, mHotAppOpenAd);
                    }
                    AppOpenAd.load(mHotSplashContext, mHotSplashPid, mAdRequest, HotSplashloadCallback);
                }
            }
        });
    }


    /**
     * 4 * 60 * 60 * 1000 = 14,400,000 ms, which fits in an int.
     */
    private static final int FOUR_HOUR_TIME = 4 * 60 * 60 * 1000;//热开屏广告缓存有效时长

    // 开屏广告加载监听器
    public AppOpenAd.AppOpenAdLoadCallback splashLoadCallback = new AppOpenAd.AppOpenAdLoadCallback() {
        @Override
        public void onAdLoaded(final AppOpenAd appOpenAd) {
            long stopTime = System.currentTimeMillis() - mTime;
            log("loadSplash onAppOpenAdLoaded time : " + stopTime);

            HashMap<String, Object> map1 = new HashMap<>();
            map1.put("type", "loaded");
            map1.put("value", stopTime);
            // This "loaded" event is sent before the latch check, so load time is recorded even
            // for ads that arrive after the timeout.
            CommonEventSender.onNewEvent("ads_admob_splash_time", map1);
            // After a timeout the ad is dropped and never stored, and the Context is released
            // because no cold show will follow.
            if (mSplashBack) {//超时了，广告返回不显示
                mSplashContext = null;
                return;
            }
            // Claims the latch so a pending timeout runnable finds it set and stays silent.
            mSplashBack = true;
            mAppOpenAd = appOpenAd;
            if (mAppOpenSplashListener != null) {
                mAppOpenSplashListener.onReceiveAdSuccess(mSplashConfig, mAppOpenAd);
            }
            log("loadSplash 开屏 成功 ");

            log("loadSplash onAppOpenAdLoaded appOpenAd : " + appOpenAd);
            appOpenAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdClicked() {
                    log("loadSplash onAdClicked");
                    if (mAppOpenSplashListener != null) {
                        mAppOpenSplashListener.onClickAd(mSplashConfig);
                    }
                }

                @Override
                public void onAdDismissedFullScreenContent() {
                    log("loadSplash onAdDismissed");
                    // Clearing both the Context and the ad makes a later showSplash do nothing
                    // until a new initSplash and load.
                    mSplashContext = null;
                    if (mAppOpenSplashListener != null) {
                        mAppOpenSplashListener.onCloseAd(mSplashConfig);
                    }
                    mAppOpenAd = null;
                }

                @Override
                public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                    long stopTime = System.currentTimeMillis() - mTime;
                    log("loadSplash nAdFailedToShow adError : " + adError);
                    mSplashContext = null;
                    if (mAppOpenSplashListener != null) {
                        mAppOpenSplashListener.onCloseAd(mSplashConfig);
                    }
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("type", "showfail");
                    map.put("value", stopTime);
                    CommonEventSender.onNewEvent("ads_admob_splash_time", map);
                }

                @Override
                public void onAdImpression() {
                    log("loadSplash onAdImpression");
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    long stopTime = System.currentTimeMillis() - mTime;
                    log("loadSplash onAdShowed");
                    if (mAppOpenSplashListener != null) {
                        mAppOpenSplashListener.onShowAd(mSplashConfig);
                    }
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("type", "show");
                    map.put("value", stopTime);
                    CommonEventSender.onNewEvent("ads_admob_splash_time", map);
                }
            });

            // map1 is reused: its "loaded" entries are overwritten, and a second event with the
            // same elapsed time is sent after the content callback is attached.
            map1.put("type", "showad");
            map1.put("value", stopTime);
            CommonEventSender.onNewEvent("ads_admob_splash_time", map1);
        }

        @Override
        public void onAdFailedToLoad(LoadAdError loadAdError) {
            long stopTime = System.currentTimeMillis() - mTime;
            log("loadSplash onAppOpenAdFailedToLoad time : " + stopTime);
            log("loadSplash onAppOpenAdFailedToLoad loadAdError : " + loadAdError);
            // The Context is released whether or not the timeout already fired, but failure is
            // reported and recorded only if this callback settles the latch first.
            mSplashContext = null;
            if (mSplashBack) {//超时了，广告返回不显示
                return;
            }
            mSplashBack = true;
            if (mAppOpenSplashListener != null) {
                mAppOpenSplashListener.onReceiveAdFailed(mSplashConfig, "onAppOpenAdLoaded 请求开屏失败");
            }

            HashMap<String, Object> map = new HashMap<>();
            map.put("type", "failed");
            map.put("value", stopTime);
            CommonEventSender.onNewEvent("ads_admob_splash_time", map);
        }
    };

    // 热开屏广告加载监听器
    public AppOpenAd.AppOpenAdLoadCallback HotSplashloadCallback = new AppOpenAd.AppOpenAdLoadCallback() {
        @Override
        public void onAdLoaded(final AppOpenAd appOpenAd) {
            log("loadHotSplash onAdLoaded ");
            // Starts the four-hour freshness window that showHotSplash checks.
            mHotSplashLoadedTime = System.currentTimeMillis();
            mHotAppOpenAd = appOpenAd;
            mHotAppOpenAd.setOnPaidEventListener(new OnPaidEventListener() {
                @Override
                public void onPaidEvent(@NonNull AdValue adValue) {
                    log("mHotAppOpenAd onPaidEvent ");
                    if (mRevenueListener != null) {
                        // ResponseInfo is read from the loaded ad each time a paid event fires,
                        // not when the ad loads.
                        ResponseInfo responseInfo = appOpenAd.getResponseInfo();
                        String adapterClassName = responseInfo.getMediationAdapterClassName();
                        mRevenueListener.onPaidEvent(adValue, adapterClassName);
                    }
                }
            });
            // The shared callback triggers the next reload once this ad closes or fails to show.
            mHotAppOpenAd.setFullScreenContentCallback(fullScreenContentCallback);
            if (mAppOpenSplashListener != null) {
                mAppOpenSplashListener.onReceiveAdSuccess(mHotSplashConfig, appOpenAd);
            }
        }

        @Override
        public void onAdFailedToLoad(LoadAdError loadAdError) {
            log("loadHotSplash onAdFailedToLoad  : " + loadAdError);
            if (mHandler != null) {
                // Removing the runnable first keeps at most one pending retry. For example, two
                // failures in a row still produce a single reload 60 seconds after the later one.
                mHandler.removeCallbacks(loadHotSplashRunnable);
                mHandler.postDelayed(loadHotSplashRunnable, 60000);
            }
            if (mAppOpenSplashListener != null) {
                mAppOpenSplashListener.onReceiveAdFailed(mHotSplashConfig, "onAppOpenAdLoaded 请求热开屏失败");
            }
        }
    };

    public FullScreenContentCallback fullScreenContentCallback = new FullScreenContentCallback() {

        @Override
        public void onAdClicked() {
            log("loadHotSplash onAdClicked");
            if (mAppOpenSplashListener != null) {
                mAppOpenSplashListener.onClickAd(mHotSplashConfig);
            }
        }

        @Override
        public void onAdDismissedFullScreenContent() {
            log("loadHotSplash onAdDismissed");
            if (mHandler != null) {
                mHandler.removeCallbacks(loadHotSplashRunnable);
                // Posted with no delay, so a fresh hot ad starts loading right after the current
                // one is used.
                mHandler.post(loadHotSplashRunnable);
            }
            if (mAppOpenSplashListener != null) {
                mAppOpenSplashListener.onCloseAd(mHotSplashConfig);
            }
        }

        @Override
        public void onAdFailedToShowFullScreenContent(AdError adError) {
            log("loadHotSplash onAdFailedToShow");
            if (mHandler != null) {
                mHandler.removeCallbacks(loadHotSplashRunnable);
                mHandler.post(loadHotSplashRunnable);
            }
            if (mAppOpenSplashListener != null) {
                mAppOpenSplashListener.onCloseAd(mHotSplashConfig);
            }
        }

        @Override
        public void onAdShowedFullScreenContent() {
            log("loadHotSplash onAdShowed");
            if (mAppOpenSplashListener != null) {
                mAppOpenSplashListener.onShowAd(mHotSplashConfig);
            }
        }
    };

    /**
     * Zero until the first hot load. The null check on mHotAppOpenAd in showHotSplash already
     * rejects that case.
     */
    private long mHotSplashLoadedTime = 0;

    public static AdmobAppOpenAdManager instance;

    /**
     * Double-checked lazy creation; the lock is taken only while no instance exists yet.
     */
    public static AdmobAppOpenAdManager getInstance() {
        if (instance == null) {

            synchronized (AdmobAppOpenAdManager.class) {
                if (instance == null) {
                    instance = new AdmobAppOpenAdManager();
                }
            }
        }
        return instance;
    }

    /**
     * Replaces any earlier listener; only one is held, and it is used for both the cold and the
     * hot slot.
     */
    public void setAdListener(SplashListener splashListener) {
        mAppOpenSplashListener = splashListener;
    }

    public void setRevenueListener(RevenueListener listener) {
        mRevenueListener = listener;
    }

    /**
     * 设置请求的 AdRequest。
     *
     * @param adRequest 由调用者构建的 AdRequest 实例。
     */
    public void setRequest(AdRequest adRequest) {
        this.mAdRequest = adRequest;
    }

    private void log(String msg) {
        LogUtil.LogDByDebug(TAG + msg);
    }

    /**
     * Only an Activity that is finishing or destroyed is released; other Context types are kept as
     * they are.
     */
    private void releaseDestroyedHotSplashContext() {
        if (mHotSplashContext instanceof Activity
                && (((Activity) mHotSplashContext).isFinishing() || ((Activity) mHotSplashContext).isDestroyed())) {
            mHotSplashContext = null;
        }
    }

    /**
     * Resets the latch and schedules the timeout check after mRequestOutTime seconds. If the
     * Handler does not exist yet, no timeout is armed, and only the load callbacks can settle the
     * request.
     */
    private void startTimeOut() {
        log("startTimeOut RequestOutTime: " + mRequestOutTime);
        mSplashBack = false;
        if (mHandler != null) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!mSplashBack) {
                        mSplashBack = true;
                        log("request time out");
                        HashMap<String, Object> map = new HashMap<>();
                        map.put("type", "request");
                        map.put("value", System.currentTimeMillis() - mTime);
                        CommonEventSender.onNewEvent("ads_admob_splash_time", map);
                        if (mSplashConfig != null) {
                            if (mAppOpenSplashListener != null) {
                                mAppOpenSplashListener.onReceiveAdFailed(mSplashConfig, "splash_time_out");
                            }
                        }
                    }
                }
            }, mRequestOutTime * 1000);
        }
    }

    /**
     * Removing every pending callback also cancels an armed cold timeout and any queued hot
     * reload. Because of this, calling initSplash again restarts both flows from a clean state. A
     * config with hotsplash equal to 1 fills the hot slot; any other value fills the cold slot.
     */
    public void initSplash(Context context, HotSplashAdConfig splashAdConfig) {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mSplashBack = false;
        } else {
            mHandler = new Handler(Looper.getMainLooper());
        }
        if (splashAdConfig.hotsplash == 1) {
            mHotSplashContext = context;
            mHotSplashConfig = splashAdConfig;
        } else {
            mSplashContext = context;
            mSplashConfig = splashAdConfig;
        }
    }

    /**
     * Returns without loading if there is no usable Activity. If no hot config was set, it uses
     * the one AdsFacade returns and gives up when that is null too.
     */
    public void loadHotSplash(String hotSplashPid) {
        log("loadHotSplash ");
        if (mHotSplashContext == null || ((Activity) mHotSplashContext).isFinishing()) {
            return;
        }
        if (mHotSplashConfig == null) {
            mHotSplashConfig = AdsFacade.getInstance().getSplashConfig(2, 1);
            log("loadHotSplash mHotSplashConfig: " + mHotSplashConfig);
            if (mHotSplashConfig == null) {
                return;
            }
        }
        mHotSplashPid = hotSplashPid;
        loadHotSplashAd();
    }

    /**
     * 加载开屏。
     *
     * @param pid 广告单元ID。
     * @return 如果发起请求则返回 true，否则返回 false。
     */
    public boolean loadSplash(String pid) {
        log("loadSplash start ");
        // Returns false, and does not notify the listener, when the Activity is gone, no config is
        // set, or the pid is empty.
        if (mSplashContext == null || ((Activity) mSplashContext).isFinishing()) {
            return false;
        }

        if (mSplashConfig == null || TextUtils.isEmpty(pid)) {
            return false;
        }

        // With no network, the listener is told about the failure and false is returned, so
        // callers should not expect a later callback.
        if (NetTaskManager.getInstance().isStopRequestWithNoNet()) {
            if (mSplashConfig != null) {
                if (mAppOpenSplashListener != null) {
                    mAppOpenSplashListener.onReceiveAdFailed(mSplashConfig, "无网 request fail");
                }
            }

            return false;

        } else {
            mAppOpenSplashListener.onAdLoad(mSplashConfig, mAppOpenAd);

            // The timeout is armed before the SDK call, so a request that never calls back still
            // ends by the timeout (given a Handler).
            startTimeOut();
            mTime = System.currentTimeMillis();

            log("loadSplash AppOpenAd.load ");

            AppOpenAd.load(mSplashContext, pid, mAdRequest, splashLoadCallback);
        }
        return true;
    }

    /**
     * Does nothing unless a cold ad has loaded and its Context is an Activity.
     */
    public void showSplash() {
        if (mAppOpenAd != null && mSplashContext instanceof Activity) {
            mAppOpenAd.show((Activity) mSplashContext);
        }
    }

    /**
     * Example: 10 becomes 8 and 5 stays 5. Only the upper bound is enforced.
     */
    public void setRequestOutTime(int outtime) {
        if (outtime > SPLASH_MAX_REQUEST_TIME) {
            mRequestOutTime = SPLASH_MAX_REQUEST_TIME;
        } else {
            mRequestOutTime = outtime;
        }
    }

    /**
     * Setting the latch makes any later cold load result get dropped and makes a pending timeout
     * runnable do nothing.
     */
    public void setrequestTimeOut() {
        mSplashBack = true;
    }

    /**
     * Example: an ad loaded at time t and shown at t + 3 h gives 10,800,000 ms, which is within
     * 14,400,000 ms, so it is shown. At t + 5 h it is refused and a reload is queued for 60
     * seconds later, while the old ad stays in mHotAppOpenAd until that reload runs.
     */
    public boolean showHotSplash() {
        log("showHotSplash ");
        releaseDestroyedHotSplashContext();
        if (mHotSplashContext != null &&
                mHotAppOpenAd != null &&
                System.currentTimeMillis() - mHotSplashLoadedTime <= FOUR_HOUR_TIME) {
            mHotAppOpenAd.show((Activity) mHotSplashContext);
            return true;
        } else {
            log("未缓存到广告");
            if (mHandler != null) {
                mHandler.removeCallbacks(loadHotSplashRunnable);
                mHandler.postDelayed(loadHotSplashRunnable, 60000);
            }
            return false;
        }
    }
}
