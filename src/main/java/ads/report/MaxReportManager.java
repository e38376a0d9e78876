/*
 * Turns ad lifecycle callbacks (request, fill, show, click, completion, close, price, errors) into
 * analytics reports, each keyed by an idValue and a placement string that resolve to an AdConfig2
 * child config. Most public report methods funnel into the eight-argument reportSever, which
 * builds a server report map, sends it through AdsReporter, and then raises a matching new event
 * through adsOnNewEvent with eventType upType minus one. A config is looked up and cached only
 * when a request (upType 1) is reported, so later calls for the same placement and id depend on
 * that earlier request. Flags, show-time maps and a win-price map carry state from show to click,
 * completion and close. A main-looper handler sends a show-timeout report unless a show cancels it
 * first.
 */
package ads.report;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.statistic.EventFilter;
import app.statistic.StatisticHelper;
import app.statistic.AppsFlyerHelper;

import com.common.common.CommonEventSender;
import com.common.common.UserApp;
import com.common.common.utils.SharedPreferencesUtil;

import app.util4.EventTracker;
import app.util4.StringUtils;

import ads.manager.AdsFacade;
import ads.manager.AdsReporter;

import codec.StringDecoder;

import config.AdConfig2;

import constant.AdEventConstants;

import ad.policy.AdShowManager;
import ad.policy.ConfigRequestLimiter;
import ad.policy.DeviceInfo;
import ad.policy.ErrorReporter;
import ad.policy.LogUtil;

import layout.TouchPositionLayout;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Process-wide singleton. Only childWinPriceMaps is a concurrent map; the other maps and both
 * flags are plain fields with no locking.
 */
public class MaxReportManager {

    private static final String TAG = "MaxReportManager--";

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile MaxReportManager instance = null;


    /**
     * Upper bound in seconds for fillTime and backTime: reportSever divides milliseconds by 1000
     * and then clamps, so 450000 ms becomes 450 s and is capped to 300.
     */
    private final double limitTime = 300.0;

    /**
     * Set by reportShowAd and cleared by the first reportClickAd, so only one full click report
     * goes out per show; later clicks send only a new event with reClick 1.
     */
    private boolean canReportClick = false;
    /**
     * Armed by each show and cleared by the first reportVideoCompleted, so at most one completion
     * is reported per show.
     */
    private boolean canReportVideoCompleted = false;//视频是否可以触发播放完成事件

    /**
     * Request start time in milliseconds per idValue, written by reportRequestAd and read by the
     * success and error methods. Entries are overwritten by the next request for that id, never
     * removed.
     */
    private Map<String, Long> admobChildRequestTimeConfig = new HashMap<>();//广告子源请求时间
    /**
     * Keyed by the adz code number used as the handler message's what, so one pending timeout
     * config is kept per code number and a newer post replaces the older config.
     */
    private Map<Integer, AdConfig2> mDisplayingConfig = new HashMap<>();
    /**
     * Filled by saveBiddingPrice and consumed at the next show for the same idValue, which merges
     * the entry into the report and removes it.
     */
    private Map<String, Map<String, String>> childWinPriceMaps = new ConcurrentHashMap<>();//竟价广告的win price
    /**
     * Cache keyed by placement plus space-stripped idValue; written only when a request is
     * reported and may hold null when no config was found.
     */
    private Map<String, AdConfig2> localChildConfig = new HashMap<>();

    private final int[] ads_clcik_nums = {};
    /**
     * Paired by index with ads_clcik_nums: when a counter equals the threshold at index i, level
     * ads_clcik_levels[i] is reported.
     */
    private final int[] ads_clcik_levels = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10};

    /**
     * Last creative id shown per idValue; each show overwrites the previous one.
     */
    private HashMap<String, String> creativeIdMap = new HashMap<>();

    /**
     * Delivers show-timeout messages on the main thread; see postShowTimeOut and
     * removeShowTimeOut.
     */
    private ShowTimeoutHandler mShowTimeoutHandler;

    private MaxReportManager(){
        videoShowTimeMap = new HashMap<>();
        interShowTimeMap = new HashMap<>();
        mShowTimeoutHandler = new ShowTimeoutHandler();
    }

    /**
     * Holds at most one video show: keys "videoShowTime" (seconds) and "idValue", replaced on each
     * video show and cleared when the close is handled.
     */
    private HashMap<String, String> videoShowTimeMap;//视频开始播放时间
    /**
     * Same layout as videoShowTimeMap with key "interShowTime", for interstitial shows.
     */
    private HashMap<String, String> interShowTimeMap;//插屏开始播放时间

    //处理关卡广告过程
    private void handleAdsLevel(Context context, String eventKey) {
        // The counter lives in shared preferences under eventKey, so it keeps counting across app
        // restarts. If the stored 4 becomes 5 and 5 is a threshold, the matching level is sent
        // once and the loop stops.
        int levelCount = UserApp.curApp().getSharePrefParamIntValue(eventKey, 0);
        levelCount = levelCount + 1;
        UserApp.curApp().setSharePrefParamIntValue(eventKey, levelCount);
        for (int i = 0; i < ads_clcik_nums.length; i++) {
            if (levelCount == ads_clcik_nums[i]) {
                onEventByAdsClickNum(context, eventKey, ads_clcik_levels[i]);
                break;
            }
        }
    }

    /**
     * The same level goes to two sinks: AppsFlyerHelper and StatisticHelper, the latter with the
     * level as an extra parameter.
     */
    private void onEventByAdsClickNum(Context context, String key, int level) {
        AppsFlyerHelper.trackAdClickCount(context, key, level);
        HashMap<String, Object> extrasMap = new HashMap<>();
        extrasMap.put("level", level);
        StatisticHelper.trackEventWithParams(key, extrasMap, 1, 4);
    }

    private boolean isUnityPlat(int platId) {
        // Ids above 10000 are reduced by dropping their last two digits, so 64205 becomes 642 and
        // matches; 642 itself is checked unchanged.
        if (platId > 10000) {
            platId = platId / 100;
        }
        if (platId == 642 || platId == 244) {
            return true;
        }
        return false;
    }

    private boolean isApiAdsPlat(int platId) {
        // Same reduction as isUnityPlat: 52801 becomes 528 and returns true.
        if (platId > 10000) {
            platId = platId / 100;
        }
        if (platId == 528) {
            return true;
        }
        return false;
    }

    //出价上报
    private HashMap<String, Object> getUnionBidReportMap(AdConfig2 childConfig, String pPlatIds) {
        // Built for reportBiddingRequest with upType 17 and mediationType 3; the platform list is
        // sent with a trailing comma appended.
        HashMap<String, Object> reportMap = new HashMap<>();
        reportMap.put("", childConfig.adzType);
        reportMap.put("platformId", childConfig.pPlatId);
        reportMap.put("", 41);
        reportMap.put("", pPlatIds + ",");
        reportMap.put("", childConfig.adzId);
        reportMap.put("setId", childConfig.setId);
        reportMap.put("flowGroupId", childConfig.flowGroupId);
        reportMap.put("rotaId", childConfig.rotaId);
        reportMap.put("adzReserved", childConfig.adzReserved);
        reportMap.put("setReserved", childConfig.setReserved);
        reportMap.put("flowGroupReserved", childConfig.flowGroupReserved);
        reportMap.put("rotaReserved", childConfig.rotaReserved);
        reportMap.put("", 2.55);
        reportMap.put("device_memory_size", DeviceInfo.getDevMemory());
        reportMap.put("life_first", DeviceInfo.isNewUser());
        reportMap.put("error_msg", ErrorReporter.getInstance().getErrorMsgJson());
        reportMap.put("upType", 17);
        reportMap.put("mediationType", 3);
        DeviceInfo.putApiSourceMessage(reportMap);
        reportMap.put("scene", AdShowManager.getInstance().getSceneAdzCode(childConfig.adzCode));
        return reportMap;
    }

    /**
     * Double-checked locking: the unsynchronized check avoids taking the lock once the instance
     * exists, and the second check stops two threads that both saw null from creating two
     * instances.
     */
    public static MaxReportManager getInstance() {

        if (instance == null) {
            synchronized (MaxReportManager.class) {
                if (instance == null) {
                    instance = new MaxReportManager();
                }
            }
        }

        return instance;

    }

    /*------------------------------------------new event------------------------------------------------*/

    private boolean isVideoToInt(AdConfig2 childConfig) {
        // True only for non-union configs (adzUnionType 0) whose adzCode is "VIDEO" while the
        // AdsFacade video-to-interstitial switch is on. Such configs are reported as interstitials
        // in several places below.
        if (childConfig.adzUnionType == 0 && AdsFacade.getInstance().isVideoToInt() &&
                TextUtils.equals(childConfig.adzCode, "VIDEO")) {
            return true;
        }
        return false;
    }

    /**
     * Mirror of isVideoToInt: a non-union "INTERSTITAL" config while the interstitial-to-video
     * switch is on.
     */
    private boolean isIntToVideo(AdConfig2 childConfig) {
        if (childConfig.adzUnionType == 0 && AdsFacade.getInstance().isIntToVideo()
                && TextUtils.equals(childConfig.adzCode, "INTERSTITAL")) {
            return true;
        }
        return false;
    }

    /**
     * Reports the format actually shown: an "INTERSTITAL" config with the int-to-video switch on
     * yields "VIDEO", and a "VIDEO" config with video-to-int on yields "INTERSTITAL". Because both
     * checks require a matching code, at most one swap can apply.
     */
    private String getNewEventAdzCode(@NonNull AdConfig2 childConfig) {
        if (isIntToVideo(childConfig)){
            return "VIDEO";
        }
        if (isVideoToInt(childConfig)){
            return "INTERSTITAL";
        }
        return childConfig.adzCode;
    }
    /**
     * Fields shared by every new event; callers add their own keys to the returned map before
     * sending.
     */
    private HashMap<String, Object> createBaseNewEvent(AdConfig2 childConfig) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("appId", AdsFacade.getInstance().appId);
        map.put("", childConfig.adzId);
        map.put("platId", childConfig.platformId);
        map.put("pplatid", childConfig.pPlatId);
        map.put("", getNewEventAdzCode(childConfig));
        map.put("setId", childConfig.setId);
        map.put("flowGroupId", childConfig.flowGroupId);
        map.put("rotaId", childConfig.rotaId);
        return map;
    }

    private boolean canReportUnionInfo(AdConfig2 childConfig) {
        // Banner configs (adzType 0) and configs whose pPlatId starts with "859" are excluded; for
        // example, pPlatId 85901 gives false.
        String sPPlatId = String.valueOf(childConfig.pPlatId);
        if (childConfig.adzType != 0 && !sPPlatId.startsWith("859")) {
            return true;
        }
        return false;
    }

    private void adsOnInsertShowNewEvent(AdConfig2 childConfig, String creativeId, boolean canOnlineInstall) {
        // An interstitial standing in for a video is reported as an ad show, not insert_show, so
        // it counts with videos.
        if (isIntToVideo(childConfig)) {
            log(StringDecoder.decode(new byte[]{}, new byte[]{}));
            adsOnAdShowNewEvent(childConfig, creativeId, canOnlineInstall);
            return;
        }

        //post:insert_show
        HashMap<String, Object> map = createBaseNewEvent(childConfig);
        map.put("creative_id", creativeId);

        // -1 means no difficulty is set, and the key is then left out.
        if (EventFilter.getInstance().getModeDifficulty() != -1) {
            map.put("mode_difficulty", EventFilter.getInstance().getModeDifficulty());
        }
        log("insert_show creativeId: " + creativeId);
        if (!TextUtils.isEmpty(AdsFacade.getInstance().mInterName)) {
            map.put("inter_name", AdsFacade.getInstance().mInterName);
        }

        // The inline-install flag is added only for isApiAdsPlat platforms when
        // DeviceInfo.isAmazonChannel() is false.
        if (isApiAdsPlat(childConfig.platformId) && !DeviceInfo.isAmazonChannel()) {
            map.put("utm_source_inline_install", canOnlineInstall ? "1" : "0");
        }

        // video_int is added only for non-union configs that isInt1OrVideo1 accepts and only when
        // interstitial cache optimization is on; it is 1 when a video config is being shown as the
        // interstitial.
        if (childConfig.adzUnionType == 0 && AdShowManager.getInstance().isInt1OrVideo1(childConfig.adzCode)) { //是否命中视频插屏素材
            if (AdsFacade.getInstance().isOpenInterCacheOptimization()) {
                map.put("video_int", isVideoToInt(childConfig) ? 1 : 0);
            }
        }
        map.putAll(AdsReporter.getInstance().getGameValueParam(childConfig.adzCode));
        EventTracker.trackEvent("insert_show", map, 1, 4);
    }

    private void adsOnInsertCloseNewEvent(AdConfig2 childConfig) {
        //post:insert_close
        HashMap<String, Object> map = createBaseNewEvent(childConfig);
        if (!TextUtils.isEmpty(AdsFacade.getInstance().mInterName)) {
            map.put("inter_name", AdsFacade.getInstance().mInterName);
        }
        if (EventFilter.getInstance().getModeDifficulty() != -1) {
            map.put("mode_difficulty", EventFilter.getInstance().getModeDifficulty());
        }

        if (childConfig.adzUnionType == 0 && AdShowManager.getInstance().isInt1OrVideo1(childConfig.adzCode)) { //是否命中视频插屏素材
            if (AdsFacade.getInstance().isOpenInterCacheOptimization()) {
                map.put("video_int", isVideoToInt(childConfig) ? 1 : 0);
            }
        }
        // Uses getGameParam, while the show events use getGameValueParam.
        map.putAll(AdsReporter.getInstance().getGameParam(childConfig.adzCode));
        EventTracker.trackEvent("insert_close", map, 1, 4);
    }

    /**
     * reClick is 0 for the first click after a show (via reportSever) and 1 for repeated clicks
     * sent directly by reportClickAd.
     */
    private void adsOnClickNewEvent(AdConfig2 childConfig, String creativeId, int reClick, boolean canOnlineInstall) {
        HashMap<String, Object> map = createBaseNewEvent(childConfig);
        map.put("", "max");
        map.put("creative_id", creativeId);

        map.put("reClick", reClick);

        // int_video covers real videos and interstitials shown as videos, and is 1 only in the
        // latter case.
        if (childConfig.adzUnionType == 0 && (TextUtils.equals(childConfig.adzCode, "VIDEO") || isIntToVideo(childConfig))
                && AdsFacade.getInstance().isOpenVideoCacheOptimization()) {
            map.put("int_video", isIntToVideo(childConfig) ? 1 : 0);
        }

        // video_int is the interstitial-side counterpart: it is 1 only when a video config is
        // shown as an interstitial.
        if (childConfig.adzUnionType == 0 && (TextUtils.equals(childConfig.adzCode, "INTERSTITAL") || isVideoToInt(childConfig))
                && AdsFacade.getInstance().isOpenInterCacheOptimization()) {
            map.put("video_int", isVideoToInt(childConfig) ? 1 : 0);
        }

        if (isApiAdsPlat(childConfig.platformId) && !DeviceInfo.isAmazonChannel()) {
            map.put("utm_source_inline_install", canOnlineInstall ? "1" : "0");
        }

        log(StringDecoder.decode(new byte[]{}, new byte[]{}) + creativeId
                + " reClick\uff080 \u53bb\u91cd\u4e4b\u540e\u7684\u70b9\u51fb\uff0c1 \u672a\u53bb\u91cd\u90e8\u5206\u70b9\u51fb\uff09\uff1a"
                + reClick);

        map.putAll(AdsReporter.getInstance().getGameValueParam(childConfig.adzCode));
        // Index 3 matches the click eventType that adsOnNewEvent receives for upType 4.
        CommonEventSender.onNewEvent(AdEventConstants.EVENT_NAMES[3], map, new int[]{1, 4});
    }

    private void adsOnAdShowNewEvent(AdConfig2 childConfig, String creativeId, boolean canOnlineInstall) {
        HashMap<String, Object> map = createBaseNewEvent(childConfig);
        map.put("", "max");
        map.put("creative_id", creativeId);

        if (childConfig.adzUnionType == 0 && (TextUtils.equals(childConfig.adzCode, "VIDEO") || isIntToVideo(childConfig))
                && AdsFacade.getInstance().isOpenVideoCacheOptimization()) {
            map.put("int_video", isIntToVideo(childConfig) ? 1 : 0);
        }
        if (isApiAdsPlat(childConfig.platformId) && !DeviceInfo.isAmazonChannel()) {
            map.put("utm_source_inline_install", canOnlineInstall ? "1" : "0");
        }
        log(StringDecoder.decode(new byte[]{}, new byte[]{}) + creativeId);

        // An interstitial shown as a video is reported with adz type 4, the type the video
        // branches elsewhere in this class test for; otherwise the config's own type is used.
        if (isIntToVideo(childConfig)) {
            map.put("", 4);
        } else {
            map.put("", childConfig.adzType);
        }
        map.putAll(AdsReporter.getInstance().getGameValueParam(childConfig.adzCode));
        EventTracker.trackEvent(AdEventConstants.EVENT_NAMES[2], map, 1, 4);
    }

    /**
     * eventType is upType minus one from reportSever (2 show, 3 click), 5 for completion, or
     * SHOW_TIMEOUT_TYPE from the timeout handler. Other values, such as 0 and 1 from request and
     * fill, send nothing unless they equal SHOW_TIMEOUT_TYPE.
     */
    public void adsOnNewEvent(int eventType, AdConfig2 childConfig, String creativeId, boolean canOnlineInstall) {
        if (eventType == 2) {
            int adzType = childConfig.adzType;
            // A banner show raises an event only for isApiAdsPlat platforms and only when the
            // launch online parameter is exactly "1"; other banners are skipped.
            if (adzType == 0) {
                boolean apiAdsPlat = isApiAdsPlat(childConfig.platformId);
                String canReportBannerShow;
                if (apiAdsPlat) {
                    canReportBannerShow = DeviceInfo.getOnlineParamsFormLaunch("can_report_api_banner_ad_show");
                } else {
                    canReportBannerShow = "0";
                }
                if (apiAdsPlat && !TextUtils.isEmpty(canReportBannerShow)
                        && TextUtils.equals(canReportBannerShow, "1")) {
                    adsOnAdShowNewEvent(childConfig, creativeId, canOnlineInstall);
                }
            } else if (adzType != 1 && (TextUtils.isEmpty(childConfig.adzCode) || !childConfig.adzCode.startsWith("SPLASH2"))
                    && !isVideoToInt(childConfig)) {
                // Reached by types other than banner and interstitial whose code does not start
                // with "SPLASH2" and that are not videos shown as interstitials; interstitials,
                // SPLASH2 codes and video-as-interstitial go to insert_show below.
                adsOnAdShowNewEvent(childConfig, creativeId, canOnlineInstall);
            } else {
                adsOnInsertShowNewEvent(childConfig, creativeId, canOnlineInstall);
            }
        } else if (eventType != 5 && eventType != AdEventConstants.SHOW_TIMEOUT_TYPE) {
            if (eventType == 3) {
                adsOnClickNewEvent(childConfig, creativeId, 0, canOnlineInstall);
            }
        } else {
            // Completion and timeout share one builder and take their event name from
            // EVENT_NAMES[eventType]; only completion can get the int_video flag.
            HashMap<String, Object> map = createBaseNewEvent(childConfig);
            map.put("", "max");
            if (eventType == 5 && childConfig.adzUnionType == 0
                    && (TextUtils.equals(childConfig.adzCode, "VIDEO") || isIntToVideo(childConfig))
                    && AdsFacade.getInstance().isOpenVideoCacheOptimization()) {
                map.put("int_video", isIntToVideo(childConfig) ? 1 : 0);
            }
            map.putAll(EventFilter.getInstance().buildGameInfo());
            CommonEventSender.onNewEvent(AdEventConstants.EVENT_NAMES[eventType], map, new int[]{1, 4});
        }
    }

    /**
     * Sends an error event only when the config was cached by an earlier request report; eventKey
     * indexes EVENT_NAMES (6 for request errors, 7 for show errors).
     */
    public void adsOnNewEventError(String idValue, int eventKey, int errorCode, String errorMsg, String childPlacement) {
        AdConfig2 childConfig = getChildConfig(childPlacement, idValue, false);
        if (childConfig == null) {
            return;
        }
        HashMap<String, Object> map = createBaseNewEvent(childConfig);
        map.put("", "max");
        map.put("adzErrorCode", errorCode);
        map.put("adzErrorMsg", errorMsg);
        map.putAll(EventFilter.getInstance().buildGameInfo());

        CommonEventSender.onNewEvent(AdEventConstants.EVENT_NAMES[eventKey], map, new int[]{1, 4});
    }

    /*------------------------------------------new event end------------------------------------------------*/

    private void log(String msg) {
        LogUtil.LogD(TAG + msg);
    }

    private void saveCreativeId(String idValue, String creativeId) {
        creativeIdMap.put(idValue, creativeId);
    }

    public String getCreativeId(String idValue) {
        return creativeIdMap.get(idValue);
    }

    /**
     * Inner class, so it reads the outer mDisplayingConfig and calls the outer report methods on
     * the main looper.
     */
    class ShowTimeoutHandler extends Handler {
        public ShowTimeoutHandler() {
            super(Looper.getMainLooper());
        }

        private void notifyShowTimeout(AdConfig2 adz) {
            if (adz != null) {
                adsOnNewEvent(AdEventConstants.SHOW_TIMEOUT_TYPE, adz, "", false);
                reportShowTimeOut(adz);
            }
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // msg.what is the adz code number posted by postShowTimeOut. The lookup returns the
            // last config posted for that number, and a null result is ignored in
            // notifyShowTimeout.
            notifyShowTimeout(mDisplayingConfig.get(msg.what));
        }
    }

    /**
     * Arms a show timeout with a delay from getShowOutTime. Configs not cached by a request, and
     * code numbers of zero or below, are skipped. A show report (upType 3) cancels the message
     * through removeShowTimeOut.
     */
    public void postShowTimeOut(String idValue, String reportPlacement) {
        AdConfig2 childConfig = getChildConfig(reportPlacement, idValue, false);
        if(childConfig != null){
            int adzCodeNum = AdShowManager.getInstance().getAdzCodeNum(childConfig.adzCode);
            if(adzCodeNum > 0){
                if(mShowTimeoutHandler != null) {
                    mDisplayingConfig.put(adzCodeNum, childConfig);
                    mShowTimeoutHandler.sendEmptyMessageDelayed(adzCodeNum, AdShowManager.getInstance().getShowOutTime(childConfig.showTimeOut));
                }
            }
        }
    }

    /**
     * Cancels only the pending message; the mDisplayingConfig entry stays until the next post for
     * that number replaces it.
     */
    public void removeShowTimeOut(int adzCodeNum) {
        if(mShowTimeoutHandler!=null){
            mShowTimeoutHandler.removeMessages(adzCodeNum);
        }
    }


    /**
     * Common base for server reports; callers pass upType (1, 2, 3, 4, 16, 22, 23 from
     * reportSever, 13 for play time, 24 for show timeout).
     */
    private HashMap<String, Object> getReportMap(AdConfig2 childConfig, int upType) {
        HashMap<String, Object> reportMap = new HashMap<>();
        reportMap.put("", childConfig.adzType);
        reportMap.put("platformId", childConfig.platformId);
        reportMap.put("", childConfig.adzPlat);
        reportMap.put("", childConfig.adzId);
        reportMap.put("", childConfig.virId);
        reportMap.put("setId", childConfig.setId);
        reportMap.put("flowGroupId", childConfig.flowGroupId);
        reportMap.put("rotaId", childConfig.rotaId);
        reportMap.put("adzReserved", childConfig.adzReserved);
        reportMap.put("setReserved", childConfig.setReserved);
        reportMap.put("flowGroupReserved", childConfig.flowGroupReserved);
        reportMap.put("rotaReserved", childConfig.rotaReserved);
        reportMap.put("", 2.55);
        reportMap.put("device_memory_size", DeviceInfo.getDevMemory());
        reportMap.put("life_first", DeviceInfo.isNewUser());

        reportMap.put("error_msg", ErrorReporter.getInstance().getErrorMsgJson());
        reportMap.put("upType", upType);

        reportMap.put("isSubPlat", 3);

        reportMap.put("", childConfig.pPlatId);
        DeviceInfo.putApiSourceMessage(reportMap);
        reportMap.put("scene", AdShowManager.getInstance().getSceneAdzCode(childConfig.adzCode));

        return reportMap;
    }

    /**
     * 用户产生请求上报其他source信息
     */
    public void reportBiddingRequest(String idValue, String pPlatIds) {
        // Blank ids are ignored, and spaces are stripped so the id matches the form getChildConfig
        // uses.
        if (TextUtils.isEmpty(idValue)) return;
        String updateIdvalue = idValue.replaceAll(" ", "");
        AdConfig2 childConfig = AdsFacade.getInstance().getChildConfig(pPlatIds, updateIdvalue);
        if (childConfig != null && canReportUnionInfo(childConfig)) {
            AdsReporter.getInstance().reportEventSever(getUnionBidReportMap(childConfig, pPlatIds));
        }
    }

    /**
     * Only a request report (requestChildConfig true) fetches a config, falling back to
     * maxChildConfigs, and caches it, even when null, under placement plus id. For example,
     * placement "p1" and id "ab 12" give the key "p1ab12". Every other call reads only that cache.
     */
    private AdConfig2 getChildConfig(String requestPlat, String idValue, boolean requestChildConfig) {
        if (TextUtils.isEmpty(idValue)) return null;
        String updateIdvalue = idValue.replaceAll(" ", "");
        AdConfig2 childConfig = null;
        if (requestChildConfig) {
            childConfig = AdsFacade.getInstance().getChildConfig(requestPlat, updateIdvalue);
            if (childConfig == null) {
                childConfig = AdsFacade.getInstance().maxChildConfigs.get(updateIdvalue);
            }
            localChildConfig.put(requestPlat + updateIdvalue, childConfig);
            return childConfig;
        } else {
            childConfig = localChildConfig.get(requestPlat + updateIdvalue);
        }
        return childConfig;
    }

    //合作广告的win price
    public void saveBiddingPrice(String idValue, double winPrice, double losePrice, int losePlat) {
        if (TextUtils.isEmpty(idValue)) return;
        // Locale.US fixes the number format no matter what the device locale is; a later call for
        // the same idValue replaces the whole entry.
        HashMap<String, String> priceMap = new HashMap<>(3);
        Locale currLocal = Locale.US;
        String winPriceStr = String.format(currLocal, "", winPrice);
        String losePriceStr = String.format(currLocal, "", losePrice);
        String losePlatStr = String.valueOf(losePlat);
        priceMap.put("winPrice", winPriceStr);
        priceMap.put("losePrice", losePriceStr);
        priceMap.put("losePlat", losePlatStr);
        childWinPriceMaps.put(idValue, priceMap);
    }

    private void reportSever(String idValue, int upType, String reportPlacement) {
        reportSever(idValue, upType, 0, reportPlacement);
    }

    /**
     * A show arms one click and one completion report before sending upType 3, then remembers the
     * creative id for getCreativeId.
     */
    public void reportShowAd(String idValue, String creativeId, String reportPlacement) {
        canReportClick = true;
        canReportVideoCompleted = true;
        reportSever(idValue, 3, creativeId, reportPlacement); //show
        saveCreativeId(idValue, creativeId);
    }

    public void reportShowAd(String idValue, String creativeId, String reportPlacement, boolean apiCanOnlineInstall) {
        canReportClick = true;
        canReportVideoCompleted = true;
        reportSever(idValue, 3, 0, null, 0, creativeId, reportPlacement, apiCanOnlineInstall); //show
        saveCreativeId(idValue, creativeId);
    }

    /**
     * Overloads below fill the missing arguments with defaults: no price, price type 0, empty
     * creative id and install flag false.
     */
    private void reportSever(String idValue, int upTypeFlag, double time, String reportPlacement) {
        reportSever(idValue, upTypeFlag, time, null, 0, "", reportPlacement, false);
    }

    private void reportSever(String idValue, int upTypeFlag, String creativeId, String reportPlacement) {
        reportSever(idValue, upTypeFlag, 0, null, 0, creativeId, reportPlacement, false);
    }

    private void reportSever(String idValue, int upTypeFlag, String priceStr, int priceType, String reportPlacement) {
        reportSever(idValue, upTypeFlag, 0, priceStr, priceType, "", reportPlacement, false);
    }


    private static final String UNITY_IS_SHOW_FLAG = "UNITY_IS_SHOW_FLAG";

    /**
     * upType =  1:request  2:success 3:show 4:click  16:完成播放
     */
    private void reportSever(String idValue, int upTypeFlag, double time, String showPrice, int priceType, String creativeId, String reportPlacement, boolean apiCanOnlineInstall) {
        // Configs are fetched only for upType 1; any other report for an unrequested placement and
        // id is logged and dropped.
        AdConfig2 childConfig = getChildConfig(reportPlacement, idValue, upTypeFlag == 1);
        if (childConfig == null) {
            log("childConfig null idValue " + idValue);
            return;
        }
        //视频当插屏时不上报播放完成
        if (upTypeFlag == 16 && this.isVideoToInt(childConfig)) {
            log("\u89c6\u9891\u5f53\u63d2\u5c4f \u4e0d\u4e0a\u62a5 \u64ad\u653e\u5b8c\u6210 childConfig " + childConfig);
            return;
        }

        /* 缓存抓到的API广告素材 */
        if (upTypeFlag == 2 && childConfig.adzType == 0 && isApiAdsPlat(childConfig.platformId)) {
            childConfig.apiCreativeId = creativeId;
            childConfig.canOnlineInstall = apiCanOnlineInstall;
        }
        /* 上报show时从缓存中读取 */
        if (upTypeFlag == 3 && childConfig.adzType == 0 && isApiAdsPlat(childConfig.platformId)) {
            // The show reads back what the fill stored on the same config object, overriding the
            // arguments, so a banner show keeps the creative id and install flag learned at fill
            // time.
            creativeId = childConfig.apiCreativeId;
            apiCanOnlineInstall = childConfig.canOnlineInstall;
        }

        if (upTypeFlag == 3) {
            if (isUnityPlat(childConfig.platformId)) {
                // The flag is persisted in shared preferences and is only ever set to true here.
                SharedPreferencesUtil.getInstance().setBoolean(UNITY_IS_SHOW_FLAG, true);
            }
        }
        HashMap<String, Object> reportMap = getReportMap(childConfig, upTypeFlag);
        if (upTypeFlag == 4 && childConfig.adzType == 0) {
            // Banner clicks carry the last touch position recorded by TouchPositionLayout.
            reportMap.put("pos", TouchPositionLayout.lastClickPosition);
        }
        // Price fields are added only for upType 22 with a non-empty price and a nonzero
        // priceType; reportPrice always passes type 1.
        if (!TextUtils.isEmpty(showPrice) && priceType != 0 && upTypeFlag == 22) {
            reportMap.put("showPrice", StringUtils.formatPrice(showPrice));
            reportMap.put("priceType", priceType);
            reportMap.putAll(AdsReporter.getInstance().getGameValueParam(childConfig.adzCode));
        }
        // time arrives in milliseconds and is sent in seconds: 1500 ms gives 1.5, a negative value
        // gives -1, and anything over limitTime is capped. It is attached as fillTime for upType 2
        // and as backTime for 23; a time of 0 adds nothing.
        if (time != 0) {
            time = time / 1000;
            if (time < 0) {
                time = -1;
            }
            if (time > limitTime) {
                time = limitTime;
            }
            if (upTypeFlag == 2) {
                String.format(Locale.US, "", time);
                reportMap.put("fillTime", time);
            } else if (upTypeFlag == 23) {
                String.format(Locale.US, "", time);
                reportMap.put("backTime", time);
            }
        }
        log(" upType : " + upTypeFlag + "" + childConfig.adzType + " idValue : " + idValue + " platformId:" + childConfig.platformId + "" + childConfig.pPlatId + "" + childConfig.adzId);

        // Shows take game value parameters; clicks and completions take the plain game parameters.
        if (upTypeFlag == 3 || upTypeFlag == 4 || upTypeFlag == 16) {
            if (upTypeFlag == 3) {
                reportMap.putAll(AdsReporter.getInstance().getGameValueParam(childConfig.adzCode));
            } else {
                reportMap.putAll(AdsReporter.getInstance().getGameParam());
            }
        }
        // On show, the start second is recorded for the later close-duration report, the pending
        // show timeout is cancelled, and any saved win prices are attached once.
        if (upTypeFlag == 3) {
            if (4 == childConfig.adzType) {
                log("");
                videoShowTimeMap.clear();
                videoShowTimeMap.put("videoShowTime", String.valueOf(System.currentTimeMillis() / 1000));
                videoShowTimeMap.put("idValue", idValue);
            } else if (1 == childConfig.adzType) {
                log("");
                interShowTimeMap.clear();
                interShowTimeMap.put("interShowTime", String.valueOf(System.currentTimeMillis() / 1000));
                interShowTimeMap.put("idValue", idValue);
            }

            removeShowTimeOut(AdShowManager.getInstance().getAdzCodeNum(childConfig.adzCode));
            //有合作广告的winprice
            Map<String, String> winPriceMap = childWinPriceMaps.get(idValue);
            if (winPriceMap != null) {
                reportMap.putAll(winPriceMap);
                childWinPriceMaps.remove(idValue);
            }
        }

        if (!TextUtils.isEmpty(creativeId) && isApiAdsPlat(childConfig.platformId)) {
            reportMap.put("creative_id", creativeId);
        }

        // Swapped formats need their scene code adjusted to match the format actually shown.
        if (isIntToVideo(childConfig) || isVideoToInt(childConfig)) {
            AdShowManager.getInstance().updateSceneAdzCode(reportMap, upTypeFlag);
        }

        // Shows go through the real-time path; every other upType uses the regular server report.
        if (upTypeFlag == 3) {
            AdsReporter.getInstance().reportEventSeverRealTime(reportMap);
        } else {
            AdsReporter.getInstance().reportEventSever(reportMap);
        }

        /* 新事件 */
        if (upTypeFlag == 16) {
            adsOnNewEvent(5, childConfig, "", apiCanOnlineInstall);
        } else {
            adsOnNewEvent(upTypeFlag - 1, childConfig, creativeId, apiCanOnlineInstall);
        }

        // Interstitial shows and clicks are counted for interstitial configs or videos shown as
        // interstitials, but not for interstitials shown as videos; completions are counted for
        // videos or interstitials shown as videos.
        if (upTypeFlag == 3 && !isIntToVideo(childConfig) && (childConfig.adzType == 1 || isVideoToInt(childConfig))) {
            handleAdsLevel(UserApp.curApp(), "inters_show_level");
        } else if (upTypeFlag == 4 && !isIntToVideo(childConfig) && (childConfig.adzType == 1 || isVideoToInt(childConfig))) {
            handleAdsLevel(UserApp.curApp(), "inters_click_level");
        } else if (upTypeFlag == 16 && (childConfig.adzType == 4 || isIntToVideo(childConfig))) {
            handleAdsLevel(UserApp.curApp(), "video_click_level");
        }

        // For union configs with a limit other than "0,0,0,0", request, fill, show and click each
        // increment a counter; for example, a show on adzType 1 with adzId "x" counts under
        // "1_x_all_2".
        if (childConfig.adzUnionType == 3) {
            //timesLimit:联合广告的比率次数上限(请求、成功、show、click)
            String needLimit = childConfig.timesLimit;
            if (needLimit != null && !TextUtils.equals(needLimit, "0,0,0,0")) {
                //请求、成功、show、click
                if (upTypeFlag == 1 || upTypeFlag == 2 || upTypeFlag == 3 || upTypeFlag == 4) {
                    ConfigRequestLimiter.getInstance().setNumCount(childConfig.adzType + "_" + childConfig.adzId + "_all_" + (upTypeFlag - 1));
                }
            }
        }
    }

    public void reportVideoCompleted(String idValue, String reportPlacement) {
        if (!canReportVideoCompleted) {
            return;
        }
        canReportVideoCompleted = false;
        reportSever(idValue, 16, reportPlacement); //完成播放
    }

    /**
     * Once the flag is cleared, further clicks send only a new click event with reClick 1 and no
     * server report.
     */
    public void reportClickAd(String idValue, String creativeId, String reportPlacement) {
        if (!canReportClick) {
            AdConfig2 childConfig = getChildConfig(reportPlacement, idValue, false);
            if (childConfig == null) {
                return;
            }
            adsOnClickNewEvent(childConfig, creativeId, 1, false);
            return;
        }
        canReportClick = false;
        reportSever(idValue, 4, creativeId, reportPlacement); //click
    }

    public void reportPrice(String idValue, String price, String reportPlacement) {
        reportSever(idValue, 22, price, 1, reportPlacement); //showprice
    }

    public void reportRequestAd(String idValue, String reportPlacement) {
        // The timestamp is stored before the report so that the fill and error methods can measure
        // elapsed time from it.
        admobChildRequestTimeConfig.put(idValue, System.currentTimeMillis());
        reportSever(idValue, 1, reportPlacement); //request
    }

    public void reportRequestAdScucess(String idValue, String reportPlacement) {
        long time = 0;
        // Elapsed milliseconds since the last request for this id, or 0 when none was recorded, in
        // which case no fillTime is sent.
        if (admobChildRequestTimeConfig.containsKey(idValue) && admobChildRequestTimeConfig.get(idValue) != null) {
            long requestTime = admobChildRequestTimeConfig.get(idValue);
            time = System.currentTimeMillis() - requestTime;
        }
        reportSever(idValue, 2, time, reportPlacement); //success
    }

    public void reportRequestAdScucess(String idValue, String creativeId, String reportPlacement) {
        long time = 0;
        if (admobChildRequestTimeConfig.containsKey(idValue) && admobChildRequestTimeConfig.get(idValue) != null) {
            long requestTime = admobChildRequestTimeConfig.get(idValue);
            time = System.currentTimeMillis() - requestTime;
        }
        reportSever(idValue, 2, time, null, 0, creativeId, reportPlacement, false); //success
    }

    public void reportClickAd(String idValue, String creativeId, String reportPlacement, boolean apiCanOnlineInstall) {
        if (!canReportClick) {
            AdConfig2 childConfig = getChildConfig(reportPlacement, idValue, false);
            if (childConfig == null) {
                return;
            }
            //click
            adsOnClickNewEvent(childConfig, creativeId, 1, apiCanOnlineInstall);
            return;
        }
        canReportClick = false;
        reportSever(idValue, 4, 0, null, 0, creativeId, reportPlacement, apiCanOnlineInstall); //click
    }

    /**
     * Close handling by type: SPLASH2 codes under adzType 2 send insert_close; interstitials
     * report play time and then either completion (when shown as a video) or insert_close; videos
     * report play time and send insert_close only when shown as an interstitial. Other types send
     * nothing.
     */
    public void reportCloseAd(String idValue, String reportPlacement) {

        AdConfig2 childConfig = getChildConfig(reportPlacement, idValue, false);
        if (childConfig == null) {
            return;
        }
        if (childConfig.adzType == 2) {
            if (!TextUtils.isEmpty(childConfig.adzCode) && childConfig.adzCode.startsWith("SPLASH2")) {
                adsOnInsertCloseNewEvent(childConfig);
                return;
            }
        } else if (childConfig.adzType == 1) { //插屏
            reportInterCloseTime(childConfig, idValue);
            //插屏当视频时上报播放完成，否则上报插屏关闭
            if (this.isIntToVideo(childConfig)) {
                reportVideoCompleted(idValue, reportPlacement);
            } else {
                adsOnInsertCloseNewEvent(childConfig);
            }
        } else if (childConfig.adzType == 4) {
            reportVideoCloseTime(childConfig, idValue);
            //视频当插屏时上报插屏关闭
            if (this.isVideoToInt(childConfig)) {
                adsOnInsertCloseNewEvent(childConfig);
            }
        }
    }

    private void reportInterCloseTime(AdConfig2 childConfig, String idValue) {
        String interShowValue = "";
        // The duration is computed only when the stored show belongs to this idValue; on a
        // mismatch the map is cleared and nothing is reported. A show stored at second 1000 and
        // closed at 1012 yields 12.
        if (interShowTimeMap.containsKey("idValue")) {
            interShowValue = interShowTimeMap.get("idValue");
        }
        if (TextUtils.isEmpty(interShowValue) || !TextUtils.equals(interShowValue, idValue)) {
            interShowTimeMap.clear();
            return;
        }
        long playTime = -1;
        if (interShowTimeMap.containsKey("interShowTime")) {
            playTime = System.currentTimeMillis() / 1000 - StringUtils.parseLongOrDefault(interShowTimeMap.get("interShowTime"), 0);
            interShowTimeMap.clear();
        }
        reportPlayTime(childConfig, playTime);
    }

    private void reportVideoCloseTime(AdConfig2 childConfig, String idValue) {
        String videoShowValue = "";
        // Same matching rule as reportInterCloseTime, applied to the video show map.
        if (videoShowTimeMap.containsKey("idValue")) {
            videoShowValue = videoShowTimeMap.get("idValue");
        }
        if (TextUtils.isEmpty(videoShowValue) || !TextUtils.equals(videoShowValue, idValue)) {
            videoShowTimeMap.clear();
            return;
        }
        long playTime = -1;
        if (videoShowTimeMap.containsKey("videoShowTime")) {
            playTime = System.currentTimeMillis() / 1000 - StringUtils.parseLongOrDefault(videoShowTimeMap.get("videoShowTime"), 0);
            videoShowTimeMap.clear();
        }
        reportPlayTime(childConfig, playTime);
    }

    /**
     * Negative durations (no matching show start) are dropped, and long ones are capped at 3600
     * seconds before being sent as upType 13.
     */
    private void reportPlayTime(AdConfig2 childConfig, long playTime) {
        if (playTime < 0) {
            return;
        }
        if (playTime > 3600) {
            playTime = 3600;
        }
        HashMap<String, Object> reportMap = getReportMap(childConfig, 13);
        if (isIntToVideo(childConfig) || isVideoToInt(childConfig)) {
            AdShowManager.getInstance().updateSceneAdzCode(reportMap, 13);
        }
        reportMap.put("itstCloseTime", playTime);
        AdsReporter.getInstance().reportEventSever(reportMap);
    }

    /**
     * Server side of a show timeout, sent as upType 24 alongside the new event from
     * notifyShowTimeout.
     */
    private void reportShowTimeOut(AdConfig2 adz) {
        //showTimeOut
        HashMap<String, Object> reportMap = getReportMap(adz, 24);
        if (isIntToVideo(adz) || isVideoToInt(adz)) {
            AdShowManager.getInstance().updateSceneAdzCode(reportMap, 24);
        }
        AdsReporter.getInstance().reportEventSever(reportMap);
    }

    public void reportRequestAdSuccess(String idValue, String creativeId, String reportPlacement, boolean apiCanOnlineInstall) {
        long time = 0;
        if (admobChildRequestTimeConfig.containsKey(idValue) && admobChildRequestTimeConfig.get(idValue) != null) {
            long requestTime = admobChildRequestTimeConfig.get(idValue);
            time = System.currentTimeMillis() - requestTime;
        }
        reportSever(idValue, 2, time, null, 0, creativeId, reportPlacement, apiCanOnlineInstall); //success
    }

    public void reportVideoCompleted(String idValue, String creativeId, String reportPlacement) {
        if (!canReportVideoCompleted) {
            return;
        }
        canReportVideoCompleted = false;
        reportSever(idValue, 16, 0, null, 0, creativeId, reportPlacement, false); //完成播放
    }

    /**
     * The backTime report (upType 23) is sent only when online config REPORT_REQUEST_AD_FAIL
     * parses as true; the error event additionally requires isAdReportPass.
     */
    public void reportRequestAdError(String idValue, int errorCode, String errorMsg, String reportPlacement) {
        long time = 0;
        if (admobChildRequestTimeConfig.containsKey(idValue) && admobChildRequestTimeConfig.get(idValue) != null) {
            long requestTime = admobChildRequestTimeConfig.get(idValue);
            time = System.currentTimeMillis() - requestTime;
        }
        String needReportError = CommonEventSender.getOnlineConfigParams("REPORT_REQUEST_AD_FAIL");
        if (StringUtils.parseBoolean(needReportError, false)) {
            reportSever(idValue, 23, time, reportPlacement); //backFillTime 回填时长
        }
        if (!EventFilter.getInstance().isAdReportPass()) {
            return;
        }
        adsOnNewEventError(idValue, 6, errorCode, errorMsg, reportPlacement);
    }


    /**
     * Show errors use event index 7 and, unlike request errors, are not gated by isAdReportPass.
     */
    public void reportShowAdAdError(String idValue, int errorCode, String errorMsg, String reportPlacement) {
        adsOnNewEventError(idValue, 7, errorCode, errorMsg, reportPlacement);
    }
}
