/*
 * Turns one child platform's ad callbacks (request, fill, failure, show, click, close, video
 * completion and bid prices) into server reports and analytics events. Public report methods
 * resolve the child AdConfig2 through getChildConfig and funnel into the seven-argument
 * reportSever, which builds the shared map with getReportMap, sends it, then calls adsOnNewEvent
 * with upType minus one for the matching event. Only a request report looks up and caches the
 * config, so later callbacks for ids never requested find nothing and are dropped. Flags, the
 * request-time map, the show-time maps and the bid price map carry state between calls. A show
 * arms a single server click and a single completion. A main-looper Handler fires show-timeout
 * events keyed by adz code number.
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
import app.statistic.StatisticHelper;
import app.util4.EventTracker;
import app.util4.StringUtils;

import com.common.common.CommonEventSender;
import com.common.common.UserApp;
import com.common.common.utils.SharedPreferencesUtil;

import ad.policy.AdShowManager;
import ad.policy.ConfigRequestLimiter;
import ad.policy.DeviceInfo;
import ad.policy.ErrorReporter;
import ad.policy.LogUtil;

import ads.manager.AdsFacade;
import ads.manager.AdsReporter;

import config.AdConfig2;

import constant.AdEventConstants;

import layout.TouchPositionLayout;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class IronsourceReportManager {
    private static final String TAG = "IronsourceReportManager--";
    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly constructed
     * instance.
     */
    private static volatile IronsourceReportManager instance;
    private final double limitTime = 300.0D;
    /**
     * Paired by index with ads_clcik_levels: reaching the count at index i reports the level at
     * index i, e.g. the 10th event gives level 4.
     */
    private final int[] ads_clcik_nums;
    private final int[] ads_clcik_levels;
    /**
     * Set by reportShowAd and cleared by the first click that reaches the server, so only one
     * click per show is sent as upType 4; the rest go out only as new events with reClick 1.
     */
    private boolean canReportClick;
    /**
     * Set by reportShowAd and cleared by the first completion report, so a completion reaches the
     * server at most once per show.
     */
    private boolean canReportVideoCompleted;
    /**
     * Request start time in milliseconds per idVals, written by reportRequestAd and read by the
     * success and error reports to compute fill or back time; a new request for the same idVals
     * overwrites it.
     */
    private Map<String, Long> admobChildRequestTimeConfig;
    /**
     * Adz code number to the config waiting for a show-timeout message; ShowTimeoutHandler reads
     * it by msg.what.
     */
    private Map<Integer, AdConfig2> mDisplayingConfig;
    /**
     * Formatted bid prices stored by saveBiddingPrice; a show report whose idVals equals a key
     * merges that entry and removes it.
     */
    private Map<String, Map<String, String>> childWinPriceMaps;
    /**
     * Cache filled only on request reports, keyed by the plain concatenation of from and the
     * space-stripped idVals.
     */
    private Map<String, AdConfig2> localChildConfig;
    private ShowTimeoutHandler mShowTimeoutHandler;
    /**
     * Holds the epoch second of the last video show under videoShowTime and its idVals under
     * idValue, for the close-time report.
     */
    private HashMap<String, String> videoShowTimeMap;
    /**
     * Same layout as videoShowTimeMap, used for interstitial shows.
     */
    private HashMap<String, String> interShowTimeMap;
    private ConcurrentHashMap<String, String> creativeIdMap;

    private IronsourceReportManager() {
        this.canReportClick = false;
        this.canReportVideoCompleted = false;
        this.admobChildRequestTimeConfig = new HashMap();
        this.mDisplayingConfig = new HashMap();
        this.childWinPriceMaps = new ConcurrentHashMap();
        this.localChildConfig = new HashMap();
        this.videoShowTimeMap = new HashMap();
        this.interShowTimeMap = new HashMap();
        this.creativeIdMap = new ConcurrentHashMap();
        this.ads_clcik_nums = new int[]{1, 3, 5, 10, 20, 50, 100, 200, 500, 1000};
        this.ads_clcik_levels = new int[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10};
        this.mShowTimeoutHandler = new ShowTimeoutHandler();
    }

    /**
     * Builds the app_ad_show event. int_video is added only for union type 0 video, or
     * interstitial shown as video, while video cache optimization is on.
     */
    private void adsOnAdShowNewEvent(AdConfig2 childConfig, String creativeId) {
        HashMap<String, Object> data = this.createBaseNewEvent(childConfig);
        data.put("jhsdk", "ironsource");
        data.put("creative_id", creativeId);
        if (childConfig.adzUnionType == 0 && (TextUtils.equals(childConfig.adzCode, "VIDEO") || this.isIntToVideo(childConfig)) && AdsFacade.getInstance().isOpenVideoCacheOptimization()) {
            data.put("int_video", this.isIntToVideo(childConfig) ? 1 : 0);
        }

        this.log("app_ad_show creativeId: " + creativeId);
        // An interstitial shown as video is reported with adz_type 4 rather than its own adzType.
        data.put("adz_type", this.isIntToVideo(childConfig) ? 4 : childConfig.adzType);
        data.putAll(AdsReporter.getInstance().getGameValueParam(childConfig.adzCode));
        EventTracker.trackEvent(AdEventConstants.EVENT_NAMES[2], data, 1, 4);
    }

    /**
     * reClick is 0 when the click came through the server path and 1 for clicks after the first
     * one of a show.
     */
    private void adsOnClickNewEvent(AdConfig2 childConfig, String creativeId, int reClick) {
        HashMap<String, Object> data = this.createBaseNewEvent(childConfig);
        data.put("jhsdk", "ironsource");
        data.put("creative_id", creativeId);
        data.put("reClick", reClick);
        if (childConfig.adzUnionType == 0 && (TextUtils.equals(childConfig.adzCode, "VIDEO") || this.isIntToVideo(childConfig)) && AdsFacade.getInstance().isOpenVideoCacheOptimization()) {
            data.put("int_video", this.isIntToVideo(childConfig) ? 1 : 0);
        }

        // video_int marks union type 0 interstitials, or video shown as interstitial, while
        // interstitial cache optimization is on.
        if (childConfig.adzUnionType == 0 && (TextUtils.equals(childConfig.adzCode, "INTERSTITAL") || this.isVideoToInt(childConfig)) && AdsFacade.getInstance().isOpenInterCacheOptimization()) {
            data.put("video_int", this.isVideoToInt(childConfig) ? 1 : 0);
        }

        this.log("app_ad_click creativeId: " + creativeId + " reClick（0 去重之后的点击，1 未去重部分点击）：" + reClick);
        data.putAll(AdsReporter.getInstance().getGameValueParam(childConfig.adzCode));
        CommonEventSender.onNewEvent(AdEventConstants.EVENT_NAMES[3], data, new int[]{1, 4});
    }

    /**
     * Sends insert_close with the interstitial name and mode difficulty when set;
     * getModeDifficulty returning -1 leaves that field out.
     */
    private void adsOnInsertCloseNewEvent(AdConfig2 childConfig) {
        HashMap<String, Object> data = this.createBaseNewEvent(childConfig);
        if (!TextUtils.isEmpty(AdsFacade.getInstance().mInterName)) {
            data.put("inter_name", AdsFacade.getInstance().mInterName);
        }

        if (EventFilter.getInstance().getModeDifficulty() != -1) {
            data.put("mode_difficulty", EventFilter.getInstance().getModeDifficulty());
        }

        if (childConfig.adzUnionType == 0 && AdShowManager.getInstance().isInt1OrVideo1(childConfig.adzCode) && AdsFacade.getInstance().isOpenInterCacheOptimization()) {
            data.put("video_int", this.isVideoToInt(childConfig) ? 1 : 0);
        }

        data.putAll(AdsReporter.getInstance().getGameParam(childConfig.adzCode));
        EventTracker.trackEvent("insert_close", data, 1, 4);
    }

    private void adsOnInsertShowNewEvent(AdConfig2 childConfig, String creativeId) {
        // An interstitial shown as video is sent as app_ad_show only, so no insert_show goes out
        // for it.
        if (this.isIntToVideo(childConfig)) {
            this.log("adsOnInsertShowNewEvent isIntToVideo true 不上报 insert_show 上报 app_ad_show");
            this.adsOnAdShowNewEvent(childConfig, creativeId);
        } else {
            HashMap<String, Object> data = this.createBaseNewEvent(childConfig);
            data.put("creative_id", creativeId);
            if (EventFilter.getInstance().getModeDifficulty() != -1) {
                data.put("mode_difficulty", EventFilter.getInstance().getModeDifficulty());
            }

            this.log("insert_show creativeId: " + creativeId);
            if (!TextUtils.isEmpty(AdsFacade.getInstance().mInterName)) {
                data.put("inter_name", AdsFacade.getInstance().mInterName);
            }

            if (childConfig.adzUnionType == 0 && AdShowManager.getInstance().isInt1OrVideo1(childConfig.adzCode) && AdsFacade.getInstance().isOpenInterCacheOptimization()) {
                data.put("video_int", this.isVideoToInt(childConfig) ? 1 : 0);
            }

            data.putAll(AdsReporter.getInstance().getGameValueParam(childConfig.adzCode));
            EventTracker.trackEvent("insert_show", data, 1, 4);
        }
    }

    /**
     * Fields shared by every new event. adzCode goes through getNewEventAdzCode, so swapped
     * formats are named by the format actually shown.
     */
    private HashMap<String, Object> createBaseNewEvent(AdConfig2 childConfig) {
        HashMap<String, Object> data = new HashMap();
        data.put("appId", AdsFacade.getInstance().appId);
        data.put("adzId", childConfig.adzId);
        data.put("platId", childConfig.platformId);
        data.put("pplatid", childConfig.pPlatId);
        data.put("adzCode", this.getNewEventAdzCode(childConfig));
        data.put("setId", childConfig.setId);
        data.put("flowGroupId", childConfig.flowGroupId);
        data.put("rotaId", childConfig.rotaId);
        return data;
    }

    // On a new request the child config is looked up and cached; later calls read the cache only.
    private AdConfig2 getChildConfig(String unionId, String idVals, boolean isNewRequest) {
        // Empty or null idVals yields null, and every caller then drops its report.
        if (TextUtils.isEmpty(idVals)) {
            return null;
        } else {
            // Spaces are removed so ids with stray spaces map to the same cache key as the trimmed
            // form.
            idVals = idVals.replaceAll(" ", "");
            if (isNewRequest) {
                // Looks up by union id first, then falls back to ironsourceChildConfigs by idVals.
                // A null result is cached as well, replacing any earlier entry for the key.
                AdConfig2 temp = AdsFacade.getInstance().getChildConfig(unionId, idVals);
                if (temp == null) {
                    temp = AdsFacade.getInstance().ironsourceChildConfigs.get(idVals);
                }

                this.localChildConfig.put(unionId + idVals, temp);
                return temp;
            } else {
                // Later callbacks do no lookup, so an id seen before any request report returns
                // null.
                return this.localChildConfig.get(unionId + idVals);
            }
        }
    }

    /**
     * Double-checked locking: the unsynchronized check skips the lock once the instance exists.
     */
    public static IronsourceReportManager getInstance() {
        if (instance == null) {
            synchronized(IronsourceReportManager.class) {
                if (instance == null) {
                    instance = new IronsourceReportManager();
                }
            }
        }

        return instance;
    }

    /**
     * Example: with int-as-video on, a union type 0 INTERSTITAL config gives VIDEO; with
     * video-as-int on, a VIDEO config gives INTERSTITAL; anything else keeps its own adzCode.
     */
    private String getNewEventAdzCode(@NonNull AdConfig2 childConfig) {
        if (this.isIntToVideo(childConfig)) {
            return "VIDEO";
        } else {
            return this.isVideoToInt(childConfig) ? "INTERSTITAL" : childConfig.adzCode;
        }
    }

    /**
     * Common server payload; the upType field carries the report type, and isSubPlat is fixed at 5
     * for every report built here.
     */
    private HashMap<String, Object> getReportMap(AdConfig2 childConfig, int type) {
        HashMap<String, Object> reportMap = new HashMap();
        reportMap.put("adzType", childConfig.adzType);
        reportMap.put("platformId", childConfig.platformId);
        reportMap.put("adzPlat", childConfig.adzPlat);
        reportMap.put("adzId", childConfig.adzId);
        reportMap.put("adIdVals", childConfig.virId);
        reportMap.put("setId", childConfig.setId);
        reportMap.put("flowGroupId", childConfig.flowGroupId);
        reportMap.put("rotaId", childConfig.rotaId);
        reportMap.put("adzReserved", childConfig.adzReserved);
        reportMap.put("setReserved", childConfig.setReserved);
        reportMap.put("flowGroupReserved", childConfig.flowGroupReserved);
        reportMap.put("rotaReserved", childConfig.rotaReserved);
        reportMap.put("sdkVer", 2.55D);
        reportMap.put("device_memory_size", DeviceInfo.getDevMemory());
        reportMap.put("life_first", DeviceInfo.isNewUser());
        reportMap.put("error_msg", ErrorReporter.getInstance().getErrorMsgJson());
        reportMap.put("upType", type);
        reportMap.put("isSubPlat", 5);
        reportMap.put("pPlatId", childConfig.pPlatId);
        DeviceInfo.putApiSourceMessage(reportMap);
        reportMap.put("scene", AdShowManager.getInstance().getSceneAdzCode(childConfig.adzCode));
        return reportMap;
    }

    // Counts the event under the given key and reports a level when the count hits a threshold.
    private void handleAdsLevel(Context context, String key) {
        // The stored count is incremented before the comparison, so the first event gives 1 and
        // level 1. A count between thresholds, such as 11, reports nothing, and counts past 1000
        // never report again.
        int number = UserApp.curApp().getSharePrefParamIntValue(key, 0) + 1;
        UserApp.curApp().setSharePrefParamIntValue(key, number);

        for(int i = 0; i < this.ads_clcik_nums.length; ++i) {
            if (number == this.ads_clcik_nums[i]) {
                this.onEventByAdsClickNum(context, key, this.ads_clcik_levels[i]);
                break;
            }
        }

    }

    /**
     * Ids above 10000 are reduced by integer division by 100 before comparing, e.g. 52801 becomes
     * 528 and matches.
     */
    private boolean isApiAdsPlat(int platformId) {
        if (platformId > 10000) {
            platformId /= 100;
        }

        return platformId == 528;
    }

    /**
     * True only for union type 0 INTERSTITAL configs while the facade's int-to-video switch is on.
     */
    private boolean isIntToVideo(AdConfig2 childConfig) {
        return childConfig.adzUnionType == 0 && AdsFacade.getInstance().isIntToVideo() && TextUtils.equals(childConfig.adzCode, "INTERSTITAL");
    }

    private boolean isUnityPlat(int platformId) {
        // Same normalisation as isApiAdsPlat: 64201 becomes 642.
        if (platformId > 10000) {
            platformId /= 100;
        }

        return platformId == 642 || platformId == 244;
    }

    /**
     * True only for union type 0 VIDEO configs while the facade's video-to-int switch is on.
     */
    private boolean isVideoToInt(AdConfig2 childConfig) {
        return childConfig.adzUnionType == 0 && AdsFacade.getInstance().isVideoToInt() && TextUtils.equals(childConfig.adzCode, "VIDEO");
    }

    private void log(String text) {
        LogUtil.LogD(TAG + text);
    }

    /**
     * The level goes both to the attribution helper and to StatisticHelper as an event named by
     * the counter key, with level as its parameter.
     */
    private void onEventByAdsClickNum(Context context, String reportTitle, int reportLevel) {
        AppsFlyerHelper.trackAdClickCount(context, reportTitle, reportLevel);
        HashMap<String, Object> reportParamsMap = new HashMap();
        reportParamsMap.put("level", reportLevel);
        StatisticHelper.trackEventWithParams(reportTitle, reportParamsMap, 1, 4);
    }

    /**
     * Reports how long an interstitial stayed open, measured from the show that reportSever
     * stored.
     */
    private void reportInterCloseTime(AdConfig2 childConfig, String idVals) {
        String showValidId = "";
        if (this.interShowTimeMap.containsKey("idValue")) {
            showValidId = this.interShowTimeMap.get("idValue");
        }

        // Only a close for the same idVals as the stored show is timed. Example: show stored at
        // 1000 s and close at 1045 s gives 45. A mismatch clears the map so a stale show cannot be
        // matched later.
        if (!TextUtils.isEmpty(showValidId) && TextUtils.equals(showValidId, idVals)) {
            long duration = -1L;
            if (this.interShowTimeMap.containsKey("interShowTime")) {
                // An unparsable stored time becomes 0, which makes the duration the full epoch
                // seconds; reportPlayTime then caps it at 3600.
                duration = System.currentTimeMillis() / 1000L - StringUtils.parseLong(this.interShowTimeMap.get("interShowTime"), 0L);
                this.interShowTimeMap.clear();
            }

            this.reportPlayTime(childConfig, duration);
        } else {
            this.interShowTimeMap.clear();
        }

    }

    /**
     * Negative durations, including the -1 used when no show time was stored, send nothing.
     */
    private void reportPlayTime(AdConfig2 childConfig, long duration) {
        if (duration < 0L) {
            return;
        }

        long maxOneHour = 3600L;
        // Durations are capped at one hour: 5000 s is sent as 3600.
        if (duration > maxOneHour) {
            duration = maxOneHour;
        }

        HashMap<String, Object> reportMap = this.getReportMap(childConfig, 13);
        reportMap.put("itstCloseTime", duration);
        // For swapped formats AdShowManager rewrites the scene adz code for upType 13.
        if (this.isIntToVideo(childConfig) || this.isVideoToInt(childConfig)) {
            AdShowManager.getInstance().updateSceneAdzCode(reportMap, 13);
        }

        AdsReporter.getInstance().reportEventSever(reportMap);
    }

    /**
     * Short form with zero duration.
     */
    private void reportSever(String idVals, int type, String from) {
        this.reportSever(idVals, type, 0.0D, from);
    }

    /**
     * Server side of a show timeout, sent as upType 24.
     */
    private void reportShowTimeOut(AdConfig2 childConfig) {
        HashMap<String, Object> reportMap = this.getReportMap(childConfig, 24);
        if (this.isIntToVideo(childConfig) || this.isVideoToInt(childConfig)) {
            AdShowManager.getInstance().updateSceneAdzCode(reportMap, 24);
        }

        AdsReporter.getInstance().reportEventSever(reportMap);
    }

    private void reportVideoCloseTime(AdConfig2 childConfig, String idVals) {
        String showValidId = "";
        if (this.videoShowTimeMap.containsKey("idValue")) {
            showValidId = this.videoShowTimeMap.get("idValue");
        }

        // Same matching and clearing as reportInterCloseTime, using the video map.
        if (!TextUtils.isEmpty(showValidId) && TextUtils.equals(showValidId, idVals)) {
            long duration = -1L;
            if (this.videoShowTimeMap.containsKey("videoShowTime")) {
                duration = System.currentTimeMillis() / 1000L - StringUtils.parseLong(this.videoShowTimeMap.get("videoShowTime"), 0L);
                this.videoShowTimeMap.clear();
            }

            this.reportPlayTime(childConfig, duration);
        } else {
            this.videoShowTimeMap.clear();
        }

    }

    /**
     * type 2 is a show: adzType 0 sends nothing; adzType 1, SPLASH2 codes and video-as-int go to
     * the insert_show path; others go to app_ad_show. type 3 is a click with reClick 0.
     */
    public void adsOnNewEvent(int type, AdConfig2 childConfig, String creativeId) {
        if (type == 2) {
            if (childConfig.adzType != 0) {
                if (childConfig.adzType != 1 && (TextUtils.isEmpty(childConfig.adzCode) || !childConfig.adzCode.startsWith("SPLASH2")) && !this.isVideoToInt(childConfig)) {
                    this.adsOnAdShowNewEvent(childConfig, creativeId);
                } else {
                    this.adsOnInsertShowNewEvent(childConfig, creativeId);
                }
            }
        } else if (type != 5 && type != AdEventConstants.SHOW_TIMEOUT_TYPE) {
            if (type == 3) {
                this.adsOnClickNewEvent(childConfig, creativeId, 0);
            }
        } else {
            HashMap<String, Object> newEvent = this.createBaseNewEvent(childConfig);
            newEvent.put("jhsdk", "ironsource");
            // int_video applies only to type 5, not to show timeouts.
            if (type == 5 && childConfig.adzUnionType == 0 && (TextUtils.equals(childConfig.adzCode, "VIDEO") || this.isIntToVideo(childConfig)) && AdsFacade.getInstance().isOpenVideoCacheOptimization()) {
                newEvent.put("int_video", this.isIntToVideo(childConfig) ? 1 : 0);
            }

            newEvent.putAll(EventFilter.getInstance().buildGameInfo());
            CommonEventSender.onNewEvent(AdEventConstants.EVENT_NAMES[type], newEvent, new int[]{1, 4});
        }

    }

    /**
     * The config comes from the cache only. Callers pass type 6 for request failures and 7 for
     * show failures, and the event name is EVENT_NAMES[type].
     */
    public void adsOnNewEventError(String idVals, int type, int code, String msg, String from) {
        AdConfig2 childConfig = this.getChildConfig(from, idVals, false);
        if (childConfig != null) {
            HashMap<String, Object> newEvent = this.createBaseNewEvent(childConfig);
            newEvent.put("jhsdk", "ironsource");
            newEvent.put("adzErrorCode", code);
            newEvent.put("adzErrorMsg", msg);
            newEvent.putAll(EventFilter.getInstance().buildGameInfo());
            CommonEventSender.onNewEvent(AdEventConstants.EVENT_NAMES[type], newEvent, new int[]{1, 4});
        }

    }

    /**
     * Schedules a timeout message whose what is the adz code number. Codes mapping to 0 or less
     * get no timeout, and the delay comes from getShowOutTime on the config's showTimeOut.
     */
    public void postShowTimeOut(String idVals, String from) {
        AdConfig2 childConfig = this.getChildConfig(from, idVals, false);
        if (childConfig != null) {
            int num = AdShowManager.getInstance().getAdzCodeNum(childConfig.adzCode);
            if (num > 0 && this.mShowTimeoutHandler != null) {
                this.mDisplayingConfig.put(num, childConfig);
                this.mShowTimeoutHandler.sendEmptyMessageDelayed(num, AdShowManager.getInstance().getShowOutTime(childConfig.showTimeOut));
            }
        }

    }

    /**
     * Cancels every pending timeout message with that number; reportSever calls this when a show
     * is reported.
     */
    public void removeShowTimeOut(int num) {
        if (this.mShowTimeoutHandler != null) {
            this.mShowTimeoutHandler.removeMessages(num);
        }

    }

    /**
     * The first click after a show goes to the server as upType 4, which also sends the click
     * event with reClick 0. Later clicks send only the event with reClick 1.
     */
    public void reportClickAd(String idVals, String creativeId, String from) {
        if (!this.canReportClick) {
            AdConfig2 childConfig = this.getChildConfig(from, idVals, false);
            if (childConfig != null) {
                this.adsOnClickNewEvent(childConfig, creativeId, 1);
            }

        } else {
            this.canReportClick = false;
            this.reportSever(idVals, 4, creativeId, from);
        }
    }

    /**
     * Close handling by adzType. For 2, only SPLASH2 codes send insert_close. For 1, the open time
     * is reported, then an int-as-video close counts as completion and any other sends
     * insert_close. For 4, the open time is reported and only video-as-int sends insert_close.
     * Other adzType values send nothing.
     */
    public void reportCloseAd(String idVals, String from) {
        AdConfig2 childConfig = this.getChildConfig(from, idVals, false);
        if (childConfig != null) {
            if (childConfig.adzType == 2) {
                if (!TextUtils.isEmpty(childConfig.adzCode) && childConfig.adzCode.startsWith("SPLASH2")) {
                    this.adsOnInsertCloseNewEvent(childConfig);
                }
            } else if (childConfig.adzType == 1) {
                this.reportInterCloseTime(childConfig, idVals);
                if (this.isIntToVideo(childConfig)) {
                    this.reportVideoCompleted(idVals, from);
                } else {
                    this.adsOnInsertCloseNewEvent(childConfig);
                }
            } else if (childConfig.adzType == 4) {
                this.reportVideoCloseTime(childConfig, idVals);
                if (this.isVideoToInt(childConfig)) {
                    this.adsOnInsertCloseNewEvent(childConfig);
                }
            }
        }

    }

    public void reportPrice(String idVals, String price, String from) {
        // Sent as upType 22 with priceType 1, which reportSever needs before it adds showPrice.
        this.reportSever(idVals, 22, price, 1, from);
    }

    public void reportRequestAd(String idVals, String from) {
        // The only path that resolves and caches the child config (upType 1), so it must come
        // before the other callbacks for this id.
        this.admobChildRequestTimeConfig.put(idVals, System.currentTimeMillis());
        this.reportSever(idVals, 1, from);
    }

    public void reportRequestAdError(String idVals, int code, String msg, String from) {
        // Milliseconds since the matching request, or 0 when none was recorded; 0 leaves backTime
        // out of the report.
        long durationTime = 0L;
        if (this.admobChildRequestTimeConfig.containsKey(idVals) && this.admobChildRequestTimeConfig.get(idVals) != null) {
            durationTime = this.admobChildRequestTimeConfig.get(idVals);
            durationTime = System.currentTimeMillis() - durationTime;
        }

        // The server report is sent only when the online parameter REPORT_REQUEST_AD_FAIL parses
        // as true, which defaults to false.
        if (StringUtils.parseBoolean(CommonEventSender.getOnlineConfigParams("REPORT_REQUEST_AD_FAIL"), false)) {
            this.reportSever(idVals, 23, durationTime, from);
        }

        if (EventFilter.getInstance().isAdReportPass()) {
            this.adsOnNewEventError(idVals, 6, code, msg, from);
        }

    }

    public void reportRequestAdScucess(String idVals, String from) {
        // Milliseconds since the request; reportSever converts it to seconds for fillTime.
        long durationTime = 0L;
        if (this.admobChildRequestTimeConfig.containsKey(idVals) && this.admobChildRequestTimeConfig.get(idVals) != null) {
            durationTime = this.admobChildRequestTimeConfig.get(idVals);
            durationTime = System.currentTimeMillis() - durationTime;
        }

        this.reportSever(idVals, 2, durationTime, from);
    }

    public void reportShowAd(String idVals, String creativeId, String from) {
        // Both flags are armed before the report, so they are set even when the config is not
        // cached.
        this.canReportClick = true;
        this.canReportVideoCompleted = true;
        this.reportSever(idVals, 3, creativeId, from);
    }

    public void reportShowAdAdError(String idVals, int code, String msg, String from) {
        this.adsOnNewEventError(idVals, 7, code, msg, from);
    }

    /**
     * At most one completion per show; later calls return until the next show re-arms the flag.
     */
    public void reportVideoCompleted(String idVals, String from) {
        if (!this.canReportVideoCompleted) {
            return;
        }

        this.canReportVideoCompleted = false;
        this.reportSever(idVals, 16, from);
    }

    public void saveBiddingPrice(String from, double winPrice, double losePrice, int losePlatId) {
        // Empty keys are ignored. Locale.US keeps a dot as decimal separator: 0.0123 becomes
        // "0.01230000". A later save under the same key replaces the earlier prices.
        if (!TextUtils.isEmpty(from)) {
            HashMap<String, String> priceMap = new HashMap(3);
            String winPriceStr = String.format(Locale.US, "%.8f", winPrice);
            String losePriceStr = String.format(Locale.US, "%.8f", losePrice);
            String losePlatIdStr = String.valueOf(losePlatId);
            priceMap.put("winPrice", winPriceStr);
            priceMap.put("losePrice", losePriceStr);
            priceMap.put("losePlat", losePlatIdStr);
            this.childWinPriceMaps.put(from, priceMap);
        }

    }

    /**
     * No duration, price or priceType; carries the creative id.
     */
    private void reportSever(String idVals, int type, String creativeId, String from) {
        this.reportSever(idVals, type, 0.0D, (String)null, 0, creativeId, from);
    }

    /**
     * Carries a duration; the creative id is empty, so creative_id is never added on this path.
     */
    private void reportSever(String idVals, int type, double durationTime, String from) {
        this.reportSever(idVals, type, durationTime, (String)null, 0, "", from);
    }

    /**
     * Carries a price and priceType with no duration or creative id.
     */
    private void reportSever(String idVals, int type, String price, int priceType, String from) {
        this.reportSever(idVals, type, 0.0D, price, priceType, "", from);
    }

    /**
     * Same single-shot rule as the two-argument form, but passes the creative id through.
     */
    public void reportVideoCompleted(String idVals, String creativeId, String from) {
        if (!this.canReportVideoCompleted) {
            return;
        }

        this.canReportVideoCompleted = false;
        this.reportSever(idVals, 16, 0.0D, (String)null, 0, creativeId, from);
    }

    // Builds and sends the server report for the given upType, then the matching new event.
    private void reportSever(String idVals, int type, double durationTime, String price, int priceType, String creativeId, String from) {
        // Only a request report (type 1) refreshes the cache; every other type reads it.
        AdConfig2 childConfig = this.getChildConfig(from, idVals, type == 1);
        if (childConfig == null) {
            this.log("reportSever childConfig null idValue " + idVals);
        } else if (type == 16 && this.isVideoToInt(childConfig)) {
            this.log("视频当插屏 不上报 播放完成 childConfig " + childConfig);
        } else {
            // A show on a platform matched by isUnityPlat sets UNITY_IS_SHOW_FLAG in shared
            // preferences.
            if (type == 3 && this.isUnityPlat(childConfig.platformId)) {
                SharedPreferencesUtil.getInstance().setBoolean("UNITY_IS_SHOW_FLAG", true);
            }

            HashMap<String, Object> reportMap = this.getReportMap(childConfig, type);
            // Click position is added only for adzType 0 clicks.
            if (type == 4 && childConfig.adzType == 0) {
                reportMap.put("pos", TouchPositionLayout.lastClickPosition);
            }

            // Price fields are added only for type 22 with a non-empty price and nonzero
            // priceType.
            if (!TextUtils.isEmpty(price) && priceType != 0 && type == 22) {
                Number priceNumber = StringUtils.toPriceValue(price);
                reportMap.put("showPrice", priceNumber);
                reportMap.put("priceType", priceType);
                reportMap.putAll(AdsReporter.getInstance().getGameValueParam(childConfig.adzCode));
            }

            // Milliseconds become seconds, negatives become -1 and values above 300 are capped at
            // 300. Example: 1234 ms gives 1.234 and 450000 ms gives 300. A zero duration skips all
            // of this, so no fillTime or backTime is added.
            if (durationTime != 0.0D) {
                durationTime /= 1000.0D;
                if (durationTime < 0.0D) {
                    durationTime = -1.0D;
                }

                if (durationTime > 300.0D) {
                    durationTime = 300.0D;
                }

                if (type == 2) {
                    price = String.format(Locale.US, "%.1f", durationTime);
                    reportMap.put("fillTime", durationTime);
                } else if (type == 23) {
                    price = String.format(Locale.US, "%.1f", durationTime);
                    reportMap.put("backTime", durationTime);
                }
            }

            this.log(" upType : " + type + " adzType : " + childConfig.adzType + " idValue : " + idVals + " platformId:" + childConfig.platformId + " pPlatId " + childConfig.pPlatId + " adzId : " + childConfig.adzId);
            // Shows take value game params; clicks and completions take the plain ones.
            if (type == 3 || type == 4 || type == 16) {
                if (type == 3) {
                    reportMap.putAll(AdsReporter.getInstance().getGameValueParam(childConfig.adzCode));
                } else {
                    reportMap.putAll(AdsReporter.getInstance().getGameParam());
                }
            }

            // On show: store the start time for the close-duration report, cancel the pending
            // timeout and merge any saved bid prices.
            if (type == 3) {
                if (4 == childConfig.adzType) {
                    this.log("IronSource 子平台 存储视频播放时间 ");
                    this.videoShowTimeMap.clear();
                    this.videoShowTimeMap.put("videoShowTime", String.valueOf(System.currentTimeMillis() / 1000L));
                    this.videoShowTimeMap.put("idValue", idVals);
                } else if (1 == childConfig.adzType) {
                    this.log("IronSource 子平台 存储插屏播放时间");
                    this.interShowTimeMap.clear();
                    this.interShowTimeMap.put("interShowTime", String.valueOf(System.currentTimeMillis() / 1000L));
                    this.interShowTimeMap.put("idValue", idVals);
                }

                this.removeShowTimeOut(AdShowManager.getInstance().getAdzCodeNum(childConfig.adzCode));
                Map<String, String> biddingPrice = (Map)this.childWinPriceMaps.get(idVals);
                if (biddingPrice != null) {
                    reportMap.putAll(biddingPrice);
                    this.childWinPriceMaps.remove(idVals);
                }
            }

            // creative_id is added to the server report only for platforms matched by
            // isApiAdsPlat.
            if (!TextUtils.isEmpty(creativeId) && this.isApiAdsPlat(childConfig.platformId)) {
                reportMap.put("creative_id", creativeId);
            }

            if (this.isIntToVideo(childConfig) || this.isVideoToInt(childConfig)) {
                AdShowManager.getInstance().updateSceneAdzCode(reportMap, type);
            }

            // Shows are sent through the real-time path; every other type uses reportEventSever.
            if (type == 3) {
                AdsReporter.getInstance().reportEventSeverRealTime(reportMap);
            } else {
                AdsReporter.getInstance().reportEventSever(reportMap);
            }

            // Completion maps to event type 5; other types shift down by one, e.g. show 3 becomes
            // 2 and click 4 becomes 3.
            if (type == 16) {
                this.adsOnNewEvent(5, childConfig, "");
            } else {
                this.adsOnNewEvent(type - 1, childConfig, creativeId);
            }

            // Interstitial shows and clicks are counted, including video shown as interstitial but
            // not interstitial shown as video. Completions of videos, including interstitials
            // shown as video, are counted under video_click_level.
            if (type == 3 && !this.isIntToVideo(childConfig) && (childConfig.adzType == 1 || this.isVideoToInt(childConfig))) {
                this.handleAdsLevel(UserApp.curApp(), "inters_show_level");
            } else if (type == 4 && !this.isIntToVideo(childConfig) && (childConfig.adzType == 1 || this.isVideoToInt(childConfig))) {
                this.handleAdsLevel(UserApp.curApp(), "inters_click_level");
            } else if (type == 16 && (childConfig.adzType == 4 || this.isIntToVideo(childConfig))) {
                this.handleAdsLevel(UserApp.curApp(), "video_click_level");
            }

            // For union type 5 with a timesLimit other than "0,0,0,0", types 1 to 4 bump a
            // counter. Example: adzType 1, adzId 7 and a show give the key "1_7_all_2".
            if (childConfig.adzUnionType == 5) {
                String timesLimit = childConfig.timesLimit;
                if (timesLimit != null && !TextUtils.equals(timesLimit, "0,0,0,0") && (type == 1 || type == 2 || type == 3 || type == 4)) {
                    ConfigRequestLimiter.getInstance().setNumCount(childConfig.adzType + "_" + childConfig.adzId + "_all_" + (type - 1));
                }
            }

        }
    }

    /**
     * Like the two-argument form, but forwards the creative id with the fill report.
     */
    public void reportRequestAdScucess(String idVals, String creativeId, String from) {
        long durationTime = 0L;
        if (this.admobChildRequestTimeConfig.containsKey(idVals) && this.admobChildRequestTimeConfig.get(idVals) != null) {
            durationTime = this.admobChildRequestTimeConfig.get(idVals);
            durationTime = System.currentTimeMillis() - durationTime;
        }

        this.reportSever(idVals, 2, durationTime, (String)null, 0, creativeId, from);
    }

    /**
     * Bound to the main looper, so handleMessage runs on the main thread whichever thread posted
     * the timeout.
     */
    class ShowTimeoutHandler extends Handler {
        public ShowTimeoutHandler() {
            super(Looper.getMainLooper());
        }

        /**
         * A timeout sends both the SHOW_TIMEOUT_TYPE event and the upType 24 server report; a
         * number with no stored config is ignored.
         */
        private void notifyShowTimeout(AdConfig2 config) {
            if (config != null) {
                IronsourceReportManager.this.adsOnNewEvent(AdEventConstants.SHOW_TIMEOUT_TYPE, config, "");
                IronsourceReportManager.this.reportShowTimeOut(config);
            }

        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // msg.what is the adz code number that postShowTimeOut used as the key.
            AdConfig2 childConfig = IronsourceReportManager.this.mDisplayingConfig.get(msg.what);
            this.notifyShowTimeout(childConfig);
        }
    }
}
