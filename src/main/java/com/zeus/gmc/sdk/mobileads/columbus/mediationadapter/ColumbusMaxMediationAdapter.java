/*
 * Connects an external ad SDK, called Columbus in its own log messages, to AppLovin MAX mediation
 * for interstitial, rewarded, banner/MREC/leaderboard and app-open formats. MAX calls initialize
 * once per process, then load and show methods with a placement id. Load methods create or reuse
 * an SDK ad object per placement id, keep it in a per-format map, and attach a listener adapter.
 * That adapter turns SDK callbacks into MAX listener calls and MaxReportManager reports. Show
 * methods look the ad up by the same placement id, so a show only works after a load for that id
 * has created the ad and it reports loaded.
 */
package com.zeus.gmc.sdk.mobileads.columbus.mediationadapter;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.adapter.MaxAdViewAdapter;
import com.applovin.mediation.adapter.MaxAdapter;
import com.applovin.mediation.adapter.MaxAdapterError;
import com.applovin.mediation.adapter.MaxAppOpenAdapter;
import com.applovin.mediation.adapter.MaxInterstitialAdapter;
import com.applovin.mediation.adapter.MaxRewardedAdapter;
import com.applovin.mediation.adapter.listeners.MaxAdViewAdapterListener;
import com.applovin.mediation.adapter.listeners.MaxAppOpenAdapterListener;
import com.applovin.mediation.adapter.listeners.MaxInterstitialAdapterListener;
import com.applovin.mediation.adapter.listeners.MaxRewardedAdapterListener;
import com.applovin.mediation.adapter.parameters.MaxAdapterInitializationParameters;
import com.applovin.mediation.adapter.parameters.MaxAdapterResponseParameters;
import com.applovin.mediation.adapters.MediationAdapterBase;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkUtils;
import com.ads.adapters.ColumbusInitManager;
import com.zeus.gmc.sdk.mobileads.columbus.ad.AdGlobalSdk;
import com.zeus.gmc.sdk.mobileads.columbus.ad.bannerad.AdSize;
import com.zeus.gmc.sdk.mobileads.columbus.ad.bannerad.BannerAdError;
import com.zeus.gmc.sdk.mobileads.columbus.ad.bannerad.BannerAdListener;
import com.zeus.gmc.sdk.mobileads.columbus.ad.bannerad.BannerAdView;
import com.zeus.gmc.sdk.mobileads.columbus.ad.interstitialad.InterstitialAd;
import com.zeus.gmc.sdk.mobileads.columbus.ad.interstitialad.InterstitialAdError;
import com.zeus.gmc.sdk.mobileads.columbus.ad.interstitialad.InterstitialAdListener;
import com.zeus.gmc.sdk.mobileads.columbus.ad.nativead.NativeAdError;
import com.zeus.gmc.sdk.mobileads.columbus.ad.splashad.SplashAd;
import com.zeus.gmc.sdk.mobileads.columbus.ad.splashad.SplashAdError;
import com.zeus.gmc.sdk.mobileads.columbus.ad.splashad.SplashAdListener;
import com.zeus.gmc.sdk.mobileads.columbus.ad.videoads.RewardedVideoAd;
import com.zeus.gmc.sdk.mobileads.columbus.ad.videoads.RewardedVideoAdListener;

import ads.report.MaxReportManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Works as one adapter for four MAX formats; the state kept per placement id lets a show call find
 * what its load call created. Map access is guarded by synchronizing on mRvAds, mIsAds,
 * mAppOpenAds or mBannerAdViews, and each lock also covers its paired listener map.
 */
public class ColumbusMaxMediationAdapter extends MediationAdapterBase implements MaxInterstitialAdapter, MaxRewardedAdapter, MaxAdViewAdapter, MaxAppOpenAdapter {
    private static final String TAG = "ColumbusMaxAdapter";
    // ad cache
    private final Map<String, RewardedVideoAd> mRvAds = new HashMap<>();
    /**
     * Listener adapters are cached per placement id next to the ads, so a reused ad keeps a single
     * listener object whose MAX target is swapped by setListener on each load or show.
     */
    private final Map<String, RvListenerAdapter> mRvListeners = new HashMap<>();
    /**
     * Guarded by the mIsAds lock, as is mIsListeners; destroyInterstitialAds clears both together.
     */
    private final Map<String, InterstitialAd> mIsAds = new HashMap<>();
    private final Map<String, IsListenerAdapter> mIsListeners = new HashMap<>();
    /**
     * Holds one SplashAd per placement id; the timeout passed to the constructor is fixed when the
     * ad is first created for that id.
     */
    private final Map<String, SplashAd> mAppOpenAds = new HashMap<>();
    private final Map<String, AppOpenAdListenerAdapter> mAppOpenListeners = new HashMap<>();
    /**
     * Holds weak references so the adapter does not keep banner views alive; onDestroy destroys
     * only the views that have not yet been collected.
     */
    private final List<WeakReference<BannerAdView>> mBannerAdViews = new ArrayList<>();
    // sdk status
    private static boolean mInitialized;
    /**
     * Static, so once openLog sets it, every adapter instance in the process also writes to
     * Logcat; nothing shown resets it to false.
     */
    private static boolean sIsLogOpen;
    //App Open containers and limits
    private static WeakReference<ViewGroup> sAppOpenAdContainer;
    /**
     * Read only when a SplashAd is first created for a placement id, so changing it later does not
     * affect app-open ads already cached for that id.
     */
    private static long sAppOpenAdDefaultTimeout = 5000L;
    /**
     * Each of the next four fields is overwritten by the latest interstitial or rewarded load. The
     * report calls in the listener adapters and in the show methods read them, so those reports
     * carry the ids of the most recent load of that format, whichever placement id fired the
     * callback.
     */
    private String interPid;
    private String videoPid;
    private String interUnionId;
    private String videoUnionId;
    /**
     * Each flag is reset when an ad of its format is shown. The first onAdClicked then sets it, so
     * MAX hears at most one click per show.
     */
    private boolean isInterClicked =false;
    private boolean isVideoClicked =false;
    /**
     * The AppLovinSdk instance is passed to MediationAdapterBase, which backs the super.log call
     * made through log below.
     */
    public ColumbusMaxMediationAdapter(AppLovinSdk sdk) {
        super(sdk);
        log("ColumbusMaxMediationAdapter created");
    }


    /**
     * Writes to Logcat only after openLog has run. A null message is replaced with the text "null"
     * before it is passed to Log.d.
     */
    private static void adapterLogD(String message) {
        if (sIsLogOpen) {
            if (message == null) {
                message = "null";
            }
            Log.d(TAG, message);
        }
    }
    /**
     * Destroys every cached app-open ad and empties both app-open maps under the mAppOpenAds lock.
     * Any Throwable is swallowed, so onDestroy still moves on to the banner cleanup.
     */
    private void destroyAppOpenAds() {
        synchronized (mAppOpenAds) {
            try {
                Collection<SplashAd> adList = mAppOpenAds.values();
                for (SplashAd ad : adList) {
                    ad.destroy();
                }
                mAppOpenAds.clear();
                mAppOpenListeners.clear();
            } catch (Throwable ignore) {
            }
        }
    }

    /**
     * References whose view was already collected return null and are skipped. The list is then
     * cleared so the weak references do not pile up across destroy cycles.
     */
    private void destroyBanner() {
        synchronized (mBannerAdViews) {
            try {
                for (WeakReference<BannerAdView> bannerAdViewWeakReference : mBannerAdViews) {
                    BannerAdView bannerAdView = bannerAdViewWeakReference.get();
                    if (bannerAdView != null) {
                        bannerAdView.destroy();
                    }
                }
                mBannerAdViews.clear();
            } catch (Throwable ignore) {
            }
        }
    }
    /**
     * Destroys all cached interstitials and clears the ad and listener maps under the mIsAds lock;
     * errors are swallowed so the rest of onDestroy still runs.
     */
    private void destroyInterstitialAds() {
        synchronized (mIsAds) {
            try {
                Collection<InterstitialAd> rvAdList = mIsAds.values();
                for (InterstitialAd rvAd : rvAdList) {
                    rvAd.destroy();
                }
                mIsAds.clear();
                mIsListeners.clear();
            } catch (Throwable ignore) {
            }
        }
    }
    /**
     * Same cleanup as the interstitial case, for rewarded ads under the mRvAds lock.
     */
    private void destroyRewardedVideoAds() {
        synchronized (mRvAds) {
            try {
                Collection<RewardedVideoAd> adList = mRvAds.values();
                for (RewardedVideoAd ad : adList) {
                    ad.destroy();
                }
                mRvAds.clear();
                mRvListeners.clear();
            } catch (Throwable ignore) {
            }
        }
    }
    /**
     * Maps a MAX format to an SDK banner size: MREC gives MEDIUM_RECTANGLE, LEADER gives
     * LEADERBOARD, and BANNER or any other format, null included, falls back to BANNER.
     */
    private AdSize getBannerAdSize(MaxAdFormat maxAdFormat) {
        AdSize adSize = AdSize.BANNER;
        if (MaxAdFormat.BANNER.equals(maxAdFormat)) {
            adSize = AdSize.BANNER;
        } else if (MaxAdFormat.MREC.equals(maxAdFormat)) {
            adSize = AdSize.MEDIUM_RECTANGLE;
        } else if (MaxAdFormat.LEADER.equals(maxAdFormat)) {
            adSize = AdSize.LEADERBOARD;
        }
        return adSize;
    }
    /**
     * Turns on both this adapter's Logcat output and the SDK's own debug mode. initialize calls it
     * when the AppLovin settings have verbose logging on.
     */
    public static void openLog() {
        sIsLogOpen = true;
        AdGlobalSdk.setDebugOn(sIsLogOpen);
    }
    /**
     * Set the container view for App Open ads. A null container is ignored.
     */
    static public void setAppOpenAdContainer(ViewGroup container) {
        // Stored as a weak reference, so if the app drops the view, showAppOpenAd finds null and
        // reports INTERNAL_ERROR instead of drawing into a dead view.
        if (container != null) {
            sAppOpenAdContainer = new WeakReference<>(container);
        }
    }
    /**
     * Applies only to SplashAd objects created after this call; see sAppOpenAdDefaultTimeout.
     */
    static public void setAppOpenAdDefaultLoadTimeout(long timeout) {
        sAppOpenAdDefaultTimeout = timeout;
    }

    /**
     * Reads "app_id" from the server parameters, splits it into id and key, and starts the SDK
     * through ColumbusInitManager. The completion listener is called exactly once, with failure
     * only when an error string was set.
     */
    @Override
    public void initialize(MaxAdapterInitializationParameters maxAdapterInitializationParameters,
                           Activity activity, OnCompletionListener onCompletionListener) {
        log("Initializing Columbus SDK");
        // Fast path outside the lock: because mInitialized is static, a second adapter instance or
        // a repeat call reports success at once without touching the SDK again.
        if (mInitialized) {
            log("Columbus SDK already initialized");
            onCompletionListener.onCompletion(InitializationStatus.INITIALIZED_SUCCESS, null);
            return;
        }
        // Reading the verbose setting can throw, for example when activity is null, so any
        // exception is ignored and logging simply stays in its current state.
        try {
            boolean verboseLoggingEnabled =
                    AppLovinSdk.getInstance(activity).getSettings().isVerboseLoggingEnabled();
            if (verboseLoggingEnabled) {
                openLog();
            }
        } catch (Exception ignore) {
        }
        // Stays null on success. Each check below sets a message, and the success or failure
        // decision after the lock rests only on whether this is empty.
        String error = null;
        // Locks on the class rather than an instance because the initialized flag is static. The
        // flag is checked again inside the lock, so two callers racing past the fast path start
        // the SDK once.
        synchronized (ColumbusMaxMediationAdapter.class) {
            if (!mInitialized) {
                if (activity == null) {
                    error = "No activity provided";
                } else if (maxAdapterInitializationParameters == null) {
                    error = "No initialization parameters provided";
                } else {
                    // Try to get parameters
                    Bundle serverParameters = maxAdapterInitializationParameters.getServerParameters();
                    if (serverParameters == null) {
                        error = "No initialization parameters provided";
                    } else {
                        // update gdpr consent.
                        Boolean consent = maxAdapterInitializationParameters.hasUserConsent();
                        // A null Boolean means MAX has no consent answer, and the SDK's consent
                        // setting is then left untouched.
                        if (consent != null) {
                            AdGlobalSdk.setGDPRConsent(consent);
                        }
                        String appKeyString = serverParameters.getString("app_id");
                        // only the part before '#' is logged, the rest is the app secret
                        log("Initializing Columbus SDK with app ID: "
                                + (appKeyString != null ? appKeyString.split("#")[0] : null));
                        // The value must be exactly two non-empty parts around one '#'. "a#b"
                        // gives id "a" and key "b". "ab" with no '#', "a#b#c" with three parts,
                        // and "#b" with an empty id all end in the "Invalid MediaType or
                        // AppSecret" error.
                        String appId = null;
                        String appKey = null;
                        if (appKeyString != null && appKeyString.contains("#")) {
                            String[] appKeys = appKeyString.split("#");
                            if (appKeys.length == 2) {
                                appId = appKeys[0];
                                appKey = appKeys[1];
                            }
                        }
                        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)) {
                            error = "Invalid MediaType or AppSecret";
                        } else {
                            try {
                                // The SDK is started with the id and key joined by a comma, using
                                // the application context so no Activity is held by the SDK.
                                ColumbusInitManager.getInstance().initSDK(activity.getApplicationContext(), appId + "," + appKey, null);
                                // Set only after initSDK returns without throwing. A Throwable is
                                // logged and leaves the flag false, so a later initialize call
                                // tries again.
                                mInitialized = true;
                            } catch (Throwable t) {
                                Log.e(TAG, "Columbus SDK Init Failed:", t);
                            }

                        }
                    }
                }
            }
        }
        // TextUtils.isEmpty treats a null error as empty, so any path that set no message reports
        // INITIALIZED_SUCCESS.
        if (TextUtils.isEmpty(error)) {
            log("Columbus SDK Initialized successfully");
            onCompletionListener.onCompletion(InitializationStatus.INITIALIZED_SUCCESS, null);
        } else {
            Log.e(TAG, "Columbus SDK Failed to initialize: " + error);
            onCompletionListener.onCompletion(InitializationStatus.INITIALIZED_FAILURE, error);
        }
    }

    /**
     * Builds a BannerAdView for the placement id and starts its load on the UI thread. Results
     * reach MAX only through BannerListenerAdapter, which hands the view itself to
     * onAdViewAdLoaded.
     */
    @Override
    public void loadAdViewAd(MaxAdapterResponseParameters maxAdapterResponseParameters,
                             MaxAdFormat maxAdFormat, Activity activity,
                             MaxAdViewAdapterListener listener) {
        log("loadAdViewAd");
        // Fails with BAD_REQUEST before any view work; activity is needed because the banner view
        // is built from it.
        if (maxAdapterResponseParameters == null || activity == null) {
            log("loadAdViewAd: invalid parameters");
            listener.onAdViewAdLoadFailed(MaxAdapterError.BAD_REQUEST);
            return;
        }
        Bundle serverParameters = maxAdapterResponseParameters.getServerParameters();
        String pid = maxAdapterResponseParameters.getThirdPartyAdPlacementId();
        // An empty or null placement id is rejected here, so setPlaceId never gets an empty id.
        if (TextUtils.isEmpty(pid)) {
            log("loadAdViewAd: invalid parameters");
            listener.onAdViewAdLoadFailed(MaxAdapterError.BAD_REQUEST);
            return;
        }

        // Server parameters may be absent; then the request is treated as a normal banner, not
        // native.
        final boolean isNative = serverParameters != null && serverParameters.getBoolean("is_native", false);
        AppLovinSdkUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Native requests on this ad-view path are not served: they always fail with
                // BAD_REQUEST. The failure is still posted on the UI thread, so it arrives after
                // this method returns.
                if (isNative) {
                    listener.onAdViewAdLoadFailed(MaxAdapterError.BAD_REQUEST);
                } else {
                    // View creation must run on the UI thread, which is why the size lookup and
                    // construction sit inside the Runnable.
                    AdSize adSize = getBannerAdSize(maxAdFormat);
                    log("loadAdViewAd: banner with size with:" + adSize.getWidth() + ",height:" + adSize.getHeight());
                    BannerAdView bannerAdView = new BannerAdView(activity);
                    bannerAdView.setPlaceId(pid);
                    bannerAdView.setAdSize(adSize);
                    // The listener is attached before loadAd, so an immediate load callback is not
                    // lost.
                    BannerListenerAdapter adListener = new BannerListenerAdapter(bannerAdView);
                    adListener.setListener(listener);
                    bannerAdView.setAdEventListener(adListener);
                    bannerAdView.loadAd();
                    // Only a weak reference is stored, so the view stays alive only while MAX or
                    // the app holds it; its destroy in onDestroy happens only if it is still
                    // reachable.
                    WeakReference<BannerAdView> bannerAdViewWeakReference = new WeakReference<>(bannerAdView);
                    synchronized (mBannerAdViews) {
                        mBannerAdViews.add(bannerAdViewWeakReference);
                    }
                }
            }
        });

    }

    /**
     * Creates or reuses a SplashAd and its listener for the placement id, points the listener at
     * this caller, and loads on the UI thread. showAppOpenAd later finds the ad by the same id.
     */
    @Override
    public void loadAppOpenAd(MaxAdapterResponseParameters parameters, Activity activity, MaxAppOpenAdapterListener listener) {
        log("loadAppOpenAd");
        if (parameters == null) {
            log("loadAppOpenAd: invalid parameters");
            listener.onAppOpenAdLoadFailed(MaxAdapterError.BAD_REQUEST);
            return;
        }
        final String pid = parameters.getThirdPartyAdPlacementId();
        // Only null is rejected here, unlike the banner path, which also rejects an empty id.
        if (pid == null) {
            log("loadAppOpenAd: invalid parameters");
            listener.onAppOpenAdLoadFailed(MaxAdapterError.BAD_REQUEST);
            return;
        }
        // Consent is pushed before the load so the SDK request carries the current answer; a null
        // answer leaves it unchanged.
        if (parameters.hasUserConsent() != null) {
            AdGlobalSdk.setGDPRConsent(parameters.hasUserConsent());
        }
        AppLovinSdkUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SplashAd appOpenAd;
                // The listener is fetched or created first because a new SplashAd takes its
                // listener in the constructor. The reuse and replace steps run under the
                // mAppOpenAds lock so a parallel destroy cannot clear the maps in between.
                synchronized (mAppOpenAds) {
                    long loadTimeout = sAppOpenAdDefaultTimeout;
                    // A reused listener is retargeted to the new MAX listener, so load and display
                    // callbacks for this id go to the latest caller.
                    AppOpenAdListenerAdapter adListener = mAppOpenListeners.get(pid);
                    if (adListener == null) {
                        adListener = new AppOpenAdListenerAdapter();
                        mAppOpenListeners.put(pid, adListener);
                    }
                    adListener.setListener(listener);

                    appOpenAd = mAppOpenAds.get(pid);
                    if (appOpenAd == null) {
                        appOpenAd = new SplashAd(activity, pid, adListener, loadTimeout);
                        mAppOpenAds.put(pid, appOpenAd);
                    }
                }
                // Called outside the lock so SDK callbacks that run synchronously cannot block on
                // mAppOpenAds. A cached ad is loaded again rather than replaced.
                appOpenAd.load();
            }
        });
    }

    /**
     * Interstitial loading is gated by ColumbusInitManager's device check, then reuses or creates
     * the InterstitialAd for the placement id. It records a request report before starting the SDK
     * load on the UI thread.
     */
    @Override
    public void loadInterstitialAd(MaxAdapterResponseParameters parameters, Activity activity, MaxInterstitialAdapterListener loadListener) {
        log("loadInterstitialAd");
        // When the check fails, the load fails with BAD_REQUEST before any parameter is read or
        // any ad object is created.
        if(!ColumbusInitManager.getInstance().isMiUIDevice()){
           log("loadInterstitialAd: invalid device");
            loadListener.onInterstitialAdLoadFailed(MaxAdapterError.BAD_REQUEST);
            return;
        }
        // Saved before the pid check, so a request rejected for a null pid still overwrites the
        // shared unit id used by later reports.
        interUnionId = parameters.getAdUnitId();

        String pid = parameters.getThirdPartyAdPlacementId();
        if (pid == null) {
            log("loadInterstitialAd: invalid parameters");
            loadListener.onInterstitialAdLoadFailed(MaxAdapterError.BAD_REQUEST);
            return;
        }
        // Shared with IsListenerAdapter and showInterstitialAd for reporting; a later load for a
        // different placement replaces it.
        interPid  = pid;
        if (parameters.hasUserConsent() != null) {
            AdGlobalSdk.setGDPRConsent(parameters.hasUserConsent());
        }
        AppLovinSdkUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                IsListenerAdapter adListener;
                InterstitialAd isAd;
                // Lookup and insertion of ad and listener happen together under one lock, so each
                // placement id maps to at most one ad and one listener.
                synchronized (mIsAds) {
                    isAd = mIsAds.get(pid);
                    if (isAd == null) {
                        isAd = new InterstitialAd(activity, pid);
                        mIsAds.put(pid, isAd);
                    }
                    adListener = mIsListeners.get(pid);
                    if (adListener == null) {
                        adListener = new IsListenerAdapter();
                        mIsListeners.put(pid, adListener);
                    }
                }
                // The listener is retargeted and attached before loadAd, so the load result
                // reaches this call's loadListener even when the ad object is reused.
                adListener.setListener(loadListener);
                isAd.setAdEventListener(adListener);
                // The request report is sent before loadAd so it comes before the success or error
                // report fired from the listener.
                MaxReportManager.getInstance().reportRequestAd(interPid,interUnionId);
                isAd.loadAd();
            }
        });

    }

    /**
     * Same flow as loadInterstitialAd for RewardedVideoAd: device check, per-placement reuse,
     * listener retarget, request report, then load on the UI thread.
     */
    @Override
    public void loadRewardedAd(MaxAdapterResponseParameters parameters, Activity activity, MaxRewardedAdapterListener listener) {
        log("loadRewardedAd");
        // Fails with BAD_REQUEST before touching the parameters when the device check does not
        // pass.
        if(!ColumbusInitManager.getInstance().isMiUIDevice()){
            log("loadRewardedAd: invalid device");
            listener.onRewardedAdLoadFailed(MaxAdapterError.BAD_REQUEST);
            return;
        }

        // Like interUnionId, this is written before the pid check, so a rejected request still
        // changes it.
        videoUnionId = parameters.getAdUnitId();
        String pid = parameters.getThirdPartyAdPlacementId();
        if (pid == null) {
            log("loadRewardedAd: invalid parameters");
            listener.onRewardedAdLoadFailed(MaxAdapterError.BAD_REQUEST);
            return;
        }
        videoPid = pid;
        if (parameters.hasUserConsent() != null) {
            AdGlobalSdk.setGDPRConsent(parameters.hasUserConsent());
        }

        AppLovinSdkUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RewardedVideoAd rewardedVideoAd;
                RvListenerAdapter adListener;
                // The ad and listener are fetched or created under the mRvAds lock, which
                // destroyRewardedVideoAds also uses.
                synchronized (mRvAds) {
                    rewardedVideoAd = mRvAds.get(pid);
                    if (rewardedVideoAd == null) {
                        rewardedVideoAd = new RewardedVideoAd(activity, pid);
                        mRvAds.put(pid, rewardedVideoAd);
                    }

                    adListener = mRvListeners.get(pid);
                    if (adListener == null) {
                        adListener = new RvListenerAdapter();
                        mRvListeners.put(pid, adListener);
                    }
                }
                // A reused listener gets the new MAX listener before loadAd, so results reach the
                // latest caller.
                adListener.setListener(listener);
                rewardedVideoAd.setAdListener(adListener);
                // Sent before loadAd so the request report comes before the listener's success or
                // error report.
                MaxReportManager.getInstance().reportRequestAd(videoPid,videoUnionId);
                rewardedVideoAd.loadAd();
            }
        });
    }

    /**
     * Every adapter log line goes to MAX's own logging through the base class and also to Logcat
     * when openLog has turned that on.
     */
    @Override
    public void log(String message) {
        super.log(message);
        adapterLogD(message);
    }

    /**
     * Clears all four caches, so a later show for any placement fails with INTERNAL_ERROR until it
     * is loaded again. The static initialized flag and the app-open container are not reset.
     */
    @Override
    public void onDestroy() {
        destroyRewardedVideoAds();
        destroyInterstitialAds();
        destroyAppOpenAds();
        destroyBanner();
        log("Columbus SDK Destroyed");
    }

    /**
     * Shows a cached app-open ad in the container set through setAppOpenAdContainer. The listener
     * passed here is not attached to the ad, so display, click and hide callbacks go to the
     * listener set by the last loadAppOpenAd for this id.
     */
    @Override
    public void showAppOpenAd(@NonNull MaxAdapterResponseParameters parameters, @Nullable Activity activity, @NonNull MaxAppOpenAdapterListener listener) {
        log("showAppOpenAd");
        if (parameters == null) {
            log("showAppOpenAd: invalid parameters");
            listener.onAppOpenAdDisplayFailed(MaxAdapterError.BAD_REQUEST);
            return;
        }

        String pid = parameters.getThirdPartyAdPlacementId();
        if (pid == null) {
            log("showAppOpenAd: invalid parameters");
            listener.onAppOpenAdDisplayFailed(MaxAdapterError.BAD_REQUEST);
            return;
        }
        // The weak reference may be unset or cleared; both cases give null and fail below.
        final ViewGroup container = sAppOpenAdContainer != null?sAppOpenAdContainer.get():null;

        // Checked before the ad lookup: a missing container fails with INTERNAL_ERROR even when
        // the ad is loaded.
        if (container == null){
            log("showAppOpenAd: container is null");
            listener.onAppOpenAdDisplayFailed(MaxAdapterError.INTERNAL_ERROR);
            return;
        }
        if (parameters.hasUserConsent() != null) {
            AdGlobalSdk.setGDPRConsent(parameters.hasUserConsent());
        }
        // Only the lookup is locked; the isAdLoaded check and show run on the ad found, even if
        // onDestroy clears the map meanwhile.
        final SplashAd ad;
        synchronized (mAppOpenAds) {
            ad = mAppOpenAds.get(pid);
        }

        // The three outcomes are no ad ever loaded for this id (INTERNAL_ERROR), loaded (show on
        // the UI thread), or created but not yet loaded (AD_NOT_READY).
        if (ad == null) {
            log("showAppOpenAd: ad is null");
            listener.onAppOpenAdDisplayFailed(MaxAdapterError.INTERNAL_ERROR);
        } else if (ad.isAdLoaded()) {
            // show touches views, so it is posted to the UI thread; the check that decides it runs
            // on the caller's thread.
            AppLovinSdkUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ad.show(container);
                }
            });
        } else {
            log("showAppOpenAd: ad is not loaded");
            listener.onAppOpenAdDisplayFailed(MaxAdapterError.AD_NOT_READY);
        }
    }

    /**
     * Shows a loaded cached interstitial. This call's listener is attached first so display, click
     * and close callbacks reach this caller.
     */
    @Override
    public void showInterstitialAd(MaxAdapterResponseParameters parameters, Activity activity, MaxInterstitialAdapterListener listener) {
        log("showInterstitialAd");
        if (parameters == null) {
            log("showInterstitialAd: invalid parameters");
            listener.onInterstitialAdDisplayFailed(MaxAdapterError.BAD_REQUEST);
            return;
        }

        String pid = parameters.getThirdPartyAdPlacementId();
        if (pid == null) {
            log("showInterstitialAd: invalid parameters");
            listener.onInterstitialAdDisplayFailed(MaxAdapterError.BAD_REQUEST);
            return;
        }
        if (parameters.hasUserConsent() != null) {
            AdGlobalSdk.setGDPRConsent(parameters.hasUserConsent());
        }
        // A missing listener adapter is created even when the ad is missing, so the listener map
        // can hold an entry for a placement that has no ad.
        IsListenerAdapter adapter;
        final InterstitialAd ad;
        synchronized (mIsAds) {
            ad = mIsAds.get(pid);
            adapter = mIsListeners.get(pid);
            if (adapter == null) {
                adapter = new IsListenerAdapter();
                mIsListeners.put(pid, adapter);
            }
        }

        // A null ad means no load was ever started for this id, or onDestroy cleared it, so this
        // reports INTERNAL_ERROR rather than AD_NOT_READY.
        if (ad == null) {
            log("showInterstitialAd: ad is null");
            listener.onInterstitialAdDisplayFailed(MaxAdapterError.INTERNAL_ERROR);
            return;
        }

        // The listener is swapped only when the ad can really show, so a failed show does not
        // redirect callbacks that belong to a load still in progress.
        if (ad.isAdLoaded()) {
            adapter.setListener(listener);
            ad.setAdEventListener(adapter);
            AppLovinSdkUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Reset happens right before the ad is presented, so the click flag from an
                    // earlier show does not suppress the first click of this one.
                    MaxReportManager.getInstance().postShowTimeOut(interPid,interUnionId);
                    isInterClicked = false;
                    // The SDK's show call for interstitials is registerViewForInteraction; the
                    // impression then arrives through IsListenerAdapter.onLoggingImpression.
                    ad.registerViewForInteraction();
                }
            });
        } else {
            log("showInterstitialAd: ad is not loaded");
            listener.onInterstitialAdDisplayFailed(MaxAdapterError.AD_NOT_READY);
        }

    }

    /**
     * Shows a loaded cached rewarded ad after attaching this call's listener, mirroring
     * showInterstitialAd, including the click-flag reset and timeout report.
     */
    @Override
    public void showRewardedAd(MaxAdapterResponseParameters parameters, Activity activity, MaxRewardedAdapterListener listener) {
        log("showRewardedAd");

        if (parameters == null) {
            log("showRewardedAd: invalid parameters");
            listener.onRewardedAdDisplayFailed(MaxAdapterError.BAD_REQUEST);
            return;
        }

        String pid = parameters.getThirdPartyAdPlacementId();
        if (pid == null) {
            log("showRewardedAd: invalid parameters");
            listener.onRewardedAdDisplayFailed(MaxAdapterError.BAD_REQUEST);
            return;
        }
        if (parameters.hasUserConsent() != null) {
            AdGlobalSdk.setGDPRConsent(parameters.hasUserConsent());
        }

        // As in the interstitial path, a listener adapter is created for the id even when no ad
        // exists yet.
        final RewardedVideoAd ad;
        RvListenerAdapter adapter;
        synchronized (mRvAds) {
            ad = mRvAds.get(pid);
            adapter = mRvListeners.get(pid);
            if (adapter == null) {
                adapter = new RvListenerAdapter();
                mRvListeners.put(pid, adapter);
            }
        }

        if (ad == null) {
            log("showRewardedAd: ad is null");
            listener.onRewardedAdDisplayFailed(MaxAdapterError.INTERNAL_ERROR);
            return;
        }

        // Only a loaded ad is shown. A created ad still loading gives AD_NOT_READY, and a missing
        // ad has already returned INTERNAL_ERROR above.
        if (ad.isAdLoaded()) {
            adapter.setListener(listener);
            ad.setAdListener(adapter);
            AppLovinSdkUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    MaxReportManager.getInstance().postShowTimeOut(videoPid,videoUnionId);
                    // Cleared on each show so the first click of this presentation is forwarded to
                    // MAX.
                    isVideoClicked = false;
                    ad.show();
                }
            });         
        } else {
            log("showRewardedAd: ad is not loaded");
            listener.onRewardedAdDisplayFailed(MaxAdapterError.AD_NOT_READY);
        }
    }


    /**
     * Returns a fixed string that MAX shows as this adapter's version; it is not read from the
     * SDK.
     */
    @Override
    public String getAdapterVersion() {
        return "12.1.0.2";
    }

    /**
     * Also a fixed string, not queried from the SDK at runtime.
     */
    @Override
    public String getSdkVersion() {
        return "3.4.0.1";
    }

    /**
     * Inner class, so it reads the adapter's videoPid, videoUnionId and isVideoClicked. Every
     * forward to MAX and every report except the click flag is skipped while no listener is set.
     */
    class RvListenerAdapter implements RewardedVideoAdListener {
        private MaxRewardedAdapterListener mListener;

        /**
         * MAX is told the ad displayed on the SDK's impression callback, not when show() is
         * called.
         */
        @Override
        public void onLoggingImpression() {
            log("Rewarded onLoggingImpression");
            if (mListener != null) {
                mListener.onRewardedAdDisplayed();
                MaxReportManager.getInstance().reportShowAd(videoPid,"",videoUnionId);
            }
        }

        @Override
        public void onAdClicked() {
            log("Rewarded onAdClicked");
            // The flag is tested and set before the listener null check, so a click that arrives
            // with no listener still uses up the one forwarded click for this show.
            if(isVideoClicked){
                return;
            }
            isVideoClicked = true;
            if (mListener != null) {
                mListener.onRewardedAdClicked();
                MaxReportManager.getInstance().reportClickAd(videoPid,"",videoUnionId);
            }
        }

        @Override
        public void onAdClosed() {
            log("Rewarded onAdClosed");
            if (mListener != null) {
                // The close report is sent before MAX hears the ad was hidden.
                MaxReportManager.getInstance().reportCloseAd(videoPid,videoUnionId);
                mListener.onRewardedAdHidden();
            }
        }

        @Override
        public void onAdLoaded() {
            log("Rewarded onAdLoaded");
            if (mListener != null) {
                mListener.onRewardedAdLoaded();
                MaxReportManager.getInstance().reportRequestAdScucess(videoPid,videoUnionId);
            }
        }

        /**
         * A null error becomes plain NO_FILL. Otherwise NO_FILL is wrapped with the SDK's code and
         * message, so MAX sees the third-party details. The failure is always reported as a load
         * failure, even when it happens during display.
         */
        @Override
        public void onError(NativeAdError error) {
            String message = error == null ? "unknown" : error.getErrorMessage();
            log("Rewarded onError error=" + message);
            if (mListener != null) {
                // Only a non-null error produces an error report, because the report needs the
                // SDK's code and message.
                MaxAdapterError maxAdapterError = error == null ? MaxAdapterError.NO_FILL :
                        new MaxAdapterError(MaxAdapterError.NO_FILL, error.getErrorCode(), error.getErrorMessage());
                mListener.onRewardedAdLoadFailed(maxAdapterError);
                if (error != null) {
                    MaxReportManager.getInstance().reportRequestAdError(videoPid,error.getErrorCode(),error.getErrorMessage(),videoUnionId);
                }
            }
        }

        @Override
        public void onRewardedVideoCompleted() {
            log("Rewarded onRewardedVideoCompleted");
            if (mListener != null) {
                // The reward comes from the base class's getReward(), so its label and amount
                // follow what MAX configured rather than anything the SDK sends.
                MaxReward reward = getReward();
                mListener.onUserRewarded(reward);
                MaxReportManager.getInstance().reportVideoCompleted(videoPid,videoUnionId);
            }
        }

        /**
         * Replaces the target, so only the most recent load or show caller for this placement gets
         * callbacks.
         */
        public void setListener(MaxRewardedAdapterListener listener) {
            mListener = listener;
        }
    }

    /**
     * Interstitial counterpart of RvListenerAdapter, reading interPid, interUnionId and
     * isInterClicked from the adapter for reports and click de-duplication.
     */
    class IsListenerAdapter implements InterstitialAdListener {
        private MaxInterstitialAdapterListener mListener;

        /**
         * MAX's displayed callback is tied to the SDK impression rather than to
         * registerViewForInteraction.
         */
        @Override
        public void onLoggingImpression() {
            log("Interstitial onLoggingImpression");
            if (mListener != null) {
                mListener.onInterstitialAdDisplayed();
                MaxReportManager.getInstance().reportShowAd(interPid,"",interUnionId);
            }
        }

        @Override
        public void onAdClicked() {
            log("Interstitial onAdClicked");
            // Later clicks in the same presentation are dropped before the listener check, so MAX
            // and the report each count one click per show.
            if(isInterClicked){
                return;
            }
            isInterClicked = true;
            if (mListener != null) {
                mListener.onInterstitialAdClicked();
                MaxReportManager.getInstance().reportClickAd(interPid,"",interUnionId);
            }
        }

        /**
         * Close is reported before MAX is told the interstitial is hidden, matching the rewarded
         * order.
         */
        @Override
        public void onAdClosed() {
            log("Interstitial onAdClosed");
            if (mListener != null) {
                MaxReportManager.getInstance().reportCloseAd(interPid,interUnionId);
                mListener.onInterstitialAdHidden();
            }
        }

        /**
         * Success is passed to MAX before the success report, in the same order as the rewarded
         * path.
         */
        @Override
        public void onAdLoaded() {
            log("Interstitial onAdLoaded");
            if (mListener != null) {
                mListener.onInterstitialAdLoaded();
                MaxReportManager.getInstance().reportRequestAdScucess(interPid,interUnionId);
            }
        }

        /**
         * Any SDK error is reported as a load failure wrapped on NO_FILL; a null error becomes
         * bare NO_FILL with no error report.
         */
        @Override
        public void onAdError(InterstitialAdError error) {
            String message = error == null ? "unknown" : error.getErrorMessage();
            log("Interstitial onAdError error=" + message);
            if (mListener != null) {
                MaxAdapterError maxAdapterError = error == null ? MaxAdapterError.NO_FILL :
                        new MaxAdapterError(MaxAdapterError.NO_FILL, error.getErrorCode(), error.getErrorMessage());
                mListener.onInterstitialAdLoadFailed(maxAdapterError);
                if (error != null) {
                    MaxReportManager.getInstance().reportRequestAdError(interPid,error.getErrorCode(),error.getErrorMessage(),interUnionId);
                }
            }
        }

        /**
         * Called by both load and show, so callbacks follow whichever of the two ran last for this
         * placement.
         */
        public void setListener(MaxInterstitialAdapterListener listener) {
            mListener = listener;
        }
    }

    /**
     * Created per banner view, so unlike the cached format listeners it is never shared between
     * placements. It sends no MaxReportManager reports.
     */
    class BannerListenerAdapter implements BannerAdListener {

        private MaxAdViewAdapterListener mListener;
        /**
         * Kept so onAdLoaded can hand MAX the same view instance that was loaded.
         */
        private final BannerAdView mAdView;

        public BannerListenerAdapter(BannerAdView adView) {
            mAdView = adView;
        }
        @Override
        public void onLoggingImpression() {
            log("Banner onLoggingImpression");
            if (mListener != null) {
                mListener.onAdViewAdDisplayed();
            }
        }
        @Override
        public void onAdClicked() {
            log("Banner onAdClicked");
            if (mListener != null) {
                mListener.onAdViewAdClicked();
            }
        }

        @Override
        public void onAdClosed() {
            log("Banner onAdClosed");
            if (mListener != null) {
                mListener.onAdViewAdHidden();
            }
        }

        /**
         * The width and height from the SDK are only logged; MAX receives the view itself.
         */
        @Override
        public void onAdLoaded(int width, int height) {
            log("Banner onAdLoaded " + width + " " + height);
            if (mListener != null) {
                mListener.onAdViewAdLoaded(mAdView);
            }
        }

        /**
         * A null error becomes NO_FILL; a non-null one wraps the SDK's code and message on
         * NO_FILL.
         */
        @Override
        public void onAdError(BannerAdError error) {
            String message = error == null ? "unknown" : error.getErrorMessage();
            log("Banner onAdError error=" + message);
            if (mListener != null) {
                MaxAdapterError maxAdapterError = error == null ? MaxAdapterError.NO_FILL :
                        new MaxAdapterError(MaxAdapterError.NO_FILL, error.getErrorCode(), error.getErrorMessage());
                mListener.onAdViewAdLoadFailed(maxAdapterError);
            }
        }

        public void setListener(MaxAdViewAdapterListener listener) {
            mListener = listener;
        }

    }

    /**
     * Cached per placement id and retargeted on each loadAppOpenAd. onAdFinish maps to hidden, and
     * countdown ticks are only logged.
     */
    class AppOpenAdListenerAdapter implements SplashAdListener {
        private MaxAppOpenAdapterListener mListener;

        @Override
        public void onLoggingImpression() {
            log("AppOpen onLoggingImpression");
            if (mListener != null) {
                mListener.onAppOpenAdDisplayed();
            }
        }

        @Override
        public void onAdClicked() {
            log("AppOpen onAdClicked");
            if (mListener != null) {
                mListener.onAppOpenAdClicked();
            }
        }

        @Override
        public void onAdLoaded() {
            log("AppOpen onAdLoaded");
            if (mListener != null) {
                mListener.onAppOpenAdLoaded();
            }
        }

        /**
         * Ticks are logged only. MAX has no countdown callback here, and the ad is hidden only
         * through onAdFinish.
         */
        @Override
        public void onAdTick(long millisUntilFinished) {
            log("AppOpen onAdTick millisUntilFinished=" + millisUntilFinished);
        }

        /**
         * Reported to MAX as a load failure, wrapped on NO_FILL with the SDK's code and message,
         * or bare NO_FILL when the error is null.
         */
        @Override
        public void onAdError(SplashAdError error) {
            String message = error == null ? "unknown" : error.getErrorMessage();
            log("AppOpen onAdError error=" + message);
            if (mListener != null) {
                MaxAdapterError maxAdapterError = error == null ? MaxAdapterError.NO_FILL :
                        new MaxAdapterError(MaxAdapterError.NO_FILL, error.getErrorCode(), error.getErrorMessage());
                mListener.onAppOpenAdLoadFailed(maxAdapterError);
            }
        }

        /**
         * End of the app-open ad maps to MAX's hidden callback; there is no separate close
         * callback in this listener.
         */
        @Override
        public void onAdFinish() {
            log("AppOpen onAdFinish");
            if (mListener != null) {
                mListener.onAppOpenAdHidden();
            }
        }

        /**
         * Set only by loadAppOpenAd; showAppOpenAd does not change it.
         */
        public void setListener(MaxAppOpenAdapterListener listener) {
            mListener = listener;
        }
    }
}
