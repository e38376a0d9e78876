/*
 * Turns ad lifecycle callbacks (request, fill, failure, show, click, video completion, close,
 * price and show timeout) into report maps sent through AdsReporter and into tracking events sent
 * through CommonEventSender and EventTracker. Each callback names an ad by idValue plus sourceKey.
 * Only reportRequestAd loads and caches the matching AdConfig2; every later callback reads that
 * cache, so its report is dropped unless a request was reported first. The eight-argument
 * reportSever builds the map from the cached config and adds fields for each report type. It then
 * passes the result on to new events, level counters, request-limit counters and deferred price
 * reports. In-memory state links the steps: request start times, show flags for clicks and
 * completion, show timestamps for close durations, saved prices and a main-thread handler for show
 * timeouts.
 */
package ads.report;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.statistic.AppsFlyerHelper;
import app.statistic.EventFilter;
import app.statistic.FirebaseHelper;
import app.statistic.StatisticHelper;

import com.common.common.CommonEventSender;
import com.common.common.UserApp;
import com.common.common.utils.SharedPreferencesUtil;

import app.util4.EventTracker;
import app.util4.StringUtils;

import ads.manager.AdsFacade;
import ads.manager.AdsReporter;
import ad.policy.AdShowManager;
import ad.policy.ConfigRequestLimiter;
import ad.policy.DeviceInfo;
import ad.policy.ErrorReporter;
import ad.policy.LogUtil;
import codec.StringDecoder;
import config.AdConfig2;
import constant.AdEventConstants;
import layout.TouchPositionLayout;

import java.util.HashMap;
import java.util.Map;

/**
 * 广告上报&事件上报
 */
public class AdReportManager {

    /**
     * Declared volatile so the double-checked getInstance hands other threads a fully constructed
     * instance.
     */
    private volatile static AdReportManager instance;//单例对象

    private static final String TAG = "ReportManager--";

    /**
     * Click-count milestones read in parallel with ads_clcik_levels: when the running count equals
     * entry i, level i is reported.
     */
    private final int[] ads_clcik_nums = new int[]{//节点点击数字
    };
    private final int[] ads_clcik_levels = new int[]{//节点点击等级
            1, 2, 3, 4, 5, 6, 7, 8, 9, 10
    };

    public static final String ADMOB_UNION_ID_KEY = "admobUnionId";

    /**
     * Delivers show timeouts on the main looper; each message's what is the ad slot code number
     * from AdShowManager.getAdzCodeNum.
     */
    private ShowTimeoutHandler mShowTimeoutHandler = new ShowTimeoutHandler();

    /**
     * Keyed by sourceKey followed by idValue with spaces stripped; filled only on request reports,
     * and it can hold null for ids that resolved to no config.
     */
    private Map<String, AdConfig2> localChildConfig = new HashMap<>();//child子配置 内存缓存

    /**
     * Set to false on show and to true on the first click; an idValue missing from the map was
     * never shown, and its clicks are ignored.
     */
    private Map<String, Boolean> clickMap = new HashMap<>();//广告是否已点击 key为idValue
    /**
     * One flag shared by all ads: a show arms it and the first completion report disarms it, so at
     * most one completion is reported per show.
     */
    private boolean canReportVideoCompleted = false;//视频广告是否可以上报完成
    /**
     * Configs waiting for a show timeout, keyed by the same slot code number that is used as the
     * handler message what.
     */
    private Map<Integer, AdConfig2> mDisplayingConfig = new HashMap<>();
    /**
     * Price saved per ad slot id; an empty value means no price is pending.
     */
    private HashMap<String, String> showPriceMap = new HashMap<>();
    /**
     * idValue of a shown ad whose price had not yet arrived, keyed by slot id; reading it through
     * getShowIdValue blanks the entry.
     */
    private HashMap<String, String> showIdValueMap = new HashMap<>();
    /**
     * Holds at most the keys "videoShowTime" (epoch seconds as text) and "idValue" for the last
     * video ad shown.
     */
    private HashMap<String, String> videoShowTimeMap = new HashMap<>();
    /**
     * Same layout as videoShowTimeMap, with the key "interShowTime", for the last interstitial
     * shown.
     */
    private HashMap<String, String> interShowTimeMap = new HashMap<>();
    /**
     * Request start time in milliseconds per idValue; a new request overwrites it, and fill or
     * failure reads it without removing it.
     */
    private Map<String, Long> admobChildRequestTimeConfig = new HashMap<>();//广告请求时间 key为idValue

    /**
     * Cap in seconds for fillTime and backTime; for example, a wait of 400000 ms is reported as
     * 300.
     */
    private final double limitTime = 5 * 60;//耗时上报上限(秒)

    private AdReportManager() {
    }

    /**
     * 单例模式 线程安全 双重校验
     */
    public static AdReportManager getInstance() {
        // The unlocked check skips the lock once the instance exists; the second check inside the
        // lock stops two racing threads from each creating one.
        if (instance == null) {
            synchronized (AdReportManager.class) {
                if (instance == null) {
                    instance = new AdReportManager();
                }
            }
        }
        return instance;
    }

    private void log(String msg) {
        LogUtil.LogD(TAG + msg);
    }

    /**
     * 广告请求
     *
     * @param idValue
     * @param sourceKey
     */
    public void reportRequestAd(String idValue, String sourceKey) {
        // The timestamp is stored before reportSever so that fill or failure can measure elapsed
        // time; upType 1 is also the only report that refreshes the child config cache.
        admobChildRequestTimeConfig.put(idValue, System.currentTimeMillis());
        reportSever(idValue, 1, sourceKey);
    }

    /**
     * 广告请求成功
     *
     * @param idValue
     * @param sourceKey
     */
    public void reportRequestAdScucess(String idValue, String sourceKey) {
        // Elapsed milliseconds since the matching request, or 0 when none was recorded. Zero makes
        // reportSever omit fillTime; for example, a request at 10000 ms and a fill at 11500 ms
        // give 1500, sent as fillTime 1.5.
        double costTime = 0.0f;
        if (admobChildRequestTimeConfig.containsKey(idValue) && admobChildRequestTimeConfig.get(idValue) != null) {
            long requestSeverTime = admobChildRequestTimeConfig.get(idValue);
            costTime = System.currentTimeMillis() - requestSeverTime;
        }
        reportSever(idValue, 2, costTime, sourceKey);
    }

    /**
     * 广告请求成功
     *
     * @param idValue
     * @param creativeId
     * @param sourceKey
     */
    public void reportRequestAdScucess(String idValue, String creativeId, String sourceKey) {
        double costTime = 0.0f;
        if (admobChildRequestTimeConfig.containsKey(idValue) && admobChildRequestTimeConfig.get(idValue) != null) {
            long requestSeverTime = admobChildRequestTimeConfig.get(idValue);
            costTime = System.currentTimeMillis() - requestSeverTime;
        }
        // The creative id goes along so that API ad platforms can keep it on the cached config for
        // the later show report.
        reportSever(idValue, 2, costTime, null, 0, creativeId, sourceKey, false);
    }

    /**
     * 广告请求成功
     *
     * @param idValue
     * @param creativeId
     * @param sourceKey
     * @param isOnlineInstall
     */
    public void reportRequestAdSuccess(String idValue, String creativeId, String sourceKey, boolean isOnlineInstall) {
        double costTime = 0.0f;
        if (admobChildRequestTimeConfig.containsKey(idValue) && admobChildRequestTimeConfig.get(idValue) != null) {
            long requestSeverTime = admobChildRequestTimeConfig.get(idValue);
            costTime = System.currentTimeMillis() - requestSeverTime;
        }
        // The same as the three-argument form, plus the online-install flag that API platforms
        // store at fill time.
        reportSever(idValue, 2, costTime, null, 0, creativeId, sourceKey, isOnlineInstall);
    }

    /**
     * 广告请求失败
     *
     * @param idValue
     * @param errorCode
     * @param errorMsg
     * @param sourceKey
     */
    public void reportRequestAdError(String idValue, int errorCode, String errorMsg, String sourceKey) {
        double costTime = 0.0f;
        if (admobChildRequestTimeConfig.containsKey(idValue) && admobChildRequestTimeConfig.get(idValue) != null) {
            long requestSeverTime = admobChildRequestTimeConfig.get(idValue);
            costTime = System.currentTimeMillis() - requestSeverTime;
        }
        // The ad-server report (upType 23) is sent only when the online parameter
        // REPORT_REQUEST_AD_FAIL parses as true; a missing or unparsable value defaults to false.
        String reportOnlineState = CommonEventSender.getOnlineConfigParams("REPORT_REQUEST_AD_FAIL");
        if (StringUtils.parseBoolean(reportOnlineState, false)) {//服务端开关 广告请求时间事件 后台开关
            reportSever(idValue, 23, costTime, sourceKey);
        }
        if (EventFilter.getInstance().isAdReportPass()) {//独立事件服务开启
            // Type 6 is the index into AdEventConstants.EVENT_NAMES for the failure new event,
            // sent with the error code and message.
            adsOnNewEventError(idValue, 6, errorCode, errorMsg, sourceKey);
        }
    }

    /**
     * 广告实际展示
     *
     * @param idValue
     * @param creativeId
     * @param sourceKey
     */
    public void reportShowAd(String idValue, String creativeId, String sourceKey) {
        // Both flags are armed before the show report, so the first click and one completion can
        // be reported after this show.
        canReportVideoCompleted = true;
        clickMap.put(idValue, false);
        reportSever(idValue, 3, creativeId, sourceKey);
    }

    /**
     * 广告实际展示
     *
     * @param idValue
     * @param creativeId
     * @param sourceKey
     * @param isOnlineInstall
     */
    public void reportShowAd(String idValue, String creativeId, String sourceKey, boolean isOnlineInstall) {
        canReportVideoCompleted = true;
        clickMap.put(idValue, false);
        reportSever(idValue, 3, 0.0, null, 0, creativeId, sourceKey, isOnlineInstall);
    }

    /**
     * 存储价格信息
     *
     * @param idValue
     * @param sourcePrice
     */
    public void saveShowPrice(String idValue, String sourcePrice) {
        // The first price wins: a later price is ignored until getShowPrice blanks the entry.
        if (!showPriceMap.containsKey(idValue) || TextUtils.isEmpty(showPriceMap.get(idValue))) {
            showPriceMap.put(idValue, sourcePrice);
        }
    }

    /**
     * 获取该广告自己存储的价格同时,移除清空本次的价格
     *
     * @param idValue
     * @return
     */
    private String getShowPrice(String idValue) {
        // Returns "" when nothing is saved; reading blanks the entry instead of removing it, so
        // saveShowPrice will accept the next price.
        String showPrice = "";
        if (showPriceMap.containsKey(idValue)) {
            showPrice = showPriceMap.get(idValue);
            showPriceMap.put(idValue, "");
        }
        return showPrice;
    }

    /**
     * 存储展示的idValue
     *
     * @param idValue
     * @param sourcePrice
     */
    private void saveShowIdValue(String idValue, String sourcePrice) {
        // Like saveShowPrice, only an absent or empty entry is overwritten; reportSever calls this
        // with the slot id as key and the shown idValue as value.
        if (!showIdValueMap.containsKey(idValue) || TextUtils.isEmpty(showIdValueMap.get(idValue))) {
            showIdValueMap.put(idValue, sourcePrice);
        }
    }

    /**
     * 获取该广告自己存储的idValue同时,移除清空本次的idValue
     *
     * @param idValue
     * @return
     */
    public String getShowIdValue(String idValue) {
        // Returns "" when nothing is stored, and blanks the entry so the pending show is paired
        // with at most one price.
        String showPrice = "";
        if (showIdValueMap.containsKey(idValue)) {
            showPrice = showIdValueMap.get(idValue);
            showIdValueMap.put(idValue, "");
        }
        return showPrice;
    }

    /**
     * 广告实际加载展示代码异常
     *
     * @param idValue
     * @param errorCode
     * @param errorMsg
     * @param sourceKey
     */
    public void reportShowAdAdError(String idValue, int errorCode, String errorMsg,
                                    String sourceKey) {
        // Type 7 is the EVENT_NAMES index for show-time errors; unlike request failures, no switch
        // gates it.
        adsOnNewEventError(idValue, 7, errorCode, errorMsg, sourceKey);
    }

    /**
     * 视频广告播放完成
     *
     * @param idValue
     * @param sourceKey
     */
    public void reportVideoCompleted(String idValue, String sourceKey) {
        //当前广告 只上报一次
        if (!canReportVideoCompleted) return;
        // Cleared before reporting, so a second completion callback for the same show returns
        // early.
        canReportVideoCompleted = false;
        reportSever(idValue, 16, sourceKey);
    }

    /**
     * 视频广告播放完成
     *
     * @param idValue
     * @param creativeId
     * @param sourceKey
     */
    public void reportVideoCompleted(String idValue, String creativeId, String sourceKey) {
        //当前广告 只上报一次
        if (!canReportVideoCompleted) return;
        canReportVideoCompleted = false;
        reportSever(idValue, 16, creativeId, sourceKey);
    }

    /**
     * 广告关闭
     *
     * @param idValue
     * @param sourceKey
     */
    public void reportCloseAd(String idValue, String sourceKey) {
        // Reads only the cached config, so a close for an idValue that was never requested reports
        // nothing.
        AdConfig2 childConfig = getChildConfig(sourceKey, idValue, false);
        if (childConfig == null) return;
        // Splash codes starting with "SPLASH2" under adzType 2 are reported as interstitial
        // closes.
        if (childConfig.adzType == 2
                && !TextUtils.isEmpty(childConfig.adzCode)
                && childConfig.adzCode.startsWith("SPLASH2")) {
            adsOnInsertCloseNewEvent(childConfig);
        } else if (childConfig.adzType == 1) {
            // The close duration is reported first; then an interstitial served as video counts
            // its close as video completion, still guarded by canReportVideoCompleted.
            reportInterCloseTime(childConfig, idValue);
            if (isIntToVideo(childConfig)) {
                reportVideoCompleted(idValue, sourceKey);
            } else {
                adsOnInsertCloseNewEvent(childConfig);
            }
        } else if (childConfig.adzType == 4) {
            // A video close reports its duration, and a video served as interstitial also sends
            // the interstitial close event.
            reportVideoCloseTime(childConfig, idValue);
            if (isVideoToInt(childConfig)) {
                adsOnInsertCloseNewEvent(childConfig);
            }
        }
    }

    /**
     * 视频广告关闭 上报播放时长
     *
     * @param childConfig
     * @param idValue
     */
    private void reportVideoCloseTime(AdConfig2 childConfig, String idValue) {
        String showIdValue = "";
        // A duration is reported only when the closing ad is the one whose show was stamped; any
        // other entry is stale and is discarded without a report.
        if (videoShowTimeMap.containsKey("idValue")) {
            showIdValue = videoShowTimeMap.get("idValue");
        }
        if (!TextUtils.isEmpty(showIdValue) && TextUtils.equals(showIdValue, idValue)) {
            long interTimes = -1;
            if (videoShowTimeMap.containsKey("videoShowTime")) {
                long nowSecond = System.currentTimeMillis() / 1000;
                long showSecond = StringUtils.parseLong(videoShowTimeMap.get("videoShowTime"), 0);
                // For example, a show at 1000 s and a close at 1045 s give 45. An unparsable stamp
                // reads as 0, giving a large value that reportPlayTime caps at 3600.
                interTimes = nowSecond - showSecond;
                videoShowTimeMap.clear();
            }
            reportPlayTime(childConfig, interTimes);
        } else {
            videoShowTimeMap.clear();
        }
    }

    /**
     * 插屏广告关闭广告
     *
     * @param childConfig
     * @param idValue
     */
    private void reportInterCloseTime(AdConfig2 childConfig, String idValue) {
        String showIdValue = "";
        if (interShowTimeMap.containsKey("idValue")) {
            showIdValue = interShowTimeMap.get("idValue");
        }
        if (!TextUtils.isEmpty(showIdValue) && TextUtils.equals(showIdValue, idValue)) {
            long interTimes = -1;
            if (interShowTimeMap.containsKey("interShowTime")) {
                long nowSecond = System.currentTimeMillis() / 1000;
                long showSecond = StringUtils.parseLong(interShowTimeMap.get("interShowTime"), 0);
                interTimes = nowSecond - showSecond;
                interShowTimeMap.clear();
            }
            reportPlayTime(childConfig, interTimes);
        } else {
            interShowTimeMap.clear();
        }
    }

    /**
     * 播放时长上报
     *
     * @param childConfig
     * @param interTimes
     */
    private void reportPlayTime(AdConfig2 childConfig, long interTimes) {
        // -1 means no show time was stored, and such durations are skipped; for example, 5000 s is
        // reported as 3600.
        if (interTimes < 0) return;
        if (interTimes > 60 * 60) {//1小时
            interTimes = 60 * 60;
        }
        // upType 13 carries the close duration in itstCloseTime.
        HashMap<String, Object> hashMap = getReportMap(childConfig, 13);
        //上报播放时长
        hashMap.put("itstCloseTime", interTimes);
        if (isIntToVideo(childConfig) || isVideoToInt(childConfig)) {
            AdShowManager.getInstance().updateSceneAdzCode(hashMap, 13);
        }
        AdsReporter.getInstance().reportEventSever(hashMap);
    }

    /**
     * 点击广告
     *
     * @param idValue
     * @param creativeId
     * @param sourceKey
     */
    public void reportClickAd(String idValue, String creativeId, String sourceKey) {
        // A click counts only after reportShowAd for the same idValue.
        if (!clickMap.containsKey(idValue)) return;

        // A repeat click sends only the click new event with reClick 1; there is no upType 4
        // report, no level counter and no limiter count.
        if (clickMap.get(idValue)) {
            AdConfig2 childConfig = getChildConfig(sourceKey, idValue, false);
            if (childConfig == null) return;
            log(" 新事件上报重复点击 idValue : " + idValue);
            //新事件重复上报
            adsOnNewEvent(3, childConfig, 1, creativeId, false);//上报点击 新事件
        } else {
            clickMap.put(idValue, true);
            reportSever(idValue, 4, creativeId, sourceKey);
        }
    }


    /**
     * 点击广告
     *
     * @param idValue
     * @param creativeId
     * @param sourceKey
     * @param isOnlineInstall
     */
    public void reportClickAd(String idValue, String creativeId, String sourceKey, boolean isOnlineInstall) {
        if (!clickMap.containsKey(idValue)) return;

        if (clickMap.get(idValue)) {
            AdConfig2 childConfig = getChildConfig(sourceKey, idValue, false);
            if (childConfig == null) return;
            log(" 新事件上报重复点击 idValue : " + idValue);
            //新事件重复上报
            adsOnNewEvent(3, childConfig, 1, creativeId, isOnlineInstall);//上报点击 新事件
        } else {
            clickMap.put(idValue, true);
            reportSever(idValue, 4, 0.0, null,
                    0, creativeId, sourceKey, isOnlineInstall);
        }
    }

    /**
     * 广告点击上报总方法
     *
     * @param idValue
     * @param upType
     * @param sourceKey
     */
    private void reportSever(String idValue, int upType, String sourceKey) {
        // Each short overload passes defaults to the eight-argument form: cost time 0, no price,
        // dollar type 0, empty or given creative id, and online install false.
        reportSever(idValue, upType, 0.0f, sourceKey);
    }

    /**
     * 广告点击上报总方法
     *
     * @param idValue
     * @param upType
     * @param creativeId
     * @param sourceKey
     */
    private void reportSever(String idValue, int upType, String creativeId, String sourceKey) {
        reportSever(idValue, upType, 0.0f, null, 0, creativeId, sourceKey, false);
    }

    /**
     * 广告点击上报总方法
     *
     * @param idValue
     * @param upType
     * @param costTime
     * @param sourceKey
     */
    private void reportSever(String idValue, int upType, double costTime, String sourceKey) {
        reportSever(idValue, upType, costTime, null, 0, "", sourceKey, false);
    }

    /**
     * 广告点击上报总方法
     *
     * @param idValue
     * @param upType
     * @param sourcePrice
     * @param sourceKey
     */
    private void reportSever(String idValue, int upType, String sourcePrice, int userDollarType, String sourceKey) {
        reportSever(idValue, upType, 0.0f, sourcePrice, userDollarType, "", sourceKey, false);
    }

    /**
     * 上报总方法
     * upType: 1 请求 2 请求成功 3 展示 4 点击 16 播放完成 22 价格 23 请求失败
     */
    private void reportSever(String idValue, int upType, double costTime, String sourcePrice,
                             int userDollarType, String creativeId, String sourceKey, boolean isOnlineInstall) {
        // 1 request, 2 fill, 3 show, 4 click, 16 completion, 22 price, 23 request failure.
        boolean isRequest = upType == 1;//是否是请求
        // Only a request reloads and caches the config; every other upType uses what that request
        // cached.
        AdConfig2 childConfig = getChildConfig(sourceKey, idValue, isRequest);
        if (childConfig == null) {
            log("childConfig null idValue " + idValue);
            return;
        }
        // A video served as interstitial never reports completion here.
        if (upType == 16
                && isVideoToInt(childConfig)) {
            log("视频当插屏 不上报 播放完成 childConfig " + childConfig);
            return;
        }
        if ((upType == 2
                && childConfig.adzType == 0
                && isApiAdsPlat(childConfig.platformId))) {
            // For adzType 0 on API platforms, the creative id and install flag are kept on the
            // cached config at fill time; the show branch below reads them back and replaces the
            // caller's values.
            childConfig.apiCreativeId = creativeId;//API广告 加入广告Id
            childConfig.canOnlineInstall = isOnlineInstall;
        }
        if ((upType == 3
                && childConfig.adzType == 0
                && isApiAdsPlat(childConfig.platformId))) {//展示事件时 加上创意Id
            creativeId = childConfig.apiCreativeId;
            isOnlineInstall = childConfig.canOnlineInstall;
        }
        if (upType == 3
                && isUnityPlat(childConfig.platformId)) {
            // Persists a show flag for platform ids 642 and 244 once normalized by isUnityPlat.
            SharedPreferencesUtil.getInstance().setBoolean("UNITY_IS_SHOW_FLAG", true);
        }
        HashMap<String, Object> hashMap = getReportMap(childConfig, upType);
        if (upType == 4
                && childConfig.adzType == 0) {
            //加上点击的位置
            hashMap.put("pos", TouchPositionLayout.lastClickPosition);
        }
        // Price fields are added only for upType 22 with a non-empty price and a non-zero dollar
        // type; reportPrice always passes 1.
        if (!TextUtils.isEmpty(sourcePrice) && userDollarType != 0
                && upType == 22) {//价格上报需要多传价格
            hashMap.put("showPrice", StringUtils.toPriceValue(sourcePrice));
            hashMap.put("priceType", userDollarType);
            hashMap.putAll(AdsReporter.getInstance().getGameValueParam(childConfig.adzCode));//上报广告配置的游戏参数
        }
        //时间单位 ms
        if (costTime != 0.0f) {//费时时间
            // Dividing by 1000 gives seconds despite the name; negatives become -1 and values
            // above limitTime become limitTime. Only upType 2 (fillTime) and 23 (backTime) use the
            // result.
            double costTimeMs = costTime / 1000;//秒
            if (costTimeMs < 0) costTimeMs = -1;
            if (costTimeMs > limitTime) costTimeMs = limitTime;
            if (upType == 2) {//请求成功快慢信息
                hashMap.put("fillTime", costTimeMs);
            } else if (upType == 23) {//请求失败快慢
                hashMap.put("backTime", costTimeMs);
            }
        }
        log(" upType : " + upType + "" + childConfig.adzType
                + " idValue : " + idValue + " platformId:"
                + childConfig.platformId + "" + childConfig.pPlatId
                + "" + childConfig.adzId);
        //上报事件
        if (upType == 3 ||
                upType == 4 ||
                upType == 16) {
            //展示/点击事件时 加上游戏参数
            if (upType == 3) {
                // A show gets the game values for its slot code; clicks and completions get the
                // general game parameters.
                hashMap.putAll(AdsReporter.getInstance().getGameValueParam(childConfig.adzCode));
            } else {
                hashMap.putAll(AdsReporter.getInstance().getGameParam());
            }
        }
        if (upType == 3) {
            if (1 == childConfig.adzType) {
                log("Admob 子平台 存储插屏播放时间");
                // The map is cleared first, so it only ever describes the most recent show of that
                // kind.
                interShowTimeMap.clear();
                interShowTimeMap.put("interShowTime", String.valueOf(System.currentTimeMillis() / 1000));
                interShowTimeMap.put("idValue", idValue);
            } else if (4 == childConfig.adzType) {
                log("Admob 子平台 存储视频播放时间 ");
                videoShowTimeMap.clear();
                videoShowTimeMap.put("videoShowTime", String.valueOf(System.currentTimeMillis() / 1000));
                videoShowTimeMap.put("idValue", idValue);
            }
            // The show arrived, so the pending timeout message for this slot is cancelled and will
            // not fire.
            removeShowTimeOut(AdShowManager.getInstance().getAdzCodeNum(childConfig.adzCode));
        }
        //api广告
        if (!TextUtils.isEmpty(creativeId) && isApiAdsPlat(childConfig.platformId)) {
            hashMap.put("creative_id", creativeId);
        }
        if (isIntToVideo(childConfig) || isVideoToInt(childConfig)) {//视频当插屏 或者 插屏当视频 上报scene
            AdShowManager.getInstance().updateSceneAdzCode(hashMap, upType);
        }
        if (upType == 3) {
            // Shows go through the real-time reporter path; every other type uses
            // reportEventSever.
            AdsReporter.getInstance().reportEventSeverRealTime(hashMap);
        } else {
            AdsReporter.getInstance().reportEventSever(hashMap);
        }
        if (upType == 16) {//播放完成上报新事件
            // The new-event type is upType - 1 (show 3 becomes 2, click 4 becomes 3), except
            // completion, which becomes 5. The overload that receives the call decides whether
            // anything is sent.
            adsOnNewEvent(5, childConfig, "", isOnlineInstall);
        } else {
            adsOnNewEvent(upType - 1, childConfig, creativeId, isOnlineInstall);
        }
        //展示/点击触发事件
        //视频当插屏 不上报Inter事件
        if (upType == 3 &&
                !isIntToVideo(childConfig) && (childConfig.adzType == 1 || isVideoToInt(childConfig))) {
            // The interstitial show and click counters skip interstitials served as video but
            // include video served as interstitial; the video counter counts completions of video
            // or of interstitial served as video.
            handleAdsLevel(UserApp.curApp(), "inters_show_level");
        } else if (upType == 4 &&
                !isIntToVideo(childConfig) && (childConfig.adzType == 1 || isVideoToInt(childConfig))) {
            handleAdsLevel(UserApp.curApp(), "inters_click_level");
        } else if (upType == 16
                && (childConfig.adzType == 4
                || isIntToVideo(childConfig))) {
            handleAdsLevel(UserApp.curApp(), "video_click_level");
        }
        //记录次数限制数据
        if (childConfig.adzUnionType != 1 && childConfig.timesLimit != null &&
                !TextUtils.equals(childConfig.timesLimit, "0,0,0,0")) {
            // Counts this event under a key such as "1_123_all_2" (adzType 1, adzId 123, upType
            // 3). It is skipped when timesLimit is null or exactly "0,0,0,0".
            ConfigRequestLimiter.getInstance().setNumCount(
                    childConfig.adzType + "_" +
                            childConfig.adzId + "_all_" + (upType - 1));
        }
        if (upType == 3) {
            // A show looks for a price that arrived first; if one is found, it is reported now,
            // otherwise the idValue is saved so that a later price can find this show.
            String showPrice = getShowPrice(childConfig.adzId);
            if (!TextUtils.isEmpty(showPrice)) {//已有价格则补报价格
                reportPrice(idValue, showPrice, sourceKey);
            } else {
                saveShowIdValue(childConfig.adzId, idValue);
            }
        }
        // Union type 1 is counted only for upTypes 1 to 4, whereas other union types are counted
        // above for every upType.
        if (childConfig.adzUnionType == 1) {
            //聚合广告次数限制统计
            boolean isTrue = childConfig.timesLimit != null
                    && !TextUtils.equals(childConfig.timesLimit, "0,0,0,0")
                    && (upType == 1
                    || upType == 2
                    || upType == 3
                    || upType == 4);
            if (isTrue) {
                ConfigRequestLimiter.getInstance().setNumCount(
                        childConfig.adzType + "_" +
                                childConfig.adzId + "_all_" + (upType - 1));
            }
        }
    }

    /**
     * 服务端上报价格数据
     *
     * @param idValue
     * @param sourcePrice
     * @param sourceKey
     */
    public void reportPrice(String idValue, String sourcePrice, String sourceKey) {
        // Dollar type 1 makes reportSever take its price branch.
        reportSever(idValue, 22, sourcePrice, 1, sourceKey);
    }

    /**
     * 累计广告事件次数,达到节点时上报等级事件
     *
     * @param context
     * @param eventKey
     */
    private void handleAdsLevel(Context context, String eventKey) {
        // A persisted counter per event key is incremented on every call, then compared with the
        // milestones.
        int clickNum = UserApp.curApp().getSharePrefParamIntValue(eventKey, 0);
        clickNum++;
        UserApp.curApp().setSharePrefParamIntValue(eventKey, clickNum);
        for (int i = 0; i < ads_clcik_nums.length; i++) {
            if (clickNum == ads_clcik_nums[i]) {//点击节点相同,获取对应等级
                int level = ads_clcik_levels[i];//等级
                onEventByAdsClickNum(context, eventKey, level);
                break;
            }
        }
    }

    /**
     * 触发事件
     *
     * @param context
     * @param eventID
     * @param level
     */
    private void onEventByAdsClickNum(Context context, String eventID, int level) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("level", level);
        // Sends the level as a parameter to StatisticHelper, and "eventID_level" (for example
        // "inters_click_level_3") to the other two trackers.
        StatisticHelper.trackEventWithParams(eventID, map, 1);
        String umengEventID = eventID + "_" + level;
        AppsFlyerHelper.trackEvent(umengEventID);
        FirebaseHelper.trackEvent(umengEventID);
    }

    /**
     * 获取handler 上报timeout
     *
     * @param idValue
     * @param sourceKey
     */
    public void postShowTimeOut(String idValue, String sourceKey) {
        // Reads only the cached config; without an earlier request, no timeout is scheduled.
        AdConfig2 childConfig = getChildConfig(sourceKey, idValue, false);
        if (childConfig != null) {
            int key = AdShowManager.getInstance().getAdzCodeNum(childConfig.adzCode);
            // A code number of 0 or less means AdShowManager has no number for this slot, so no
            // timeout is posted.
            if (key > 0) {
                if (mShowTimeoutHandler != null) {
                    mDisplayingConfig.put(key, childConfig);
                    // The delay comes from AdShowManager, based on the config's showTimeOut.
                    long showOutTime = AdShowManager.getInstance().getShowOutTime(childConfig.showTimeOut);
                    mShowTimeoutHandler.sendEmptyMessageDelayed(key, showOutTime);
                }
            }
        }
    }

    /**
     * 广告展示后 后续会手动关闭,需要移除handler 避免重复上报timeout
     *
     * @param what
     */
    public void removeShowTimeOut(int what) {
        if (mShowTimeoutHandler != null) {
            // Removes every pending message with this what, so a show cancels all timeouts queued
            // for that slot number.
            mShowTimeoutHandler.removeMessages(what);
        }
    }

    /**
     * 处理Handler
     */
    class ShowTimeoutHandler extends Handler {
        public ShowTimeoutHandler() {
            // Bound to the main looper, so timeouts run on the UI thread whatever thread posted
            // them.
            super(Looper.getMainLooper());
        }

        private void notifyShowTimeout(AdConfig2 config) {
            if (config != null) {
                //超时新事件上报
                adsOnNewEvent(AdEventConstants.SHOW_TIMEOUT_TYPE, config, "", false);
                reportShowTimeOut(config);
            }
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // The config is looked up by the slot number carried in msg.what; if none is found,
            // nothing is reported.
            AdConfig2 childConfig = mDisplayingConfig.get(msg.what);
            notifyShowTimeout(childConfig);
        }
    }

    /**
     * 上报超时
     *
     * @param childConfig
     */
    private void reportShowTimeOut(AdConfig2 childConfig) {
        // upType 24 is the show-timeout report; like other reports, it swaps the scene for
        // cross-served slots.
        HashMap<String, Object> hashMap = getReportMap(childConfig, 24);
        if (isIntToVideo(childConfig) || isVideoToInt(childConfig)) {//视频当插屏 或者 插屏当视频 上报scene
            AdShowManager.getInstance().updateSceneAdzCode(hashMap, 24);
        }
        AdsReporter.getInstance().reportEventSever(hashMap);
    }

    /**
     * 创建上报数据
     *
     * @param childConfig
     * @param type
     * @return
     */
    private HashMap<String, Object> getReportMap(AdConfig2 childConfig, int type) {
        // The base map shared by every ad-server report; callers add fields for their type
        // afterwards.
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("", childConfig.adzType);//广告类型
        hashMap.put("platformId", childConfig.platformId);//子平台id
        hashMap.put("", childConfig.adzPlat);//父平台id
        hashMap.put("", childConfig.adzId);//广告位id
        hashMap.put("", childConfig.virId);
        hashMap.put("setId", childConfig.setId);//终端包id
        hashMap.put("flowGroupId", childConfig.flowGroupId);//渠道包id
        hashMap.put("rotaId", childConfig.rotaId);//聚合组id
        hashMap.put("adzReserved", childConfig.adzReserved);//广告位预算
        hashMap.put("setReserved", childConfig.setReserved);//终端包预算
        hashMap.put("flowGroupReserved", childConfig.flowGroupReserved);//渠道包预算
        hashMap.put("rotaReserved", childConfig.rotaReserved);//聚合组预算
        hashMap.put("", 2.55);//展示价格 默认2.55  该数值不准
        hashMap.put("device_memory_size", DeviceInfo.getDevMemory());//设备内存
        hashMap.put("life_first", DeviceInfo.isNewUser());//是否是新用户
        hashMap.put("error_msg", ErrorReporter.getInstance().getErrorMsgJson());
        hashMap.put("upType", type);
        hashMap.put("isSubPlat", 2);
        hashMap.put("", childConfig.pPlatId);
        DeviceInfo.putApiSourceMessage(hashMap);
        // The scene comes from AdShowManager for this slot code; cross-served slots may later have
        // it overwritten by updateSceneAdzCode.
        String scene = AdShowManager.getInstance().getSceneAdzCode(childConfig.adzCode);
        hashMap.put("scene", scene);
        return hashMap;
    }

    private boolean isApiAdsPlat(int platId) {
        int plat_id = platId;
        // Ids above 10000 are divided by 100 before comparing; for example, 52801 becomes 528,
        // while 528 itself is compared directly.
        if (platId > 10000) {
            plat_id = platId / 100;
        }
        return plat_id == 528;
    }

    /**
     * 服务端上报新事件
     *
     * @param type
     * @param childConfig
     */
    public void adsOnNewEvent(int type, AdConfig2 childConfig, String creativeId, boolean isOnlineInstall) {
        // Type 2 is the show, derived from upType 3.
        if (type == 2) {
            if (childConfig.adzType == 0) {
                // For adzType 0, only API platforms whose launch parameter
                // can_report_api_banner_ad_show is exactly "1" send a show event; all other
                // adzType 0 shows send nothing.
                String canAdjustAttribution = "0";
                if (isApiAdsPlat(childConfig.platformId)) {
                    canAdjustAttribution = DeviceInfo.getOnlineParamsFormLaunch("can_report_api_banner_ad_show");
                }
                if (isApiAdsPlat(childConfig.platformId) && !TextUtils.isEmpty(canAdjustAttribution)
                        && TextUtils.equals(canAdjustAttribution, "1")) {
                    adsOnAdShowNewEvent(childConfig, creativeId, isOnlineInstall);
                }
            } else if (childConfig.adzType == 1
                    || (!TextUtils.isEmpty(childConfig.adzCode) && childConfig.adzCode.startsWith("SPLASH2"))
                    || isVideoToInt(childConfig)) {//视频当插屏 按插屏展示上报
                adsOnInsertShowNewEvent(childConfig, creativeId, isOnlineInstall);
            } else {
                adsOnAdShowNewEvent(childConfig, creativeId, isOnlineInstall);
            }
        } else {
            // Every other type is forwarded with isClickRepeat 0, which marks a first click.
            adsOnNewEvent(type, childConfig, 0, creativeId, isOnlineInstall);
        }
    }

    /**
     * 服务端上报新事件
     *
     * @param type
     * @param childConfig
     */
    public void adsOnNewEvent(int type, AdConfig2 childConfig, int isClickRepeat, String creativeId, boolean isOnlineInstall) {
        // Only click (3), completion (5) and the show-timeout type produce an event; request-side
        // types fall through silently.
        if (type == 3 || type == 5 || type == AdEventConstants.SHOW_TIMEOUT_TYPE) {
            HashMap<String, Object> hashMap = createBaseNewEvent(childConfig);
            hashMap.put("", "admob");
            if ((type == 3 || type == 5) &&
                    childConfig.adzUnionType == 0//仅仅只有智能创建组上报
                    && (TextUtils.equals(childConfig.adzCode, "VIDEO")
                    || isIntToVideo(childConfig))
                    && AdsFacade.getInstance().isOpenVideoCacheOptimization()) {
                // int_video marks whether the video slot was filled by an interstitial, only while
                // the video cache option is on.
                hashMap.put("int_video", isIntToVideo(childConfig) ? 1 : 0);//视频提前请求开关版本标识
            }
            if (type == 3) {
                if (isApiAdsPlat(childConfig.platformId) && !DeviceInfo.isAmazonChannel()) {//亚马逊渠道不统计
                    // The inline-install flag is added for API platforms unless
                    // DeviceInfo.isAmazonChannel() is true.
                    hashMap.put("utm_source_inline_install", isOnlineInstall ? "1" : "0");
                }
                if (childConfig.adzUnionType == 0//仅仅只有智能创建组上报
                        && (TextUtils.equals(childConfig.adzCode, "INTERSTITAL")
                        || isVideoToInt(childConfig))) {
                    if (AdsFacade.getInstance().isOpenInterCacheOptimization()) {
                        hashMap.put("video_int", isVideoToInt(childConfig) ? 1 : 0);//版本标识
                    }
                }
                hashMap.put("reClick", isClickRepeat);
                hashMap.put("creative_id", creativeId);//创意id 如果没有就传默认值
                log(StringDecoder.decode(new byte[]{}, new byte[]{}) + creativeId);
                hashMap.putAll(AdsReporter.getInstance().getGameValueParam(childConfig.adzCode));//上报广告配置的游戏参数
            } else {
                //渠道
                hashMap.putAll(EventFilter.getInstance().buildGameInfo());
            }
            // The event name is EVENT_NAMES[type], so the type must be a valid index into that
            // array.
            CommonEventSender.onNewEvent(AdEventConstants.EVENT_NAMES[type], hashMap, new int[]{1, 4});
        }
    }

    /**
     * 新事件上报
     *
     * @param type
     * @param childConfig
     * @param isClickRepeat
     */
    public void adsOnNewEvent(int type, AdConfig2 childConfig, int isClickRepeat) {
        // The same filter as the five-argument form, without the cache flags, creative id or
        // install flag.
        if (type == 3 || type == 5 || type == AdEventConstants.SHOW_TIMEOUT_TYPE) {
            HashMap<String, Object> hashMap = createBaseNewEvent(childConfig);
            hashMap.put("", "admob");
            if (type == 3) {
                hashMap.put("reClick", isClickRepeat);
                hashMap.putAll(AdsReporter.getInstance().getGameValueParam(childConfig.adzCode));//上报广告配置的游戏参数
            } else {
                hashMap.putAll(EventFilter.getInstance().buildGameInfo());
            }
            CommonEventSender.onNewEvent(AdEventConstants.EVENT_NAMES[type], hashMap, new int[]{1, 4});
        }
    }

    private void adsOnAdShowNewEvent(AdConfig2 childConfig, String creativeId, boolean isOnlineInstall) {
        // Generic show event, used for non-interstitial slots and for interstitials served as
        // video.
        HashMap<String, Object> hashMap = createBaseNewEvent(childConfig);
        hashMap.put("", "admob");
        hashMap.put("creative_id", creativeId);//创意id 如果没有就传默认值
        if (childConfig.adzUnionType == 0//仅仅只有智能创建组上报
                && (TextUtils.equals(childConfig.adzCode, "VIDEO")
                || isIntToVideo(childConfig))
                && AdsFacade.getInstance().isOpenVideoCacheOptimization()) {
            hashMap.put("int_video", isIntToVideo(childConfig) ? 1 : 0);//视频提前请求开关版本标识
        }
        if (isApiAdsPlat(childConfig.platformId) && !DeviceInfo.isAmazonChannel()) {//亚马逊渠道不统计
            hashMap.put("utm_source_inline_install", isOnlineInstall ? "1" : "0");
        }
        log(StringDecoder.decode(new byte[]{}, new byte[]{}) + creativeId);
        hashMap.put("", isIntToVideo(childConfig) ? 4 : childConfig.adzType);
        hashMap.putAll(AdsReporter.getInstance().getGameValueParam(childConfig.adzCode));//上报广告配置的游戏参数
        // Sent under the show event name, EVENT_NAMES[2].
        EventTracker.onEvent(AdEventConstants.EVENT_NAMES[2], hashMap, 1, 4);
    }

    /**
     * 插屏关闭 上报新事件
     */
    private void adsOnInsertCloseNewEvent(AdConfig2 childConfig) {
        HashMap<String, Object> hashMap = createBaseNewEvent(childConfig);
        // The interstitial name and difficulty mode are added only when set; -1 means no mode.
        if (!TextUtils.isEmpty(AdsFacade.getInstance().mInterName)) {
            hashMap.put("inter_name", AdsFacade.getInstance().mInterName);
        }
        int modeDifficulty = EventFilter.getInstance().getModeDifficulty();
        if (modeDifficulty != -1) {
            hashMap.put("mode_difficulty", modeDifficulty);//游戏难度模式
        }
        // video_int is added only for slots that AdShowManager.isInt1OrVideo1 accepts and only
        // while the interstitial cache option is on.
        if (childConfig.adzUnionType == 0//仅仅只有智能创建组上报
                && AdShowManager.getInstance().isInt1OrVideo1(childConfig.adzCode)) {
            if (AdsFacade.getInstance().isOpenInterCacheOptimization()) {
                hashMap.put("video_int", isVideoToInt(childConfig) ? 1 : 0);//版本标识
            }
        }
        hashMap.putAll(AdsReporter.getInstance().getGameParam(childConfig.adzCode));//上报广告配置的游戏参数
        EventTracker.onEvent("insert_close", hashMap, 1, 4);
    }

    /**
     * 插屏展示 上报新事件
     */
    private void adsOnInsertShowNewEvent(AdConfig2 childConfig, String creativeId, boolean isOnlineInstall) {
        // An interstitial served as video is reported as a generic show, so it counts as a video
        // show.
        if (isIntToVideo(childConfig)) {
            log(StringDecoder.decode(new byte[]{}, new byte[]{}));
            adsOnAdShowNewEvent(childConfig, creativeId, isOnlineInstall);
            return;
        }
        HashMap<String, Object> hashMap = createBaseNewEvent(childConfig);
        hashMap.put("creative_id", creativeId);//创意id 如果没有就传默认值
        int modeDifficulty = EventFilter.getInstance().getModeDifficulty();
        if (modeDifficulty != -1) {
            hashMap.put("mode_difficulty", modeDifficulty);//游戏难度模式
        }
        log("insert_show creativeId: " + creativeId);
        if (!TextUtils.isEmpty(AdsFacade.getInstance().mInterName)) {
            hashMap.put("inter_name", AdsFacade.getInstance().mInterName);
        }
        if (isApiAdsPlat(childConfig.platformId) && !DeviceInfo.isAmazonChannel()) {//亚马逊渠道不统计
            hashMap.put("utm_source_inline_install", isOnlineInstall ? "1" : "0");
        }
        if (childConfig.adzUnionType == 0//仅仅只有智能创建组上报
                && AdShowManager.getInstance().isInt1OrVideo1(childConfig.adzCode)) {
            if (AdsFacade.getInstance().isOpenInterCacheOptimization()) {
                hashMap.put("video_int", isVideoToInt(childConfig) ? 1 : 0);//版本标识
            }
        }
        hashMap.putAll(AdsReporter.getInstance().getGameValueParam(childConfig.adzCode));//上报广告配置的游戏参数
        EventTracker.onEvent("insert_show", hashMap, 1, 4);
    }

    /**
     * 创建新事件 基础上报信息
     *
     * @param childConfig
     * @return
     */
    private HashMap<String, Object> createBaseNewEvent(AdConfig2 childConfig) {
        // Fields common to every new event; getNewEventAdzCode supplies the slot code after
        // swapping cross-served slots.
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("appId", AdsFacade.getInstance().appId);
        hashMap.put("", childConfig.adzId);
        hashMap.put("platId", childConfig.platformId);
        hashMap.put("pplatid", childConfig.pPlatId);
        hashMap.put("", getNewEventAdzCode(childConfig));
        hashMap.put("setId", childConfig.setId);
        hashMap.put("flowGroupId", childConfig.flowGroupId);
        hashMap.put("rotaId", childConfig.rotaId);
        return hashMap;
    }

    /**
     * 新事件上报的广告位code 插屏当视频/视频当插屏时替换
     *
     * @param childConfig
     * @return
     */
    private String getNewEventAdzCode(@NonNull AdConfig2 childConfig) {
        // For example, an interstitial slot served as video reports "VIDEO", and a video slot
        // served as interstitial reports "INTERSTITAL".
        return isIntToVideo(childConfig) ? "VIDEO" :
                isVideoToInt(childConfig) ? "INTERSTITAL" : childConfig.adzCode;
    }

    //Unity 平台判断 platId 642 / 244
    private boolean isUnityPlat(int platId) {
        // For example, 64201 becomes 642, which matches, just as 244 does.
        int plat_id = platId;
        if (platId > 10000) {
            plat_id = platId / 100;
        }
        return plat_id == 642 || plat_id == 244;
    }

    //获取子配置 isForce 时重新读取并缓存
    private AdConfig2 getChildConfig(String sourceKey, String childAdId, boolean isForce) {
        // An empty id yields null; spaces are stripped, so "ab c" and "abc" share one cache entry.
        if (TextUtils.isEmpty(childAdId)) return null;
        String key = childAdId.replaceAll(" ", "");
        if (isForce) {//请求时刷新子配置缓存
            // Looks in the facade's child configs first and falls back to admobChildConfigs under
            // the same stripped key.
            AdConfig2 childConfig = AdsFacade.getInstance().getChildConfig(sourceKey, key);
            if (childConfig == null) {
                childConfig = AdsFacade.getInstance().admobChildConfigs.get(key);//兼容 admob 子配置
            }
            // The result is cached even when it is null, so later callbacks for this id resolve to
            // nothing until the next request.
            localChildConfig.put(sourceKey + key, childConfig);
            return childConfig;
        } else {
            return localChildConfig.get(sourceKey + key);
        }
    }

    //视频当插屏标识
    private boolean isVideoToInt(AdConfig2 childConfig) {
        // True only for slots with union type 0 and code "VIDEO" while the facade's
        // video-to-interstitial switch is on.
        return childConfig.adzUnionType == 0//仅仅只有智能创建组上报
                && AdsFacade.getInstance().isVideoToInt()
                && TextUtils.equals(childConfig.adzCode, "VIDEO");
    }

    //插屏当视频标识
    private boolean isIntToVideo(AdConfig2 childConfig) {
        // True only for slots with union type 0 and code "INTERSTITAL" while the facade's
        // interstitial-to-video switch is on.
        return childConfig.adzUnionType == 0//仅仅只有智能创建组上报
                && AdsFacade.getInstance().isIntToVideo()
                && TextUtils.equals(childConfig.adzCode, "INTERSTITAL");
    }

    /**
     * 上报新事件 广告报错 事件
     *
     * @param idValue
     * @param type
     * @param sourceKey
     */
    public void adsOnNewEventError(String idValue, int type, int errorCode, String errorMsg, String sourceKey) {
        // Errors use only the cached config, so an error for an id that was never requested is
        // logged and dropped.
        AdConfig2 childConfig = getChildConfig(sourceKey, idValue, false);
        if (childConfig == null) {
            log(" reportSever idValue : " + idValue);
            return;
        }
        HashMap<String, Object> hashMap = createBaseNewEvent(childConfig);
        hashMap.put("", "admob");
        hashMap.put("adzErrorCode", errorCode);
        hashMap.put("adzErrorMsg", errorMsg);
        hashMap.putAll(EventFilter.getInstance().buildGameInfo());
        // Types 6 (request failure) and 7 (show error) pick the event name from EVENT_NAMES.
        CommonEventSender.onNewEvent(AdEventConstants.EVENT_NAMES[type], hashMap, new int[]{1, 4});
    }
}
