/*
 * Acts as the single entry point through which the app sets up, loads, checks and shows every ad
 * format, such as banners, interstitials, rewarded and custom videos, splash, icon and overlay
 * ads, while the actual work is handed to AdNetworkAdapter managers looked up by name. Slot
 * configs are read into adzConfigs from local storage. Each init method picks the config for its
 * format, maps the config's union type to a manager and stores the listener, so initAdsManager can
 * replay every init after a network config change. Ready and show calls go to the first manager in
 * each list, with the second as fallback, unless exploratory mode or the price-based cache
 * optimization sends them elsewhere. Until the manager map and adzConfigs are filled, which
 * initConfig does, manager lookups return null and the init methods do nothing.
 */
package ads.manager;

import app.payment.config.UserAppHelper;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.adv.core.AdsClassLoader;
import com.adv.core.AdsManager;
import com.adv.core.AdsManagerImp;
import com.android.volley.RequestQueue;
import com.android.volley.RequestQueueConfig;
import com.android.volley.toolbox.Volley;
import com.common.common.utils.SharedPreferencesUtil;
import com.common.route.age.AgeOptionListener;
import com.common.route.privacy.UmpResultListener;
import com.ads.adapters.AdBaseAdapter;
import com.ads.adapters.AdsAppManager;

import config.AdzConfig;
import config.HotSplashAdConfig;
import config.AdConfig2;
import config.AdzConfig2;
import config.NativeOverAdConfig;
import config.VideoAdConfig;
import config.AdCallbackConfig;
import config.GameAdzConfig;
import config.IconAdzConfig;

import netconfig.DauNetConfigLoader;
import netconfig.AdzConfigStore;

import ads.callback.AdStateListener;
import ads.callback.InterstitialAdListener2;
import ads.callback.ShowErrorAdListener;
import ads.callback.BasicAdListener;
import ads.callback.VideoAdListener;
import ads.callback.BannerCollapseListener;
import ads.callback.ErrorAdListener;

import adapter.AdNetworkAdapter;
import ads.adapter.AdvAdsManager;

import app.util4.StringUtils;
import app.util4.CommonUtil;

import ad.policy.AdShowManager;
import ad.policy.AdsGameReporter;
import ad.policy.UpdateTimeRecorder;
import ad.policy.ConfigRequestLimiter;

import app.consent.PrivacyDelegate;
import app.bridge.AgeHelper;
import gameparams.GameParamsHolder;

import gson.config.bean.local.AdzTag;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 广告总控class
 */
public class AdsFacade {

    /**
     * Keys under which manager instances are stored in mManagerMap. getAdsManager and openTestMode
     * turn numeric union types from the config into these keys.
     */
    public static final String ADMOB_MANAGER = "DAUAdsManagerAdmob";
    public static final String MAX_MANAGER = "DAUAdsManagerMAX";
    public static final String IRONSOURCE_MANAGER = "DAUAdsManagerIronsource";
    public static final String TRADPLUS_MANAGER = "DAUAdsManagerTradplus";
    public static final String ADV_MANAGER = "DAUAdsManagerADV";
    public static final String GDT_MANAGER = "DAUAdsManagerGDT";
    // 游戏模式插屏
    private static final String GAME_TIME_INTERS_TYPE = "1";
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built object.
     * onDestroy sets it back to null, so the next getInstance builds a new facade with empty
     * state.
     */
    private static volatile AdsFacade instance;

    /**
     * Created by startSynNetConfig and set to null by onDestroy. Every use checks for null, so
     * calls made before startSynNetConfig do nothing.
     */
    public DauNetConfigLoader mDAUNetConfig;

    /**
     * Each init method stores its listener here before checking the config. initAdsManager then
     * re-runs only the formats whose listener is non-null, with that same listener.
     */
    private BasicAdListener splashListener;
    private AdStateListener bannerListener;
    private AdStateListener collaspBannerListener;
    private AdStateListener banner3Listener;
    private InterstitialAdListener2 interstitialListener;
    private VideoAdListener videoListener;
    private VideoAdListener insertVideoListener;
    private VideoAdListener customVideoListener;
    private ErrorAdListener iconListener;
    private ShowErrorAdListener nativeOverAdsListener;
    /**
     * Created lazily and kept across shows. addHosSplashContainer attaches it to the Activity, and
     * removeHotSplash empties and detaches it.
     */
    private RelativeLayout hotSplashRootView;
    /**
     * One container shared by the normal, collapse and third banner. It is created and attached to
     * an Activity only on the first banner init that finds it null.
     */
    private volatile RelativeLayout mBannerRootView;

    /**
     * These are copied from a slot config only when its adzUnionType is 0, and stay -1 until then.
     * For video and interstitial, a value of 666 is what turns on the matching cache optimization.
     */
    private int videoReqOpzRule = -1;
    private int interReqOpzRule = -1;
    /**
     * Plain status flags that callers set and read through setIntToVideo/isIntToVideo and
     * setVideoToInt/isVideoToInt.
     */
    private volatile boolean isIntToVideo = false;
    private volatile boolean isVideoToInt = false;
    private int gameInterReqOpzRule = -1;
    private int customVideoReqOpRule = -1;

    // 是否开启插屏探索模式
    private volatile boolean isBeginIntExploratory = false;
    // 是否开启视频探索模式
    private volatile boolean isBeginVideoExploratory = false;

    // 广告平台
    public AdNetworkAdapter bannerManger = null;
    /**
     * Managers are kept newest first. Each init puts the chosen manager at index 0 unless it is
     * already there, so index 1 holds the one chosen before it and serves as the fallback in ready
     * and show checks. The video, game-play and custom video lists follow the same rule.
     */
    public List<AdNetworkAdapter> intersMangerList = new ArrayList<>();
    public AdNetworkAdapter splashManger = null;
    public List<AdNetworkAdapter> videoMangerList = new ArrayList<>();
    public List<AdNetworkAdapter> gamePlayIntersMangerList = new ArrayList<>();
    public AdNetworkAdapter insertVideoManger = null;
    public List<AdNetworkAdapter> customVideoMangerList = new ArrayList<>();
    // 折叠banner与banner3
    public AdNetworkAdapter collaspBannerManger = null;
    public AdNetworkAdapter banner3Manger = null;
    /**
     * Managers for the exploratory interstitial and video. They are looked up by
     * AdzConfigStore.CUSTOM_ADZ_UNION_TYPE and used only while the matching exploratory flag is
     * true.
     */
    public AdNetworkAdapter inters8Manager = null;
    public AdNetworkAdapter video8Manager = null;

    // icon管理类
    public AdNetworkAdapter iconManger = null;
    //  插屏覆盖类
    public AdNetworkAdapter nativeOverManger = null;

    // 广告 app id
    public String appId = "";
    public String adsUpMoreDtl = "0";
    public String cfgVer = "";
    // AB测动态
    public String chanl_TestAB = "";
    public String storeUrl = "";
    public String category = "";
    public String mInterName = "";
    // 配置广告的广告位id
    public List<AdzTag> adzTag = null;
    /**
     * adzConfigs holds every slot config, and lookups iterate its values. Because it is a HashMap,
     * when several configs match a query, the one returned depends on iteration order.
     */
    public HashMap<Integer, AdzTag> adzMap = new HashMap<>();

    // 广告位配置
    public Map<String, AdzConfig> adzConfigs = new HashMap<>();
    /**
     * Two-level map: a virtual id maps to a map from child class name to its AdConfig2. It is
     * filled by putVirIds, read by getChildConfig and getVirIds, and emptied together with the
     * per-network child maps by clearVirIds.
     */
    private Map<String, Map<String, AdConfig2>> virIdConfigs = new HashMap<>();
    public Map<String, AdConfig2> admobChildConfigs = new HashMap<>();
    public Map<String, AdConfig2> maxChildConfigs = new HashMap<>();
    public Map<String, AdConfig2> ironsourceChildConfigs = new HashMap<>();
    public Map<String, AdConfig2> tradplusChildConfigs = new HashMap<>();

    // facebook banner是否轮询
    public boolean fbBannerRota = true;

    /**
     * Stored through setVideoBestPrice and setInterBestPrice and read back through their getters.
     * Nothing in this class uses them to choose a route.
     */
    private double videoBestPrice = 0;
    private double interBestPrice = 0;

    /**
     * Both maps are replaced as a whole by initManagerClass and initAdapterClass. Lifecycle calls
     * such as pause, resume, stop and onDestroy go to every value in mManagerMap.
     */
    private HashMap<String, AdNetworkAdapter> mManagerMap = new HashMap<>();
    private HashMap<String, List<Class<?>>> mAdapterMap = new HashMap<>();

    // 视频代替插屏的参数
    private volatile boolean beginInterCacheOptimization = false;
    private double video_int_multiple = -1;
    private int video_int_interval = -1;
    private int video_int_time = -1;
    // 插屏代替视频的参数
    private volatile boolean beginVideoCacheOptimization = false;
    private int int_video_lifetime = -1;

    // 加载状态
    private volatile boolean isRequestVideo = false;
    private volatile boolean isRequestVideo2 = false;
    private volatile boolean isReqeustVideo3 = false;
    private volatile boolean isRequestInterstitial = false;
    private volatile boolean isRequestGameInterstitial = false;
    private volatile boolean isRequestBanner = false;
    private volatile boolean isRequestIcon = false;
    private volatile boolean isRequestNativeOver = false;


    /**
     * Private so that instances come only from getInstance.
     */
    private AdsFacade() {

    }

    /**
     * Gets the hot splash container ready to show. It is created on first use, set to take every
     * touch, removed from any earlier parent and added full-screen to the Activity. The context
     * must be an Activity, since it is cast to one.
     */
    private void addHosSplashContainer(final Context context) {
        if (hotSplashRootView == null) {
            hotSplashRootView = new RelativeLayout(context);
        }
        hotSplashRootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes each touch, so taps made while the splash covers the
                // screen do not reach the views underneath.
                return true;
            }
        });

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // A View can have only one parent, and Android throws if one that is already attached is
        // added again. It is therefore detached from where a previous show left it.
        ViewGroup viewGroup = (ViewGroup) hotSplashRootView.getParent();
        if (viewGroup != null) {
            viewGroup.removeView(hotSplashRootView);
        }
        // 将广告容器添加至Activity的内容视图中
        ((Activity) context).addContentView(hotSplashRootView, params);
    }

    /**
     * Maps a config's union type to its manager: 1 to ADMOB_MANAGER, 3 to MAX_MANAGER, 5 to
     * IRONSOURCE_MANAGER, 6 to TRADPLUS_MANAGER, 0 to ADV_MANAGER and 2 to GDT_MANAGER. Any other
     * value, or a key missing from mManagerMap, gives null, and the init methods then leave that
     * format without a manager.
     */
    private AdNetworkAdapter getAdsManager(int adzUnionType) {
        switch (adzUnionType) {
            case 1:
                return getAdsManagerAdapter(ADMOB_MANAGER);
            case 3:
                return getAdsManagerAdapter(MAX_MANAGER);
            case 5:
                return getAdsManagerAdapter(IRONSOURCE_MANAGER);
            case 6:
                return getAdsManagerAdapter(TRADPLUS_MANAGER);
            case 0:
                return getAdsManagerAdapter(ADV_MANAGER);
            case 2:
                return getAdsManagerAdapter(GDT_MANAGER);
        }
        return null;
    }

    /**
     * Asks the primary interstitial manager for its best price and returns 0.0 when the list is
     * empty. A zero price makes the ratio gate in showInterCacheOptimization pass on its own.
     */
    private Double getBestInterstitial1Price() {
        if (intersMangerList.isEmpty() == true) {
            return 0.0;
        }
        return intersMangerList.get(0).getBestInterstitial1Price();
    }

    /**
     * Same pattern for the primary video manager, returning 0.0 when no video manager has been set
     * up.
     */
    private Double getClusterBestVideo1Price() {
        if (videoMangerList.isEmpty() == true) {
            return 0.0;
        }
        return videoMangerList.get(0).getClusterBestVideo1Price();
    }

    /**
     * The game config is stored under the "NATIVE" key. The result is null when that entry is
     * missing or is not a GameAdzConfig, and setGameAdsConfig then falls back to default
     * parameters.
     */
    private GameAdzConfig getGameAdsConfig() {
        if (adzConfigs == null) {
            return null;
        }

        AdzConfig adConfig = adzConfigs.get("NATIVE");

        return adConfig instanceof GameAdzConfig ? (GameAdzConfig) adConfig : null;
    }

    /**
     * The first null check avoids taking the lock once the instance exists. The second, inside the
     * lock, stops two threads that both saw null from each creating an instance.
     */
    public static AdsFacade getInstance() {
        if (instance == null) {
            synchronized (AdsFacade.class) {
                if (instance == null) {
                    instance = new AdsFacade();
                }
            }
        }

        return instance;
    }

    /**
     * Replays the init of each format whose listener was stored, using the application context, so
     * every manager reads the newly loaded adzConfigs. The config change listener in
     * startSynNetConfig calls it right after loadLocalConfig. Formats that were never initialized
     * stay untouched.
     */
    private void initAdsManager() {
        final Context context = UserAppHelper.getInstance().getAppContext();
        if (bannerListener != null) {
            initBanner(context, bannerListener);
        }

        if (collaspBannerListener != null) {
            initCollaspBanner(context, collaspBannerListener);
        }

        if (banner3Listener != null) {
            initBanner3(context, banner3Listener);
        }

        if (interstitialListener != null) {
            initInterstitial(context, interstitialListener);
        }

        if (videoListener != null) {
            initVideo(context, videoListener);
        }

        if (insertVideoListener != null) {
            initInsertVideo(context, insertVideoListener);
        }

        if (customVideoListener != null) {
            initCustomVideo(context, customVideoListener);
        }

        if (splashListener != null) {
            initAndLoadHotSplash(context, splashListener);
        }

        if (iconListener != null) {
            initIconAds(context, iconListener);
        }

        if (nativeOverAdsListener != null) {
            initNativeOverAds(context, nativeOverAdsListener);
        }
    }

    /**
     * Creates the shared banner container only once and adds it full-screen to the Activity passed
     * in. Later banner inits reuse that same container and ignore their own context here.
     */
    private void initBannerRootViewIfNeed(Context context) {
        if (mBannerRootView == null) {
            mBannerRootView = new RelativeLayout(context);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            ((Activity) context).addContentView(mBannerRootView, params);
        }
    }

    /**
     * Puts the interstitial-for-video optimization back to off, with the lifetime unset.
     */
    private void resetIntToVideoParameter() {
        beginVideoCacheOptimization = false;
        int_video_lifetime = -1;
    }

    /**
     * Passed on to the config loader. Nothing happens before startSynNetConfig has created it.
     */
    private void resetSpaceTime() {
        if (mDAUNetConfig != null) {
            mDAUNetConfig.resetSpaceTime();
        }
    }

    /**
     * Puts the video-for-interstitial optimization back to off and clears all three of its
     * settings to -1.
     */
    private void resetVideoToIntParameter() {
        beginInterCacheOptimization = false;
        video_int_multiple = -1;
        video_int_interval = -1;
        video_int_time = -1;
    }

    /**
     * Passed to the primary interstitial manager. showInterstitial calls it with false before
     * every show.
     */
    private void setRecordIntExploratoryHighPrice(boolean isRecord) {
        if (intersMangerList.isEmpty() == true) {
            return;
        }
        AdNetworkAdapter admobInterManager = intersMangerList.get(0);
        if (admobInterManager != null) {
            admobInterManager.setRecordIntExploratoryHighPrice(isRecord);
        }
    }

    /**
     * Shows a video in place of an interstitial only when the ratio, interval and minimum-count
     * gates all pass and the video price is higher than the interstitial price. Otherwise it takes
     * the normal interstitial path. The show counter is the stored value that addAdsRecordShowInt
     * raises.
     */
    private void showInterCacheOptimization(final String posId) {
        // 这里取的是自身广告平台的广告单价
        Double interstitialPrice = getBestInterstitial1Price();
        Double videoPrice = getClusterBestVideo1Price();
        // 价格是否满足
        boolean isMultiple = this.video_int_multiple > 1 && interstitialPrice > 0 && !(videoPrice / interstitialPrice > this.video_int_multiple) ? false : true;
        // 已展示了多少次插屏了
        int showInterTime = this.getAdsRecordShowInt();
        // The interval gate fails when an interval is set and the count is zero or not a multiple
        // of it. With an interval of 3, counts 3 and 6 pass, while 0, 4 and 7 fail.
        boolean isInterval = this.video_int_interval > 0 && (showInterTime <= 0 || showInterTime % this.video_int_interval != 0) ? false : true;
        // The count gate fails while fewer interstitials than video_int_time have been shown. With
        // a value of 5, counts 0 to 4 fail and 5 or more pass.
        boolean isNinthShow = this.video_int_time > 0 && showInterTime < this.video_int_time ? false : true;
        boolean isCompareCondition = isMultiple && isInterval && isNinthShow;
        boolean isVideoGreaterInt = videoPrice > interstitialPrice;
        if (isCompareCondition == true && isVideoGreaterInt == true) {
            // 用视频代替插屏展示
            this.showVideoToInterstitial(interstitialPrice);
        } else {
            // 播放插屏
            this.showInterstitial1(posId);
        }
    }

    /**
     * Asks the primary interstitial manager to show in place of a video, with maxPrice taken from
     * the current video price.
     */
    private void showInterstitialToVideo(double maxPrice) {
        if (intersMangerList.isEmpty() == true) {
            return;
        }
        AdNetworkAdapter admobInterManager = intersMangerList.get(0);
        if (admobInterManager != null) {
            admobInterManager.showInterstitialToVideo(maxPrice);
        }
    }

    /**
     * Shows through the primary video manager. It switches to index 1 only when the primary is not
     * ready and the fallback is. If neither is ready, the primary is still asked to show.
     */
    private void showVideo1(String posId) {
        if (videoMangerList.isEmpty() == true) {
            return;
        }
        AdNetworkAdapter admobVideoManager = videoMangerList.get(0);

        if (admobVideoManager != null && !admobVideoManager.isVideoReady() && videoMangerList.size() > 1) {
            AdNetworkAdapter maxVideoManager = videoMangerList.get(1);
            if (maxVideoManager != null && maxVideoManager.isVideoReady()) {
                maxVideoManager.showVideo(posId);
                return;
            }
        }

        if (admobVideoManager != null) {
            admobVideoManager.showVideo(posId);
        }
    }

    /**
     * Shows an interstitial in place of a video when the lifetime gate passes and the interstitial
     * price is strictly higher than the video price. Otherwise it plays the video through
     * showVideo1. Equal prices keep the video.
     */
    private void showVideoCacheOptimization(final String posId) {
        // 这里取的是自身广告平台的广告单价
        Double interstitialPrice = getBestInterstitial1Price();
        Double videoPrice = getClusterBestVideo1Price();
        // The lifetime gate fails while the stored video show count is below int_video_lifetime.
        // With a lifetime of 5, counts 0 to 4 play the video whatever the prices are. An unset
        // lifetime of -1 always passes.
        boolean isInt_video_lifetime = this.int_video_lifetime > 0 && getAdsRecordShowVideo() < this.int_video_lifetime ? false : true;
        boolean isCompareCondition = isInt_video_lifetime;
        boolean isIntGreaterEqualVideo = interstitialPrice > videoPrice;
        if (isCompareCondition == true && isIntGreaterEqualVideo == true) {
            // 用插屏代替视频展示
            this.showInterstitialToVideo(videoPrice);
        } else {
            // 播放视频
            this.showVideo1(posId);
        }
    }

    /**
     * Shows through the primary video manager in place of an interstitial. Before that, it reports
     * a game request through the primary interstitial manager, which happens only when that
     * manager is an AdvAdsManager.
     */
    private void showVideoToInterstitial(double maxPrice) {
        if (videoMangerList.isEmpty() == true) {
            return;
        }
        AdNetworkAdapter admobVideoManager = videoMangerList.get(0);
        if (admobVideoManager != null) {
            tryReportVideoToIntGameRequest();
            admobVideoManager.showVideoToInterstitial(maxPrice);
        }
    }

    private void startSynNumUtil(Application application) {
        ConfigRequestLimiter.getInstance().initUtil(application);
    }

    /**
     * The report goes out only when the primary interstitial manager is an AdvAdsManager. Any
     * other manager type, or an empty list, skips it.
     */
    private void tryReportVideoToIntGameRequest() {
        if (intersMangerList.isEmpty() == true) {
            return;
        }
        AdNetworkAdapter admobInterManager = intersMangerList.get(0);
        if (admobInterManager instanceof AdvAdsManager) {
            admobInterManager.tryReportVideoToIntGameRequest();
        }
    }

    /**
     * Attaches the hot splash container before asking the manager to show. When there is no
     * manager or showHotSplash returns false, the listener's onCloseAd fires right away so the
     * caller goes on as if the splash had closed.
     */
    public void ShowHotSplash(Context context, BasicAdListener listener) {
        addHosSplashContainer(context);
        if (splashManger != null && splashManger.showHotSplash()) {
            return;
        }

        if (listener != null) {
            listener.onCloseAd();
        }
    }

    /**
     * Passed to every registered manager in mManagerMap.
     */
    public void StarActPause() {
        for (AdNetworkAdapter manager : mManagerMap.values()) {
            manager.StarActPause();
        }
    }

    public void StarActResume() {
        for (AdNetworkAdapter manager : mManagerMap.values()) {
            manager.StarActResume();
        }
    }

    // 播放普通插屏次数
    public void addAdsRecordShowInt() {
        // The counter moves only while the interstitial cache optimization is on, so the interval
        // and count gates only see shows made during that time.
        if (this.isOpenInterCacheOptimization() == false) {
            return;
        }
        int showInt = SharedPreferencesUtil.getInstance().getInt("ads_record_show_int_six_six_six", 0);
        showInt += 1;
        // The count restarts at 1 when it reaches Integer.MAX_VALUE. For example, a stored value
        // of MAX_VALUE - 1 becomes MAX_VALUE and is written as 1, which keeps the count positive
        // for the interval gate.
        if (showInt == Integer.MAX_VALUE) {
            showInt = 1;
        }
        SharedPreferencesUtil.getInstance().setInt("ads_record_show_int_six_six_six", showInt);
    }

    public void addAdsRecordShowVideo() {
        // Same counting and restart rule as addAdsRecordShowInt, for the video count read by the
        // lifetime gate. It only moves while the video cache optimization is on.
        if (this.isOpenVideoCacheOptimization() == false) {
            return;
        }
        int showInt = SharedPreferencesUtil.getInstance().getInt("ads_record_show_video_six_six_six", 0);
        showInt += 1;
        if (showInt == Integer.MAX_VALUE) {
            showInt = 1;
        }
        SharedPreferencesUtil.getInstance().setInt("ads_record_show_video_six_six_six", showInt);
    }

    /**
     * Reads the stored audio counter, adds one and writes it back through
     * setAudioAdsRecordShowInt.
     */
    public void addAudioAdsRecordShowInt() {
        int showInt = getAudioAdsRecordShowInt();
        setAudioAdsRecordShowInt(showInt + 1);
    }

    public void adsGameAdStatusCallBack(String adType, String clickStatus, String errorCode) {
        AdsGameReporter.getInstance().reportServer(adType, clickStatus, errorCode);
    }

    /**
     * The canShow methods pass straight to AdShowManager, which owns the rules on frequency and
     * timing.
     */
    public boolean canShowBanner() {
        return AdShowManager.getInstance().canShowNormalBanner();
    }

    public boolean canShowBanner3() {
        return AdShowManager.getInstance().canShowBanner3();
    }

    public boolean canShowCollaspBanner() {
        return AdShowManager.getInstance().canShowCollaspBanner();
    }

    public boolean canShowCustomVideo(Context context) {
        return AdShowManager.getInstance().canShowCustomVideo(context);
    }

    public boolean canShowInsertVideo(Context context) {
        return AdShowManager.getInstance().canShowInsertVideo(context);
    }

    public boolean canShowIntertitial(final Context context, String posId, String typeId) {
        return AdShowManager.getInstance().canShowIntertitial(context, posId, typeId);
    }

    public boolean canShowSplash(String posId) {
        return AdShowManager.getInstance().canShowSplash(posId);
    }

    public boolean canShowVideo(final Context context) {
        return AdShowManager.getInstance().canShowVideo(context);
    }

    // 通知广告状态
    public void checkVideoButtonStatus() {
        // Status 2 means a video can be shown and 1 means it cannot. The check goes through
        // isVideoReady, so a ready exploratory video or a substitute interstitial also counts.
        if (this.isVideoReady() == true) {
            AdsManagerImp.getInstance().setVideoStatus(2);
        } else {
            AdsManagerImp.getInstance().setVideoStatus(1);
        }
    }

    /**
     * Empties the virtual id map and the four per-network child maps. adzConfigs is left as it is.
     */
    public void clearVirIds() {
        virIdConfigs.clear();
        maxChildConfigs.clear();
        admobChildConfigs.clear();
        ironsourceChildConfigs.clear();
        tradplusChildConfigs.clear();
    }

    public HashMap<String, List<Class<?>>> getAdapterClass() {
        return mAdapterMap;
    }

    /**
     * Returns null when the key is not registered. getAdsManager passes that null on as "no
     * manager".
     */
    public AdNetworkAdapter getAdsManagerAdapter(String key) {
        return mManagerMap != null && mManagerMap.containsKey(key) ? mManagerMap.get(key) : null;
    }

    public int getAdsRecordShowInt() {
        return SharedPreferencesUtil.getInstance().getInt("ads_record_show_int_six_six_six", 0);
    }

    public int getAdsRecordShowVideo() {
        return SharedPreferencesUtil.getInstance().getInt("ads_record_show_video_six_six_six", 0);
    }

    public int getAudioAdsRecordShowInt() {
        return SharedPreferencesUtil.getInstance().getInt("audio_ads_record_show_int", 0);
    }

    /**
     * Finds an AdzConfig2 with the given adzType and bannerType. The banner inits ask for (0,0)
     * for the normal banner, (0,1) for the collapse banner and (0,2) for the third banner. The
     * result is null when nothing matches.
     */
    public AdzConfig2 getBannerConfig(int adzType, int bannerType) {
        Collection<AdzConfig> list = AdsFacade.getInstance().adzConfigs.values();
        for (AdzConfig adzConfig : list) {
            if (adzType == adzConfig.adzType && adzConfig instanceof AdzConfig2) {
                AdzConfig2 adzConfig2 = (AdzConfig2) adzConfig;

                if (adzConfig2.bannerType == bannerType) {
                    return adzConfig2;
                }
            }
        }

        return null;
    }

    /**
     * With no banner manager, the default is 50dp converted to pixels for the app's screen
     * density.
     */
    public int getBannerHeight() {
        if (bannerManger != null) {
            return bannerManger.getBannerHeight();
        }

        // 默认 50
        return CommonUtil.dp2px(UserAppHelper.getInstance().getAppContext(), 50.0F);
    }

    // 天数
    public int getCalculationDays(int adzType) {
        // resetPeriod is converted with StringUtils.toInt. The result is 0 when no config exists
        // for this adzType.
        AdzConfig adzConfig = AdsFacade.getInstance().getConfig(adzType);
        if (adzConfig != null) {
            return StringUtils.toInt(adzConfig.resetPeriod);
        }
        return 0;
    }

    // 次数
    public int getCalculationTimes(int adzType) {
        // Returns the config's timesShow, or 0 when no config exists for this adzType.
        AdzConfig adzConfig = AdsFacade.getInstance().getConfig(adzType);
        if (adzConfig != null) {
            return adzConfig.timesShow;
        }
        return 0;
    }

    public AdConfig2 getChildConfig(String virId, String childClassName) {
        return virIdConfigs.get(virId) != null ? virIdConfigs.get(virId).get(childClassName) : null;
    }

    /**
     * Returns the first config with this adzType in HashMap iteration order, or null. It ignores
     * subtype fields such as bannerType or videotype.
     */
    public AdzConfig getConfig(int adzType) {
        Collection<AdzConfig> list = AdsFacade.getInstance().adzConfigs.values();
        for (AdzConfig adzConfig : list) {
            if (adzType == adzConfig.adzType) {
                return adzConfig;
            }
        }
        return null;
    }

    // 获取广告间隔时间
    public int getConfigRateSpaceTime() {
        if (adzConfigs == null) {
            return 1200;
        }

        int introST = 0;
        int nativeST = 0;

        AdzConfig introConfig = getInstance().getConfig(1);
        if (introConfig != null && introConfig.timeLimit > 4.0) {
            introST = StringUtils.toInt(introConfig.timeLimit) * 60;
        }

        AdzConfig rewardConfig = getInstance().getConfig(4);
        if (rewardConfig != null && rewardConfig.timeLimit > 4.0) {
            nativeST = StringUtils.toInt(rewardConfig.timeLimit) * 60;
        }

        if (introST == 0 && nativeST == 0) {
            return 1200;
        }

        // When both limits count, the smaller one wins.
        if (introST != 0 && nativeST != 0) {
            // 最小
            return Math.min(introST, nativeST);
        }
        // 最大
        return Math.max(introST, nativeST);
    }

    public int getCustomVideoReqOpRule() {
        return customVideoReqOpRule;
    }

    public DauNetConfigLoader getDAUNetConfig() {
        return mDAUNetConfig;
    }

    public List<String> getEcpmLevels(int adzType) {
        AdzConfig adzConfig = AdsFacade.getInstance().getConfig(adzType);
        if (adzConfig != null) {
            return adzConfig.ecpmLevels;
        }
        // A new empty list when there is no config, so callers can iterate without a null check.
        return new ArrayList<String>();
    }

    public List<AdCallbackConfig> getExploratoryIntersConfig() {
        // Iterates a copy of the config values, so a map replaced or changed during the scan does
        // not affect it. Only AdCallbackConfig entries that pass the request limiter and have
        // playinters 8 are kept.
        Collection<AdzConfig> list = new ArrayList<>(adzConfigs.values());
        List<AdCallbackConfig> adzCallbackConfigs = new ArrayList<>();
        for (AdzConfig adzConfig : list) {
            if (adzConfig instanceof AdCallbackConfig == false) {
                continue;
            }
            if (ConfigRequestLimiter.getInstance().canBaseConfigReqMaxNum(adzConfig) == false) {
                continue;
            }
            AdCallbackConfig adCallbackConfig = (AdCallbackConfig) adzConfig;
            if (adCallbackConfig.playinters == 8) {
                adzCallbackConfigs.add(adCallbackConfig);
            }
        }
        return adzCallbackConfigs;
    }

    public List<VideoAdConfig> getExploratoryVideosConfig() {
        // Same filtering for the exploratory videos: VideoAdConfig entries that pass the request
        // limiter and have videotype 8.
        Collection<AdzConfig> list = new ArrayList<>(adzConfigs.values());
        List<VideoAdConfig> videoAdConfigs = new ArrayList<>();
        for (AdzConfig adzConfig : list) {
            if (adzConfig instanceof VideoAdConfig == false) {
                continue;
            }
            if (ConfigRequestLimiter.getInstance().canBaseConfigReqMaxNum(adzConfig) == false) {
                continue;
            }
            VideoAdConfig videoAdConfig = (VideoAdConfig) adzConfig;
            if (videoAdConfig.videotype == 8) {
                videoAdConfigs.add(videoAdConfig);
            }
        }
        return videoAdConfigs;
    }

    public int getGameInterReqOpzRule() {
        return gameInterReqOpzRule;
    }

    public List<HashMap<String, Object>> getGameIntersModeConfig() {
        // The delay settings come from the game-play interstitial config (adzType 1, playinters
        // 3). The result is null when that config does not exist.
        AdCallbackConfig instCustomAdzConfig = getIntersConfig(1, 3);
        if (instCustomAdzConfig != null) {
            return instCustomAdzConfig.delayRequestConfig;
        }
        return null;
    }

    public IconAdzConfig getIconConfig(int adzType) {
        Collection<AdzConfig> list = AdsFacade.getInstance().adzConfigs.values();
        for (AdzConfig adzConfig : list) {
            if (adzType == adzConfig.adzType && adzConfig instanceof IconAdzConfig) {
                return (IconAdzConfig) adzConfig;
            }
        }
        return null;
    }

    /**
     * Returns null unless the video cache optimization is on. Type 1 asks the primary interstitial
     * manager and type 4 asks the primary video manager. Any other type, or an empty list, gives
     * null.
     */
    public HashMap<String, Double> getIntToVideoPrice(AdBaseAdapter adapter, int type) {
        // 是否开启了视频缓存优化
        if (this.isOpenVideoCacheOptimization() == false) {
            return null;
        }

        if (type == 1) {
            if (intersMangerList.isEmpty() == true) {
                return null;
            }

            return intersMangerList.get(0).getIntToVideoPrice(adapter, type);
        } else if (type == 4) {
            if (videoMangerList.isEmpty() == true) {
                return null;
            }

            return videoMangerList.get(0).getIntToVideoPrice(adapter, type);
        }

        return null;
    }

    public double getInterBestPrice() {
        return interBestPrice;
    }

    public int getInterReqOpzRule() {
        return interReqOpzRule;
    }

    /**
     * Returns the AdCallbackConfig with both adzType and playinters matching. The inits use
     * playinters 0 for the normal interstitial and 3 for the game-play one.
     */
    public AdCallbackConfig getIntersConfig(int adzType, int playinters) {
        Collection<AdzConfig> list = AdsFacade.getInstance().adzConfigs.values();
        for (AdzConfig adzConfig : list) {
            if (adzType == adzConfig.adzType && adzConfig instanceof AdCallbackConfig) {
                AdCallbackConfig adCallbackConfig = (AdCallbackConfig) adzConfig;
                if (adCallbackConfig.playinters == playinters) {
                    return adCallbackConfig;
                }
            }
        }
        return null;
    }

    /**
     * In exploratory mode, it returns the delay settings of the first exploratory config with
     * groupType 1, in HashMap order. Otherwise it returns those of the normal interstitial config.
     * Either way the result is null when nothing matches.
     */
    public List<HashMap<String, Object>> getIntersModeConfig() {
        if (isBeginIntExploratory == true) {
            List<AdCallbackConfig> adzCallbackConfigs = getExploratoryIntersConfig();
            for (AdCallbackConfig adCallbackConfig : adzCallbackConfigs) {
                if (adCallbackConfig == null) {
                    continue;
                }
                if (adCallbackConfig.groupType == 1) {
                    return adCallbackConfig.delayRequestConfig;
                }
            }
        } else {
            AdCallbackConfig instCustomAdzConfig = getIntersConfig(1, 0);
            if (instCustomAdzConfig != null) {
                return instCustomAdzConfig.delayRequestConfig;
            }
        }

        return null;
    }

    /**
     * Returns the first NativeOverAdConfig with this adzType. initNativeOverAds asks for adzType
     * 3.
     */
    public NativeOverAdConfig getNativeOverConfig(int adzType) {
        Collection<AdzConfig> list = AdsFacade.getInstance().adzConfigs.values();
        for (AdzConfig adzConfig : list) {
            if (adzType == adzConfig.adzType && adzConfig instanceof NativeOverAdConfig) {
                return (NativeOverAdConfig) adzConfig;
            }
        }
        return null;
    }

    /**
     * Callers use adzType 2, with hotsplash 1 for the hot splash and 0 for the splash shown by
     * loadAndShowSplash.
     */
    public HotSplashAdConfig getSplashConfig(int adzType, int hotsplash) {
        Collection<AdzConfig> list = AdsFacade.getInstance().adzConfigs.values();
        for (AdzConfig adzConfig : list) {
            if (adzType == adzConfig.adzType && adzConfig instanceof HotSplashAdConfig) {
                HotSplashAdConfig adzConfig2 = (HotSplashAdConfig) adzConfig;

                if (adzConfig2.hotsplash == hotsplash) {
                    return adzConfig2;
                }
            }
        }

        return null;
    }

    public double getVideoBestPrice() {
        return this.videoBestPrice;
    }

    public VideoAdConfig getVideoConfig(int adzType, int videoType) {
        Collection<AdzConfig> list = AdsFacade.getInstance().adzConfigs.values();
        for (AdzConfig adzConfig : list) {
            if (adzType == adzConfig.adzType && adzConfig instanceof VideoAdConfig) {
                VideoAdConfig videoAdConfig = (VideoAdConfig) adzConfig;
                if (videoAdConfig.videotype == videoType) {
                    return videoAdConfig;
                }
            }
        }

        return null;
    }

    public int getVideoReqOpzRule() {
        return videoReqOpzRule;
    }

    /**
     * Returns the child map stored for this virtual id, or null when none was stored.
     */
    public Map<String, AdConfig2> getVirIds(String virId) {
        return virIdConfigs.get(virId);
    }

    /**
     * True when a hot splash config (adzType 2, hotsplash 1) is present, whether or not a manager
     * for it exists.
     */
    public boolean hasHotSplash() {
        return getSplashConfig(2, 1) != null;
    }

    /**
     * Hides all three banner kinds, each through the manager that owns it. Managers that were not
     * set up are skipped.
     */
    public void hiddenBanner() {
        if (this.bannerManger != null) {
            this.bannerManger.hiddenBanner();
        }
        if (this.collaspBannerManger != null) {
            this.collaspBannerManger.hiddenCollaspBanner();
        }
        if (this.banner3Manger != null) {
            this.banner3Manger.hiddenBanner3();
        }
    }

    public void hiddenBanner3() {
        if (this.banner3Manger != null) {
            this.banner3Manger.hiddenBanner3();
        }
    }

    /**
     * Keeps a reference to the map passed in. Later changes to that map are seen here.
     */
    public void initAdapterClass(HashMap<String, List<Class<?>>> map) {
        mAdapterMap = map;
    }

    /**
     * Passed to every registered manager in mManagerMap.
     */
    public void initAdsSdk(Application application) {
        for (AdNetworkAdapter manager : mManagerMap.values()) {
            manager.initAdsSdk(application);
        }
    }

    /**
     * Initializes and preloads the hot splash. A null listener returns at once and nothing is
     * stored. Otherwise the listener is stored before the config and limiter checks, so a later
     * config change can retry through initAdsManager.
     */
    public void initAndLoadHotSplash(final Context context, BasicAdListener listener) {
        if (listener == null) {
            return;
        }
        splashListener = listener;

        HotSplashAdConfig adConfig = getSplashConfig(2, 1);
        if (adConfig == null || ConfigRequestLimiter.getInstance().canBaseConfigReqMaxNum(adConfig) == false) {
            return;
        }

        splashManger = getAdsManager(adConfig.adzUnionType);
        if (splashManger != null) {
            // The container is created here when it does not exist yet, so the manager holds the
            // same object that addHosSplashContainer later attaches for ShowHotSplash.
            if (hotSplashRootView == null) {
                hotSplashRootView = new RelativeLayout(context);
            }
            splashManger.initAndLoadHotSplash(hotSplashRootView, adConfig, context, listener);
        }
    }

    public void initBanner(final Context context, AdStateListener listener) {
        // The listener is stored before the config check, so if the banner config only appears
        // after a network update, initAdsManager can still start the banner.
        bannerListener = listener;

        AdzConfig2 adConfig = getBannerConfig(0, 0);
        if (adConfig == null) {
            return;
        }
        // The shared container is set up before the manager is looked up, so the first banner init
        // must get an Activity context.
        initBannerRootViewIfNeed(context);

        bannerManger = getAdsManager(adConfig.adzUnionType);
        if (bannerManger != null) {
            bannerManger.initBanner(adConfig, context, listener, mBannerRootView);
        }
    }

    public void initBanner3(final Context context, AdStateListener listener) {
        // Same flow as initBanner, using the config with bannerType 2 and the shared container.
        banner3Listener = listener;

        AdzConfig2 adConfig = getBannerConfig(0, 2);
        if (adConfig == null) {
            return;
        }

        initBannerRootViewIfNeed(context);

        banner3Manger = getAdsManager(adConfig.adzUnionType);
        if (banner3Manger != null) {
            banner3Manger.initBanner3(adConfig, context, listener, mBannerRootView);
        }
    }

    public void initCollaspBanner(final Context context, AdStateListener listener) {
        // Same flow as initBanner, using the config with bannerType 1 and the shared container.
        collaspBannerListener = listener;

        AdzConfig2 adConfig = getBannerConfig(0, 1);

        if (adConfig == null) {
            return;
        }
        initBannerRootViewIfNeed(context);

        collaspBannerManger = getAdsManager(adConfig.adzUnionType);

        if (collaspBannerManger != null) {
            collaspBannerManger.initCollaspBanner(adConfig, context, listener, mBannerRootView);
        }
    }

    /**
     * Manager and adapter classes are registered first, so the configs loaded next can be matched
     * to managers. The request limiter starts last, using the application passed in.
     */
    public void initConfig(Application app) {
        initManagerClass(AdsClassLoader.getManagerClass());
        initAdapterClass(AdsClassLoader.getAdapterClass());
        AdsAppManager.getInstance().getAllAppPlatId();
        loadLocalConfig(app);
        startSynNumUtil(app);
    }

    /**
     * Sets up the custom video from the config with adzType 4 and videotype 2. Nothing happens
     * when that config is missing or the request limiter refuses it. The request rule is copied
     * only when the union type is 0.
     */
    public void initCustomVideo(final Context context, VideoAdListener listener) {
        customVideoListener = listener;

        VideoAdConfig adConfig = getVideoConfig(4, 2);
        if (adConfig == null || ConfigRequestLimiter.getInstance().canBaseConfigReqMaxNum(adConfig) == false) {
            return;
        }

        AdNetworkAdapter CustomVideoManager = getAdsManager(adConfig.adzUnionType);
        if (CustomVideoManager != null) {
            // The manager goes to the front unless it is already first. A manager chosen earlier
            // moves to index 1 and becomes the fallback in isCustomVideoReady and showCustomVideo.
            if (customVideoMangerList.isEmpty() || customVideoMangerList.get(0) != CustomVideoManager) {
                customVideoMangerList.add(0, CustomVideoManager);
            }

            if (adConfig.adzUnionType == 0) {
                customVideoReqOpRule = adConfig.reqOpzRule;
            }

            CustomVideoManager.initCustomVideo(adConfig, context, listener);
        }
    }

    /**
     * The listener is kept even when the icon config (adzType 7) is missing or the limiter refuses
     * it, so a later config change can retry.
     */
    public void initIconAds(final Context context, ErrorAdListener listener) {
        iconListener = listener;

        IconAdzConfig adConfig = getIconConfig(7);
        if (adConfig == null || ConfigRequestLimiter.getInstance().canBaseConfigReqMaxNum(adConfig) == false) {
            return;
        }

        iconManger = getAdsManager(adConfig.adzUnionType);
        if (iconManger != null) {
            iconManger.initIcon(adConfig, context, listener);
        }
    }

    public void initInsertVideo(final Context context, VideoAdListener listener) {
        // Sets up the insert video from the config with adzType 4 and videotype 1. This format
        // uses a single manager with no fallback list.
        insertVideoListener = listener;

        VideoAdConfig adConfig = getVideoConfig(4, 1);
        if (adConfig == null || ConfigRequestLimiter.getInstance().canBaseConfigReqMaxNum(adConfig) == false) {
            return;
        }

        insertVideoManger = getAdsManager(adConfig.adzUnionType);
        if (insertVideoManger != null) {
            insertVideoManger.initInsertVideo(adConfig, context, listener);
        }
    }

    public void initInterstitial(final Context context, InterstitialAdListener2 listener) {
        // The stored interstitial show count goes back to 0 on every init, including re-inits
        // after a config change. The interval and count gates in showInterCacheOptimization then
        // count again from zero.
        resetAdsRecordShowInt();

        interstitialListener = listener;

        // Exploratory mode turns off the interstitial cache optimization and hands every
        // exploratory interstitial config to the manager for the custom union type. The normal
        // interstitial is not set up in this mode.
        if (isBeginIntExploratory == true) {
            beginInterCacheOptimization = false;
            inters8Manager = getAdsManager(AdzConfigStore.CUSTOM_ADZ_UNION_TYPE);
            if (inters8Manager != null) {
                inters8Manager.initExploratoryInterstitial(getExploratoryIntersConfig(), context, listener);
            }
        } else {
            AdCallbackConfig adConfig = getIntersConfig(1, 0);
            // With no usable config, the video-for-interstitial settings are cleared, so a 666
            // rule left from an earlier config cannot turn the optimization on.
            if (adConfig == null || ConfigRequestLimiter.getInstance().canBaseConfigReqMaxNum(adConfig) == false) {
                resetVideoToIntParameter();
            } else {
                AdNetworkAdapter interstitialManager = getAdsManager(adConfig.adzUnionType);
                if (interstitialManager != null) {
                    // For example, when manager A is set up first the list is [A]. After a config
                    // change selects B, it becomes [B, A], and A is used only when B is not ready
                    // and A is.
                    if (intersMangerList.isEmpty() || intersMangerList.get(0) != interstitialManager) {
                        intersMangerList.add(0, interstitialManager);
                    }
                    if (adConfig.adzUnionType == 0) {
                        interReqOpzRule = adConfig.reqOpzRule;
                        // Only a rule of 666 on a config with union type 0 turns the optimization
                        // on and reads its three settings. Any other rule or union type clears
                        // them.
                        this.beginInterCacheOptimization = (interReqOpzRule == 666) ? true : false;
                        if (beginInterCacheOptimization == true) {
                            video_int_multiple = StringUtils.getDouble(adConfig.customParams.get("video_int_multiple"), -1.0);
                            // A multiple below 1 is treated as unset. For example, 0.5 becomes -1,
                            // which switches off the ratio gate instead of letting every ratio
                            // pass a threshold below 1.
                            if (video_int_multiple != -1 && video_int_multiple < 1) {
                                video_int_multiple = -1;
                            }
                            video_int_interval = StringUtils.getInt(adConfig.customParams.get("video_int_interval"), -1);
                            video_int_time = StringUtils.getInt(adConfig.customParams.get("video_int_time"), -1);
                        } else {
                            resetVideoToIntParameter();
                        }
                    } else {
                        resetVideoToIntParameter();
                    }
                    interstitialManager.initInterstitial(adConfig, context, listener);
                } else {
                    resetVideoToIntParameter();
                }
            }
        }

        // 初始化游戏中插屏
        AdCallbackConfig adConfig = getIntersConfig(1, 3);
        if (adConfig == null || ConfigRequestLimiter.getInstance().canBaseConfigReqMaxNum(adConfig) == false) {
            return;
        }
        AdNetworkAdapter interstitialManager = getAdsManager(adConfig.adzUnionType);
        if (interstitialManager != null) {
            // Same front insertion as the normal list. Index 1 is the fallback in
            // isInterstitialReady and showGamePlayInterstitial.
            if (gamePlayIntersMangerList.isEmpty() || gamePlayIntersMangerList.get(0) != interstitialManager) {
                gamePlayIntersMangerList.add(0, interstitialManager);
            }
            if (adConfig.adzUnionType == 0) {
                gameInterReqOpzRule = adConfig.reqOpzRule;
            }
            interstitialManager.initGamePlayInterstitial(adConfig, context, listener);
        }
    }

    public void initManagerClass(HashMap<String, AdNetworkAdapter> mangerMap) {
        mManagerMap = mangerMap;
    }

    public void initNativeOverAds(final Context context, ShowErrorAdListener listener) {
        nativeOverAdsListener = listener;

        NativeOverAdConfig adConfig = getNativeOverConfig(3);
        if (adConfig == null || ConfigRequestLimiter.getInstance().canBaseConfigReqMaxNum(adConfig) == false) {
            return;
        }
        nativeOverManger = getAdsManager(adConfig.adzUnionType);

        if (nativeOverManger != null) {
            nativeOverManger.initNativeOver(adConfig, context, listener);
        }
    }

    public void initSplashSdk(Application application) {
        for (AdNetworkAdapter manager : mManagerMap.values()) {
            manager.initSplashSdk(application);
        }
    }

    public void initVideo(final Context context, VideoAdListener listener) {
        // Mirrors initInterstitial for video. Exploratory mode hands the videotype 8 configs to
        // the custom manager. Otherwise the config with videotype 0 is used, and the
        // interstitial-for-video optimization turns on only with rule 666 on union type 0. Unlike
        // initInterstitial, no show counter is reset here.
        videoListener = listener;

        if (isBeginVideoExploratory == true) {
            beginVideoCacheOptimization = false;
            video8Manager = getAdsManager(AdzConfigStore.CUSTOM_ADZ_UNION_TYPE);
            if (video8Manager != null) {
                video8Manager.initExploratoryVideo(getExploratoryVideosConfig(), context, listener);
            }
        } else {
            VideoAdConfig adConfig = getVideoConfig(4, 0);
            if (adConfig == null || ConfigRequestLimiter.getInstance().canBaseConfigReqMaxNum(adConfig) == false) {
                resetIntToVideoParameter();
            } else {
                AdNetworkAdapter videoManager = getAdsManager(adConfig.adzUnionType);
                if (videoManager != null) {
                    if (videoMangerList.isEmpty() || videoMangerList.get(0) != videoManager) {
                        videoMangerList.add(0, videoManager);
                    }
                    if (adConfig.adzUnionType == 0) {
                        videoReqOpzRule = adConfig.reqOpzRule;
                        this.beginVideoCacheOptimization = (videoReqOpzRule == 666) ? true : false;
                        if (beginVideoCacheOptimization == true) {
                            int_video_lifetime = StringUtils.getInt(adConfig.customParams.get("int_video_lifetime"), -1);
                        } else {
                            resetIntToVideoParameter();
                        }
                    } else {
                        resetIntToVideoParameter();
                    }
                    videoManager.initVideo(adConfig, context, listener);
                } else {
                    resetIntToVideoParameter();
                }
            }
        }
    }

    /**
     * Passed to the primary video manager. Nothing happens when no video manager is set up.
     */
    public void intToVideoNewRequestVideoByPrice() {
        if (videoMangerList.isEmpty() == true) {
            return;
        }
        AdNetworkAdapter manager = videoMangerList.get(0);
        if (manager != null) {
            manager.intToVideoNewRequestVideoByPrice();
        }
    }

    /**
     * True only when the primary interstitial manager is an AdvAdsManager and reports ready for
     * this posId. isVideoReady uses it to decide whether a substitute interstitial can stand in.
     */
    public boolean isAdvInterstitial1Ready(String posId) {
        if (intersMangerList.isEmpty() == true) {
            return false;
        }

        AdNetworkAdapter admobInterManager = intersMangerList.get(0);
        if (admobInterManager instanceof AdvAdsManager == false) {
            return false;
        }

        return admobInterManager.isInterstitialReady(posId);
    }

    /**
     * True only when the primary video manager is an AdvAdsManager and is ready.
     * isInterstitialReady uses it when a video may replace an interstitial.
     */
    public boolean isAdvVideoReady() {
        if (videoMangerList.isEmpty() == true) {
            return false;
        }

        AdNetworkAdapter admobVideoManager = videoMangerList.get(0);
        if (admobVideoManager instanceof AdvAdsManager == false) {
            return false;
        }

        return admobVideoManager.isVideoReady();
    }

    public boolean isBanner3Ready() {
        if (banner3Manger != null) {
            return banner3Manger.isBanner3Ready();
        }

        return false;
    }

    public boolean isBeginIntExploratory() {
        return isBeginIntExploratory;
    }

    public boolean isBeginVideoExploratory() {
        return isBeginVideoExploratory;
    }

    public boolean isCollaspBannerReady() {
        if (collaspBannerManger != null) {
            return collaspBannerManger.isCollaspBannerReady();
        }

        return false;
    }

    /**
     * Ready when either of the first two managers in the list reports a custom video ready.
     */
    public boolean isCustomVideoReady() {
        if (customVideoMangerList.isEmpty() == true) {
            return false;
        }

        AdNetworkAdapter admobVideoManager = customVideoMangerList.get(0);
        AdNetworkAdapter maxVideoManager = null;
        if (customVideoMangerList.size() > 1) {
            maxVideoManager = customVideoMangerList.get(1);
        }

        if ((admobVideoManager != null && admobVideoManager.isCustomVideoReady())
                || (maxVideoManager != null && maxVideoManager.isCustomVideoReady())) {
            return true;
        }

        return false;
    }

    public boolean isGameReqCustomVideo() {
        AdzConfig config = getVideoConfig(4, 2);
        // True only when the custom video config exists and its customReqTiming is 1.
        if (config != null && config.customReqTiming == 1) {
            return true;
        }

        return false;
    }

    public boolean isIconReady() {
        if (iconManger != null) {
            return iconManger.isIconReady();
        }

        return false;
    }

    public boolean isInsertVideoReady() {
        if (insertVideoManger != null) {
            return insertVideoManger.isInsertVideoReady();
        }

        return false;
    }

    public boolean isIntToVideo() {
        return isIntToVideo;
    }

    /**
     * Routes the ready check by typeId. The game-play type looks only at the game-play list. Any
     * other type is answered by the exploratory manager when exploratory mode is on, then by a
     * ready substitute video when the optimization is on, then by either of the first two
     * interstitial managers.
     */
    public boolean isInterstitialReady(String posId, String typeId) {

        boolean isGameReady = AdsFacade.GAME_TIME_INTERS_TYPE.equals(typeId);

        if (isGameReady == true) {
            if (gamePlayIntersMangerList.isEmpty() == true) {
                return false;
            }

            AdNetworkAdapter gamePlayIntersManger = gamePlayIntersMangerList.get(0);
            AdNetworkAdapter maxInterstitialManager = null;
            if (gamePlayIntersMangerList.size() > 1) {
                maxInterstitialManager = gamePlayIntersMangerList.get(1);
            }

            if ((gamePlayIntersManger != null && gamePlayIntersManger.isGamePlayInterstitialReady(posId))
                    || (maxInterstitialManager != null && maxInterstitialManager.isGamePlayInterstitialReady(posId))) {
                return true;
            }
        } else {

            // In exploratory mode the exploratory manager's answer is final, even when a normal
            // manager has an ad loaded.
            if (inters8Manager != null && this.isBeginIntExploratory == true) {
                return inters8Manager.isExploratoryInterstitialReady(posId);
            }

            // A ready video counts as an interstitial here because showInterCacheOptimization may
            // show that video in its place.
            if (this.isOpenInterCacheOptimization() && this.isAdvVideoReady()) {
                return true;
            }

            if (intersMangerList.isEmpty() == true) {
                return false;
            }

            AdNetworkAdapter admobInterstitialManager = intersMangerList.get(0);
            AdNetworkAdapter maxInterstitialManager = null;
            if (intersMangerList.size() > 1) {
                maxInterstitialManager = intersMangerList.get(1);
            }

            if ((admobInterstitialManager != null && admobInterstitialManager.isInterstitialReady(posId))
                    || (maxInterstitialManager != null && maxInterstitialManager.isInterstitialReady(posId))) {
                return true;
            }
        }

        return false;
    }

    public boolean isOpenCustomVideo() {
        VideoAdConfig config = getVideoConfig(4, 2);
        if (config != null) {
            return true;
        }

        return false;
    }

    // 插屏缓存优化
    public boolean isOpenInterCacheOptimization() {
        // Both parts are needed. Exploratory mode clears the flag but leaves interReqOpzRule at
        // 666, and this method then reports the optimization as off.
        return this.interReqOpzRule == 666 && this.beginInterCacheOptimization;
    }

    // 视频缓存优化
    public boolean isOpenVideoCacheOptimization() {
        return this.videoReqOpzRule == 666 && this.beginVideoCacheOptimization;
    }

    /**
     * Tells whether a load was asked for the page action. The two variants of interstitial, video
     * and banner share one flag each. An action not listed here returns true.
     */
    public boolean isRequestAds(String pageAction) {
        if (TextUtils.equals(pageAction, "INTERSTITAL") || TextUtils.equals(pageAction, "INTERSTITAL8")) {
            return isRequestInterstitial;
        } else if (TextUtils.equals(pageAction, "INTERSTITAL5")) {
            return isRequestGameInterstitial;
        } else if (TextUtils.equals(pageAction, "VIDEO") || TextUtils.equals(pageAction, "VIDEO8")) {
            return isRequestVideo;
        } else if (TextUtils.equals(pageAction, "VIDEO2")) {
            return isRequestVideo2;
        } else if (TextUtils.equals(pageAction, "VIDEO3")) {
            return isReqeustVideo3;
        } else if (TextUtils.equals(pageAction, "BANNER2") || TextUtils.equals(pageAction, "BANNER3")) {
            return isRequestBanner;
        } else if (TextUtils.equals(pageAction, "ICON")) {
            return isRequestIcon;
        } else if (TextUtils.equals(pageAction, "NATIVE_OVER")) {
            return isRequestNativeOver;
        }

        return true;
    }

    /**
     * Checks the exploratory manager first, then a substitute interstitial when the video
     * optimization is on, then either of the first two video managers.
     */
    public boolean isVideoReady() {
        if (video8Manager != null && this.isBeginVideoExploratory == true) {
            return video8Manager.isExploratoryVideoReady();
        }

        // The substitute interstitial is checked with posId "1", whatever position the video will
        // later be shown at.
        if (this.isOpenVideoCacheOptimization() && this.isAdvInterstitial1Ready("1")) {
            return true;
        }

        if (videoMangerList.isEmpty() == true) {
            return false;
        }

        AdNetworkAdapter admobVideoManager = videoMangerList.get(0);
        AdNetworkAdapter maxVideoManager = null;
        if (videoMangerList.size() > 1) {
            maxVideoManager = videoMangerList.get(1);
        }

        if ((admobVideoManager != null && admobVideoManager.isVideoReady())
                || (maxVideoManager != null && maxVideoManager.isVideoReady())) {
            return true;
        }

        return false;
    }

    public boolean isVideoToInt() {
        return isVideoToInt;
    }

    /**
     * Passed to every registered manager in mManagerMap.
     */
    public void loadAdsFirstinit() {
        for (AdNetworkAdapter manager : mManagerMap.values()) {
            manager.loadAdsFirstinit();
        }
    }

    /**
     * Sets up and shows the regular splash from the config with adzType 2 and hotsplash 0. Without
     * that config, the listener gets onReceiveAdFailed. A config whose union type has no manager
     * gets no callback here.
     */
    public void loadAndShowSplash(ViewGroup viewGroup, final Context context, BasicAdListener listener) {
        HotSplashAdConfig adConfig = getSplashConfig(2, 0);

        if (adConfig != null) {

            splashManger = getAdsManager(adConfig.adzUnionType);
            if (splashManger != null) {
                splashManger.initSplash(viewGroup, adConfig, context, listener);
                splashManger.showSplash();
            }
        } else {
            if (listener != null) {
                listener.onReceiveAdFailed("服务器没有配置 splash");
            }
        }
    }

    public void loadBanner() {
        // The flag is set before the null checks, so isRequestAds reports banners as requested
        // even when no banner manager exists.
        isRequestBanner = true;

        if (bannerManger != null) {
            bannerManger.loadBanner();
        }
        if (collaspBannerManger != null) {
            collaspBannerManger.loadCollaspBanner();
        }
        if (banner3Manger != null) {
            banner3Manger.loadBanner3();
        }
    }

    public void loadCustomVideo() {
        // Marks the custom video as requested, then loads only through the primary custom manager.
        // The fallback at index 1 is not loaded from here.
        isReqeustVideo3 = true;

        if (customVideoMangerList.isEmpty() == true) {
            return;
        }

        AdNetworkAdapter manager = customVideoMangerList.get(0);
        if (manager != null) {
            manager.loadCustomVideo();
        }
    }

    public void loadIconAds() {
        isRequestIcon = true;

        if (iconManger != null) {
            iconManger.loadIconAds();
        }
    }

    public void loadInsertVideo() {
        isRequestVideo2 = true;

        if (insertVideoManger != null) {
            insertVideoManger.loadInsertVideo();
        }
    }

    public void loadInterstitial() {
        // Each flag is set only when AdShowManager allows the load. Once a flag is set, later
        // calls skip that load, so repeated calls do not start parallel requests.
        if (isRequestInterstitial == false && AdShowManager.getInstance().canIntersLoad()) {
            isRequestInterstitial = true;
            loadInterstitial1();
        }
        if (isRequestGameInterstitial == false && AdShowManager.getInstance().canGameIntersLoad()) {
            isRequestGameInterstitial = true;
            loadInterstitial5();
        }
    }

    public void loadInterstitial1() {
        // In exploratory mode only the exploratory manager loads. Otherwise only the primary
        // interstitial manager is asked to load.
        if (inters8Manager != null && this.isBeginIntExploratory == true) {
            inters8Manager.loadExploratoryInterstitial();
            return;
        }

        if (intersMangerList.isEmpty() == true) {
            return;
        }
        AdNetworkAdapter admobInterstitialManager = intersMangerList.get(0);
        if (admobInterstitialManager != null) {
            admobInterstitialManager.loadInterstitial();
        }
    }

    public void loadInterstitial5() {
        if (gamePlayIntersMangerList.isEmpty() == true) {
            return;
        }
        AdNetworkAdapter gamePlayInterstitialManager = gamePlayIntersMangerList.get(0);
        if (gamePlayInterstitialManager != null) {
            gamePlayInterstitialManager.loadGamePlayInterstitial();
        }
    }

    // 加载本地存储广告配置
    public void loadLocalConfig(final Context context) {
        // A null result is replaced with an empty map, so lookups that iterate adzConfigs.values()
        // do not meet a null map after this call.
        adzConfigs = AdzConfigStore.getInstance().loadConfig(context);
        if (adzConfigs == null) {
            adzConfigs = new HashMap<String, AdzConfig>();
        }
    }

    public void loadNativeOverAds() {
        isRequestNativeOver = true;

        if (nativeOverManger != null) {
            nativeOverManger.loadNativeOverAds();
        }
    }

    public void loadVideo() {
        // The flag is set before the exploratory check, so isRequestAds("VIDEO") is true whichever
        // manager does the loading.
        isRequestVideo = true;

        if (video8Manager != null && this.isBeginVideoExploratory == true) {
            video8Manager.loadExploratoryVideo();
            return;
        }

        if (videoMangerList.isEmpty() == true) {
            return;
        }

        AdNetworkAdapter admobVideoManager = videoMangerList.get(0);
        if (admobVideoManager != null) {
            admobVideoManager.loadVideo();
        }
    }

    /**
     * Managers are destroyed first, then the request limiter and configs are cleared and the
     * config loader is shut down and released. Clearing instance makes the next getInstance return
     * a new facade, while this object keeps its manager references.
     */
    public void onDestroy() {
        for (AdNetworkAdapter manager : mManagerMap.values()) {
            manager.onDestroy();
        }
        ConfigRequestLimiter.getInstance().clear();

        if (adzConfigs != null) {
            adzConfigs.clear();
        }
        if (mDAUNetConfig != null) {
            mDAUNetConfig.onDestroy();
            mDAUNetConfig = null;
        }
        instance = null;
    }

    /**
     * Removes every child of the decor view except the first, which takes off overlays added on
     * top of the window content. The context is cast to an Activity, and any exception, such as
     * one from a non-Activity context, is caught and ignored.
     */
    public void onDestroySplash(final Context context) {
        try {
            ViewGroup rootView = (ViewGroup) ((Activity) context).getWindow().getDecorView();
            // 移除第一个子视图以外的子视图
            if (rootView != null && rootView.getChildCount() > 1) {
                rootView.removeViews(1, rootView.getChildCount() - 1);
            }
        } catch (Exception ei) {

        }
    }

    /**
     * Only type 1 (ADMOB_MANAGER) and type 3 (MAX_MANAGER) can enter test mode. Other values do
     * nothing.
     */
    public void openTestMode(int type) {
        AdNetworkAdapter manager = null;
        switch (type) {
            case 1:
                manager = getAdsManagerAdapter(ADMOB_MANAGER);
                break;
            case 3:
                manager = getAdsManagerAdapter(MAX_MANAGER);
                break;
        }
        if (manager != null) {
            manager.openTestMode();
        }
    }

    /**
     * Pauses every manager, then the request limiter and the show manager, so timers in both stop
     * together with the managers.
     */
    public void pause(Context context) {
        for (AdNetworkAdapter manager : mManagerMap.values()) {
            manager.pause(context);
        }
        ConfigRequestLimiter.getInstance().pause();
        AdShowManager.getInstance().pause();
    }

    public void playNativeOverAds() {
        if (nativeOverManger != null) {
            nativeOverManger.playNativeOverAds();
        }
    }

    public void putVirIds(String virId, Map<String, AdConfig2> map) {
        virIdConfigs.put(virId, map);
    }

    /**
     * Empties and detaches the hot splash container, then removes the extra decor view children
     * through onDestroySplash.
     */
    public void removeHotSplash(Context context) {
        if (hotSplashRootView != null) {
            hotSplashRootView.removeAllViews();
            ViewGroup viewGroup = (ViewGroup) hotSplashRootView.getParent();
            if (viewGroup != null) {
                viewGroup.removeView(hotSplashRootView);
            }
            // The container is kept, so the next addHosSplashContainer reattaches the one the
            // manager holds.
        }

        onDestroySplash(context);
    }

    /**
     * Lets the splash manager clean up first, then removes the hot splash container and the
     * overlays.
     */
    public void removeSplash(Context context) {
        if (splashManger != null) {
            splashManger.removeSplash(context);
        }
        removeHotSplash(context);
    }

    public void reportBanner3Request() {
        if (banner3Manger != null) {
            banner3Manger.reportBanner3Request();
        }
    }

    public void reportCollaspBannerRequest() {
        if (collaspBannerManger != null) {
            collaspBannerManger.reportCollaspBannerRequest();
        }
    }

    // 重新请求广告配置
    public void requestConfig() {
        // Asks the loader to fetch the config again. When it changes, the listener set up in
        // startSynNetConfig reloads and re-inits everything.
        if (mDAUNetConfig != null) {
            mDAUNetConfig.startReqCfg();
        }
    }

    public void resetAdsRecordShowInt() {
        // Sets the interstitial show count to 0. initInterstitial calls it on every init.
        SharedPreferencesUtil.getInstance().setInt("ads_record_show_int_six_six_six", 0);
    }

    /**
     * Mirror of pause: managers first, then the request limiter and the show manager.
     */
    public void resume(Context context) {
        for (AdNetworkAdapter manager : mManagerMap.values()) {
            manager.resume(context);
        }
        ConfigRequestLimiter.getInstance().resume();
        AdShowManager.getInstance().resume();
    }

    public void setAudioAdsRecordShowInt(int number) {
        SharedPreferencesUtil.getInstance().setInt("audio_ads_record_show_int", number);
    }

    public void setBanner3Close() {
        AdShowManager.getInstance().setBanner3Close();
    }

    public void setBeginIntExploratory(boolean beginIntExploratory) {
        isBeginIntExploratory = beginIntExploratory;
    }

    public void setBeginVideoExploratory(boolean beginVideoExploratory) {
        isBeginVideoExploratory = beginVideoExploratory;
    }

    public void setCollaspBannerClose() {
        AdShowManager.getInstance().setCollaspBannerClose();
    }

    public void setCustomVideoBack(String posId) {
        // Passed to the primary custom video manager only. The fallback at index 1 gets no report.
        if (customVideoMangerList.isEmpty() == true) {
            return;
        }

        AdNetworkAdapter manager = customVideoMangerList.get(0);
        if (manager != null) {
            manager.reportCustomVideoBack();
        }
    }

    public void setCustomVideoClick(String posId) {
        if (customVideoMangerList.isEmpty() == true) {
            return;
        }

        AdNetworkAdapter manager = customVideoMangerList.get(0);
        if (manager != null) {
            manager.reportCustomVideoClick();
        }
    }

    public void setCustomVideoClose() {
        AdShowManager.getInstance().setCustomVideoClose();
    }

    public void setCustomVideoRequest(String posId) {
        if (customVideoMangerList.isEmpty() == true) {
            return;
        }

        AdNetworkAdapter manager = customVideoMangerList.get(0);
        if (manager != null) {
            manager.reportCustomVideoRequest();
        }
    }

    /**
     * Sends the game parameters from the "NATIVE" config to the reporter and to GameParamsHolder.
     * When that config is missing or its params are empty, GameParamsHolder gets a default map
     * with splashTime 30, empty ids and isClick 0, and the reporter is left as it was.
     */
    public void setGameAdsConfig() {

        GameAdzConfig config = getGameAdsConfig();

        if (config != null && !config.callBackGameParams.isEmpty()) {

            AdsGameReporter.getInstance().setAdConfig(config.callBackGameParams.get("pid"), config);

            GameParamsHolder.setGameParams(config.callBackGameParams);
        } else {
            HashMap<String, Object> configMap = new HashMap<>();
            configMap.put("splashTime", 30);
            configMap.put("pid", "");
            configMap.put("appid", "");
            configMap.put("isClick", 0);
            GameParamsHolder.setGameParams(configMap);
        }
    }

    public void setIconAdsClick() {
        if (iconManger != null) {
            iconManger.reportIconClick();
        }
    }

    public void setInsertVideoBack(String posId) {
        if (insertVideoManger != null) {
            insertVideoManger.reportInsertVideoBack();
        }
    }

    public void setInsertVideoClick(String posId) {
        if (insertVideoManger != null) {
            insertVideoManger.reportInsertVideoClick();
        }
    }

    public void setInsertVideoClose() {
        AdShowManager.getInstance().setInsertVideoClose();
    }

    public void setInsertVideoRequest(String posId) {
        if (insertVideoManger != null) {
            insertVideoManger.reportInsertVideoRequest();
        }
    }

    public void setIntToVideo(boolean status) {
        isIntToVideo = status;
    }

    public void setInterBestPrice(double price) {
        interBestPrice = price;
    }

    public void setIntersClose(String posId, String typeId) {
        AdShowManager.getInstance().setIntersClose(posId, typeId);
    }

    public void setVideoBack(String posId) {
        // In exploratory mode the report goes only to the exploratory manager. Otherwise it goes
        // to the primary video manager. setVideoClick and setVideoRequest use the same rule.
        if (video8Manager != null && this.isBeginVideoExploratory == true) {
            video8Manager.reportExploratoryVideoBack();
            return;
        }

        if (videoMangerList.isEmpty() == true) {
            return;
        }

        AdNetworkAdapter manager = videoMangerList.get(0);
        if (manager != null) {
            manager.reportVideoBack();
        }
    }

    public void setVideoBestPrice(double price) {
        videoBestPrice = price;
    }

    public void setVideoClick(String posId) {
        if (video8Manager != null && this.isBeginVideoExploratory == true) {
            video8Manager.reportExploratoryVideoClick();
            return;
        }

        if (videoMangerList.isEmpty() == true) {
            return;
        }

        AdNetworkAdapter manager = videoMangerList.get(0);
        if (manager != null) {
            manager.reportVideoClick();
        }
    }

    public void setVideoClose() {
        AdShowManager.getInstance().setVideoClose();
    }

    public void setVideoRequest(String posId) {
        if (video8Manager != null && this.isBeginVideoExploratory == true) {
            video8Manager.reportExploratoryVideoRequest();
            return;
        }

        if (videoMangerList.isEmpty() == true) {
            return;
        }

        AdNetworkAdapter manager = videoMangerList.get(0);
        if (manager != null) {
            manager.reportVideoRequest();
        }
    }

    public void setVideoToInt(boolean status) {
        isVideoToInt = status;
    }

    /**
     * Shows the normal banner only when a banner manager was set up.
     */
    public void showBanner(final int adPos, final boolean isHighMemorySDK, final int mBannerTopY) {
        if (bannerManger != null) {
            bannerManger.showBanner(adPos, isHighMemorySDK, mBannerTopY);
        }
    }

    public void showBanner3(final int adPos, final boolean isHighMemorySDK, final int mBannerTopY) {
        if (banner3Manger != null) {
            banner3Manger.showBanner3(adPos, isHighMemorySDK, mBannerTopY);
        }

    }

    /**
     * Falls back to the normal banner at the same position when there is no collapse manager or
     * AdShowManager refuses the collapse banner.
     */
    public void showCollaspBanner(final int adPos, final boolean isHighMemorySDK, final int mBannerTopY) {
        if (collaspBannerManger == null || canShowCollaspBanner() == false) {
            if (bannerManger != null) {
                bannerManger.showBanner(adPos, isHighMemorySDK, mBannerTopY);
            }
            return;
        }

        // The listener is registered before the show call. When the collapse manager reports its
        // result, the normal banner is shown with the same position and flags.
        collaspBannerManger.setCollaspBannerShowListener(new BannerCollapseListener() {
            @Override
            public void onCollaspBannerResult() {
                if (bannerManger != null) {
                    bannerManger.showBanner(adPos, isHighMemorySDK, mBannerTopY);
                }
            }
        });

        collaspBannerManger.showCollaspBanner(adPos, isHighMemorySDK, mBannerTopY);
    }

    /**
     * Same fallback as showVideo1: index 1 is used only when the primary is not ready and the
     * fallback is. Otherwise the primary is asked to show.
     */
    public void showCustomVideo(String posId) {
        if (customVideoMangerList.isEmpty() == true) {
            return;
        }

        AdNetworkAdapter admobVideoManager = customVideoMangerList.get(0);
        if (admobVideoManager != null && !admobVideoManager.isCustomVideoReady() && customVideoMangerList.size() > 1) {
            AdNetworkAdapter maxVideoManager = customVideoMangerList.get(1);
            if (maxVideoManager != null && maxVideoManager.isCustomVideoReady()) {
                maxVideoManager.showCustomVideo();
                return;
            }
        }

        if (admobVideoManager != null) {
            admobVideoManager.showCustomVideo();
        }
    }

    /**
     * Same fallback order as showInterstitial1, using the game-play list and its own ready check.
     */
    public void showGamePlayInterstitial(String posId) {
        if (gamePlayIntersMangerList.isEmpty() == true) {
            return;
        }

        AdNetworkAdapter gamePlayIntersAdmobManager = gamePlayIntersMangerList.get(0);

        if (gamePlayIntersAdmobManager != null && !gamePlayIntersAdmobManager.isGamePlayInterstitialReady(posId) && gamePlayIntersMangerList.size() > 1) {
            AdNetworkAdapter gamePlayIntersMaxManager = gamePlayIntersMangerList.get(1);
            if (gamePlayIntersMaxManager != null && gamePlayIntersMaxManager.isGamePlayInterstitialReady(posId)) {
                gamePlayIntersMaxManager.showGamePlayInterstitial(posId);
                return;
            }
        }

        if (gamePlayIntersAdmobManager != null) {
            gamePlayIntersAdmobManager.showGamePlayInterstitial(posId);
        }
    }

    public void showIconAds() {
        if (iconManger != null) {
            iconManger.showIconAds();
        }
    }

    public void showInsertVideo(String posId) {
        if (insertVideoManger != null) {
            insertVideoManger.showInsertVideo();
        }
    }

    /**
     * Routing order: the exploratory manager when that mode is on, then the price-based choice
     * when the interstitial cache optimization is on, and otherwise the normal interstitial with
     * fallback.
     */
    public void showInterstitial(String posId) {
        setRecordIntExploratoryHighPrice(false);

        if (inters8Manager != null && this.isBeginIntExploratory == true) {
            inters8Manager.showExploratoryInterstitial(posId);
            return;
        }

        if (this.isOpenInterCacheOptimization()) {
            this.showInterCacheOptimization(posId);
        } else {
            this.showInterstitial1(posId);
        }
    }

    /**
     * Shows through the primary interstitial manager, or through index 1 only when the primary is
     * not ready for this posId and the fallback is. If neither is ready, the primary is still
     * asked to show.
     */
    public void showInterstitial1(String posId) {
        if (intersMangerList.isEmpty() == true) {
            return;
        }

        AdNetworkAdapter admobInterstitialManager = intersMangerList.get(0);

        if (admobInterstitialManager != null && !admobInterstitialManager.isInterstitialReady(posId) && intersMangerList.size() > 1) {
            AdNetworkAdapter maxInterstitialManager = intersMangerList.get(1);
            if (maxInterstitialManager != null && maxInterstitialManager.isInterstitialReady(posId)) {
                maxInterstitialManager.showInterstitial(posId);
                return;
            }
        }

        if (admobInterstitialManager != null) {
            admobInterstitialManager.showInterstitial(posId);
        }
    }

    public void showNativeOverAds() {
        if (nativeOverManger != null) {
            nativeOverManger.showNativeOverAds();
        }
    }

    /**
     * Video counterpart of showInterstitial: exploratory manager first, then the price-based
     * choice when the video optimization is on, and otherwise the normal video with fallback.
     */
    public void showVideo(String posId) {
        if (video8Manager != null && this.isBeginVideoExploratory == true) {
            video8Manager.showExploratoryVideo(posId);
            return;
        }

        if (this.isOpenVideoCacheOptimization()) {
            this.showVideoCacheOptimization(posId);
        } else {
            this.showVideo1(posId);
        }
    }

    /**
     * Passed to every registered manager in mManagerMap.
     */
    public void startRquestAds(Context context) {
        for (AdNetworkAdapter manager : mManagerMap.values()) {
            manager.startRquestAds(context);
        }
    }

    // 获取广告配置文件
    public void startSynNetConfig(final Context ctx) {
        RequestQueueConfig requestQueueConfig = new RequestQueueConfig();
        requestQueueConfig.setThreadPoolSize(1);
        RequestQueue requestQueue = Volley.newRequestQueue(ctx.getApplicationContext(), requestQueueConfig);

        mDAUNetConfig = new DauNetConfigLoader(ctx.getApplicationContext(), requestQueue);
        mDAUNetConfig.ReqRotaConfig();

        mDAUNetConfig.setConfigChangeListener(new DauNetConfigLoader.ConfigChangeListener() {
            // Order matters: game parameters first, then every stored format is re-initialized,
            // and then each manager receives the new adzConfigs map.
            private void reSetConfig() {
                AdsFacade.this.setGameAdsConfig();
                AdsFacade.this.initAdsManager();
                for (AdNetworkAdapter manager : mManagerMap.values()) {
                    manager.reSetConfig(adzConfigs);
                }
            }

            @Override
            public void onConfigChange() {
                // 加载广告配置文件
                loadLocalConfig(ctx);
                reSetConfig();
                resetSpaceTime();
                checkVideoButtonStatus();
            }
        });


        // 1.判断欧盟用户
        PrivacyDelegate.requestConsent(new UmpResultListener() {
            @Override
            public void onResult() {
                UpdateTimeRecorder.getInstance().setUpdateTimeCount(false);
                if (mDAUNetConfig != null) {
                    mDAUNetConfig.startReqCfg();
                }
            }
        });

        // 2.判断用户年龄
        AgeHelper.setAgeOptionListener(new AgeOptionListener() {
            @Override
            public void onResult(boolean openAds) {
                if (openAds) AdsManager.getInstance().updatePrivacyStates();
                UpdateTimeRecorder.getInstance().setUpdateTimeCount(false);
                if (mDAUNetConfig != null) {
                    mDAUNetConfig.startReqCfg();
                }
            }
        });
    }

    /**
     * Calls stopSynNetConfig first, then passes stop to every registered manager.
     */
    public void stop(Context context) {
        stopSynNetConfig();
        for (AdNetworkAdapter manager : mManagerMap.values()) {
            manager.stop(context);
        }
    }

    public void stopNativeOverAds() {
        if (nativeOverManger != null) {
            nativeOverManger.stopNativeOverAds();
        }
    }

    public void stopSynNetConfig() {

    }

    /**
     * Reports only through an AdvAdsManager at index 0, like tryReportVideoToIntGameRequest.
     */
    public void tryReportVideoToIntGameBack() {
        if (intersMangerList.isEmpty() == true) {
            return;
        }
        AdNetworkAdapter admobInterManager = intersMangerList.get(0);
        if (admobInterManager instanceof AdvAdsManager) {
            admobInterManager.tryReportVideoToIntGameBack();
        }
    }

    /**
     * Passed to the primary interstitial manager. Nothing happens when the list is empty.
     */
    public void updateInterClusterPrice(double price) {
        if (intersMangerList.isEmpty() == true) {
            return;
        }
        AdNetworkAdapter admobInterManager = intersMangerList.get(0);
        if (admobInterManager != null) {
            admobInterManager.updateInterClusterPrice(price);
        }
    }

    /**
     * Passed to the primary video manager. Nothing happens when the list is empty.
     */
    public void updateVideoClusterPrice(double price) {
        if (videoMangerList.isEmpty() == true) {
            return;
        }
        AdNetworkAdapter admobVideoManager = videoMangerList.get(0);
        if (admobVideoManager != null) {
            admobVideoManager.updateVideoClusterPrice(price);
        }
    }

    /**
     * Passed to the primary interstitial manager with the given price. Nothing happens when the
     * list is empty.
     */
    public void videoToIntNewRequestVideoByPrice(double price) {
        if (intersMangerList.isEmpty() == true) {
            return;
        }
        AdNetworkAdapter manager = intersMangerList.get(0);
        if (manager != null) {
            manager.videoToIntNewRequestVideoByPrice(price);
        }
    }
}
