/*
 * Singleton that turns ad lifecycle callbacks for child-platform placements into server reports
 * and analytics events. The public report methods (request, fill, show, click, close, completion,
 * price) each resolve an AdConfig2 through getChildConfig. Only a request report loads and caches
 * that config, so the later steps for the same platform and id report nothing unless
 * reportRequestAd ran first. reportSever builds a payload with getReportMap, adds per-step extras,
 * sends it through AdsReporter, then sends a new-style event through adsOnNewEvent. Shared state
 * includes the click and completion flags, the show-time maps used for close durations, the
 * bidding price maps, and a main-looper Handler that reports a show timeout unless the show report
 * cancels it first.
 */
package ads.report;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import ad.policy.AdShowManager;
import ad.policy.ConfigRequestLimiter;
import ad.policy.DeviceInfo;
import ad.policy.ErrorReporter;
import ad.policy.LogUtil;
import ads.manager.AdsFacade;
import ads.manager.AdsReporter;
import config.AdConfig2;
import codec.StringDecoder;
import app.statistic.AppsFlyerHelper;
import app.statistic.EventFilter;
import app.statistic.StatisticHelper;
import app.util4.EventTracker;
import app.util4.StringUtils;
import com.common.common.CommonEventSender;
import com.common.common.UserApp;
import constant.AdEventConstants;
import layout.TouchPositionLayout;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TradplusReportManager {
    private static final String TAG = "TradplusReportManager--";

    /**
     * Upper bound in seconds for fill and back times in reportSever. For example, a 420000 ms
     * duration becomes 420 s and is clamped to 300.0.
     */
    private final double limitTime = 300.0;
    private static volatile TradplusReportManager instance;
    /**
     * Set by reportShowAd and cleared by the first reportClickAd after it. Only one click per show
     * goes through reportSever; later clicks send only a click event with reClick 1.
     */
    private boolean canReportClick = false;
    /**
     * Same one-shot gating for completion: reportShowAd arms it and the first reportVideoCompleted
     * consumes it.
     */
    private boolean canReportVideoCompleted = false;
    /**
     * Count milestones paired by index with ads_clcik_levels, so the 10th counted event reports
     * level 4. A milestone fires only on an exact match, so counts above 1000 never report again.
     */
    private final int[] ads_clcik_nums = new int[]{1, 3, 5, 10, 20, 50, 100, 200, 500, 1000};
    private final int[] ads_clcik_levels = new int[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10};

    /**
     * Request start time in ms, keyed by idValue alone without the platform prefix. Each request
     * overwrites it and nothing removes it; fill and fail durations are measured from it.
     */
    private Map<String, Long> admobChildRequestTimeConfig = new HashMap<>();

    /**
     * Configs waiting for a show timeout, keyed by adz code number, which is also the Handler
     * message what. A later config with the same number replaces the earlier one.
     */
    private Map<Integer, AdConfig2> mDisplayingConfig = new HashMap<>();
    /**
     * Bidding results per idValue from saveBiddingPrice. They are merged once into the next show
     * report for that id and then removed.
     */
    private Map<String, Map<String, String>> childWinPriceMaps = new ConcurrentHashMap<>();

    /**
     * Cache keyed by childPlatform + idValue with spaces stripped; only request reports (upType 1)
     * write to it.
     */
    private Map<String, AdConfig2> localChildConfig = new HashMap<>();

    /**
     * Single slot for the last video show: the show time in seconds and its idValue. A new video
     * show or the matching close clears it.
     */
    private HashMap<String, String> videoShowTimeMap = new HashMap<>();
    private HashMap<String, String> interShowTimeMap = new HashMap<>();
    private HashMap<String, String> creativeIdMap = new HashMap<>();
    /**
     * Prices keyed by childPlatform + idValue; getChildPrice reads each one once and removes it.
     */
    private HashMap<String, Double> priceMap = new HashMap<>();

    /**
     * Built with the instance, so it exists before any timeout is posted.
     */
    private ShowTimeoutHandler mShowTimeoutHandler = new ShowTimeoutHandler();

    private TradplusReportManager() {
    }

    /**
     * Double-checked locking; the volatile field lets other threads see the fully built instance.
     */
    public static TradplusReportManager getInstance() {
        if (instance == null) {
            synchronized (TradplusReportManager.class) {
                if (instance == null) {
                    instance = new TradplusReportManager();
                }
            }
        }
        return instance;
    }


    private void log(String message) {
        LogUtil.LogD(TAG + message);
    }

    /**
     * Sends a milestone level both to the attribution helper and to the statistics tracker as a
     * "level" parameter.
     */
    private void onEventByAdsClickNum(Context context, String eventStr, int level) {
        AppsFlyerHelper.trackAdClickCount(context, eventStr, level);

        HashMap<String, Object> params = new HashMap<>();
        params.put("level", level);
        StatisticHelper.trackEventWithParams(eventStr, params, 1, 4);
    }

    /**
     * Increments before comparing, so the first event stored under eventStr counts as 1 and
     * reports level 1. The counter persists in shared preferences across sessions.
     */
    private void handleAdsLevel(Context context, String eventStr) {
        int clickNum = UserApp.curApp()
                .getSharePrefParamIntValue(eventStr, 0);
        clickNum++;
        UserApp.curApp()
                .setSharePrefParamIntValue(eventStr, clickNum);

        for (int i = 0; i < ads_clcik_nums.length; i++) {
            int num = ads_clcik_nums[i];
            if (clickNum == num) {
                onEventByAdsClickNum(context, eventStr, ads_clcik_levels[i]);
                break;
            }
        }
    }

    /**
     * With isLoad, it asks AdsFacade.getChildConfig, falls back to tradplusChildConfigs by id
     * alone, and caches the result, null included. Without isLoad it only reads the cache. A null
     * platform becomes "", so null and "" share keys. For example, platform "x" with id "a b" uses
     * the key "xab".
     */
    private AdConfig2 getChildConfig(String childPlatForm, String idValue, boolean isLoad) {
        if (TextUtils.isEmpty(idValue)) {
            return null;
        }
        if (childPlatForm == null) {
            childPlatForm = "";
        }

        idValue = idValue.replaceAll(" ", "");
        if (isLoad) {
            AdConfig2 childConfig = AdsFacade.getInstance().getChildConfig(childPlatForm, idValue);
            if (childConfig == null) {
                childConfig = AdsFacade.getInstance().tradplusChildConfigs.get(idValue);
            }
            localChildConfig.put(childPlatForm + idValue, childConfig);
            return childConfig;
        }

        return localChildConfig.get(childPlatForm + idValue);
    }

    /**
     * Copies the config's ids and reserved fields, adds the fixed sdkVer 2.55 and isSubPlat 6,
     * device and error info, and the scene code for adzCode. The config must not be null.
     */
    private HashMap<String, Object> getReportMap(AdConfig2 childConfig, int upType) {
        HashMap<String, Object> map = new HashMap<>();

        map.put("adzType", childConfig.adzType);
        map.put("platformId", childConfig.platformId);
        map.put("adzPlat", childConfig.adzPlat);
        map.put("adzId", childConfig.adzId);
        map.put("adIdVals", childConfig.virId);
        map.put("setId", childConfig.setId);
        map.put("flowGroupId", childConfig.flowGroupId);
        map.put("rotaId", childConfig.rotaId);
        map.put("adzReserved", childConfig.adzReserved);
        map.put("setReserved", childConfig.setReserved);
        map.put("flowGroupReserved", childConfig.flowGroupReserved);
        map.put("rotaReserved", childConfig.rotaReserved);
        map.put("sdkVer", 2.55);
        map.put("device_memory_size", DeviceInfo.getDevMemory());
        map.put("life_first", DeviceInfo.isNewUser());
        map.put("error_msg", ErrorReporter.getInstance().getErrorMsgJson());
        map.put("upType", upType);
        map.put("isSubPlat", 6);
        map.put("pPlatId", childConfig.pPlatId);

        DeviceInfo.putApiSourceMessage(map);
        map.put("scene", AdShowManager.getInstance().getSceneAdzCode(childConfig.adzCode));
        return map;
    }

    /**
     * Base fields shared by every new-style event; adzCode goes through getNewEventAdzCode so
     * swapped placements report their served type.
     */
    private HashMap<String, Object> createBaseNewEvent(AdConfig2 config2) {
        HashMap<String, Object> hashMap = new HashMap<>();

        hashMap.put("appId", AdsFacade.getInstance().appId);
        hashMap.put("adzId", config2.adzId);

        hashMap.put("platId", config2.platformId);
        hashMap.put("pplatid", config2.pPlatId);
        hashMap.put("adzCode", getNewEventAdzCode(config2));

        hashMap.put("setId", config2.setId);
        hashMap.put("flowGroupId", config2.flowGroupId);
        hashMap.put("rotaId", config2.rotaId);

        return hashMap;
    }

    /**
     * An interstitial served as video reports "VIDEO", a video served as interstitial reports
     * "INTERSTITAL", and any other config keeps its own adzCode.
     */
    private String getNewEventAdzCode(@NonNull AdConfig2 config2) {
        if (isIntToVideo(config2)) {
            return "VIDEO";
        }

        if (isVideoToInt(config2)) {
            return "INTERSTITAL";
        }

        return config2.adzCode;
    }

    /**
     * True only for union type 0 configs with adzCode "INTERSTITAL" while AdsFacade's global
     * int-to-video switch is on. isVideoToInt mirrors this for "VIDEO".
     */
    private boolean isIntToVideo(AdConfig2 childConfig) {
        return childConfig.adzUnionType == 0 &&
                AdsFacade.getInstance().isIntToVideo() &&
                TextUtils.equals(childConfig.adzCode, "INTERSTITAL");
    }

    private boolean isVideoToInt(AdConfig2 childConfig) {
        return childConfig.adzUnionType == 0 &&
                AdsFacade.getInstance().isVideoToInt() &&
                TextUtils.equals(childConfig.adzCode, "VIDEO");
    }

    /**
     * The shorter overloads all funnel into the seven-argument form. The creativeId overload
     * passes time 0, and the time overload passes an empty creativeId.
     */
    private void reportSever(String idValue, int upType, String childPlatform) {
        reportSever(idValue, upType, 0.0, childPlatform);
    }

    private void reportSever(String idValue, int upType, String creativeId, String childPlatform) {
        reportSever(idValue, upType, 0, null, 0, creativeId, childPlatform);
    }

    private void reportSever(String idValue, int upType, double time, String childPlatform) {
        reportSever(idValue, upType, time, null, 0, "", childPlatform);
    }

    private void reportSever(String idValue, int upType, String price, int priceType, String childPlatform) {
        reportSever(idValue, upType, 0, price, priceType, "", childPlatform);
    }

    /**
     * upType codes as callers use them: 1 request, 2 fill, 3 show, 4 click, 16 completion, 22
     * price, 23 request fail. Only upType 1 loads the config; every other step reads the cache.
     */
    private void reportSever(String idValue, int upType, double time, String price, int priceType, String creativeId, String childPlatform) {
        AdConfig2 childConfig = getChildConfig(childPlatform, idValue, upType == 1);

        if (childConfig == null) {
            log("reportSever childConfig null idValue: " + idValue + " upType " + upType);
            return;
        }

        // A video slot shown as an interstitial does not report completion, so no completion
        // server report or event is sent.
        if (upType == 16 && isVideoToInt(childConfig)) {
            log("视频当插屏 不上报 播放完成 childConfig " + childConfig);
            return;
        }

        HashMap<String, Object> map = getReportMap(childConfig, upType);
        // The last touch position is attached only to clicks on adzType 0.
        if (upType == 4
                && childConfig.adzType == 0) {
            map.put("pos", TouchPositionLayout.lastClickPosition);
        }

        // Price fields are added only for upType 22 with a non-empty price and a non-zero
        // priceType; reportPrice always passes priceType 1.
        if (!TextUtils.isEmpty(price) && priceType != 0) {
            if (upType == 22) {
                map.put("showPrice", StringUtils.parseDouble(price));
                map.put("priceType", priceType);

                Map<String, Object> gameValueParam = AdsReporter.getInstance().getGameValueParam(childConfig.adzCode);
                map.putAll(gameValueParam);
            }
        }

        // Converts ms to seconds, turns negatives into -1 and clamps to limitTime. For example,
        // 2500 ms becomes fillTime 2.5 for upType 2 and backTime 2.5 for upType 23. Other upTypes
        // ignore time, and 0 adds nothing.
        if (time != 0) {
            double time_s = time / 1000.0;
            if (time_s < 0) {
                time_s = -1.0;
            }

            if (time_s > limitTime) {
                time_s = limitTime;
            }

            if (upType == 2) {
                String.format(Locale.US, "%.1f", time_s);
                map.put("fillTime", time_s);
            } else if (upType == 23) {
                map.put("backTime", time_s);
            }
        }

        log(" upType : " + upType + " adzType : " + childConfig.adzType + " idValue : " + idValue + " platformId:" + childConfig.platformId +
                " pPlatId " + childConfig.pPlatId + " adzId : " + childConfig.adzId);

        // Shows add the value parameters for the adzCode; clicks and completions add the general
        // game parameters.
        if (upType == 3 ||
                upType == 4 ||
                upType == 16) {

            Map<String, Object> gameValueParam;
            if (upType == 3) {
                gameValueParam = AdsReporter.getInstance().getGameValueParam(childConfig.adzCode);
            } else {
                gameValueParam = AdsReporter.getInstance().getGameParam();
            }
            map.putAll(gameValueParam);
        }

        // On show, it records the show time for the later close duration, cancels any pending show
        // timeout for this adz code number, and merges the saved bidding prices once.
        if (upType == 3) {

            if (4 == childConfig.adzType) {
                log("Tradplus 子平台 存储视频播放时间 ");
                videoShowTimeMap.clear();
                long videoShowTime = System.currentTimeMillis() / 1000;
                videoShowTimeMap.put("videoShowTime", String.valueOf(videoShowTime));
                videoShowTimeMap.put("idValue", idValue);
            } else if (1 == childConfig.adzType) {
                log("Tradplus 子平台 存储插屏播放时间");
                interShowTimeMap.clear();
                long interShowTime = System.currentTimeMillis() / 1000;
                interShowTimeMap.put("interShowTime", String.valueOf(interShowTime));
                interShowTimeMap.put("idValue", idValue);
            }

            removeShowTimeOut(AdShowManager.getInstance().getAdzCodeNum(childConfig.adzCode));

            Map<String, String> priceMap = childWinPriceMaps.get(idValue);
            if (priceMap != null) {
                map.putAll(priceMap);
                childWinPriceMaps.remove(idValue);
            }
        }

        // For swapped placements, AdShowManager rewrites the scene fields in the payload for this
        // upType.
        if (isIntToVideo(childConfig) || isVideoToInt(childConfig)) {
            AdShowManager.getInstance().updateSceneAdzCode(map, upType);
        }

        // Only show reports go out through the real-time path; all other steps use the normal
        // sender.
        if (upType == 3) {
            AdsReporter.getInstance().reportEventSeverRealTime(map);
        } else {
            AdsReporter.getInstance().reportEventSever(map);
        }

        // The new-event index is upType - 1, so show 3 becomes 2 and click 4 becomes 3; completion
        // maps to 5. adsOnNewEvent sends nothing for indexes other than 2, 3, 5 and the
        // show-timeout constant.
        if (upType == 16) {
            adsOnNewEvent(5, childConfig, "");
        } else {
            adsOnNewEvent(upType - 1, childConfig, creativeId);
        }

        // Milestone counters: interstitial shows and clicks, which include video-as-interstitial
        // and exclude interstitial-as-video, and completions of video or interstitial-as-video.
        // Completions are stored under "video_click_level".
        if (upType == 3 && !isIntToVideo(childConfig) &&
                (childConfig.adzType == 1 || isVideoToInt(childConfig))) {
            handleAdsLevel(UserApp.curApp(), "inters_show_level");
        } else if (upType == 4 && !isIntToVideo(childConfig) &&
                (childConfig.adzType == 1 || isVideoToInt(childConfig))) {
            handleAdsLevel(UserApp.curApp(), "inters_click_level");
        } else if (upType == 16
                && (childConfig.adzType == 4 || isIntToVideo(childConfig))) {
            handleAdsLevel(UserApp.curApp(), "video_click_level");
        }

        // For union type 3 with a timesLimit other than null or "0,0,0,0", steps 1 to 4 are
        // counted under "<adzType>_<adzId>_all_<upType-1>". For example, adzType 1, adzId 7 and a
        // show give "1_7_all_2".
        if (childConfig.adzUnionType == 3) {
            if (childConfig.timesLimit != null && !TextUtils.equals(childConfig.timesLimit, "0,0,0,0") &&
                    (upType == 1 ||
                            upType == 2 ||
                            upType == 3 ||
                            upType == 4)) {
                ConfigRequestLimiter.getInstance().setNumCount(childConfig.adzType + "_" + childConfig.adzId + "_all_" + (upType - 1));
            }
        }
    }

    /**
     * upType here is a new-event index, not a server upType: 2 is show, 3 is click, 5 is
     * play-complete, and the show-timeout constant from AdEventConstants. Other values send
     * nothing.
     */
    public void adsOnNewEvent(int upType, AdConfig2 childConfig, String creativeId) {
        // An adzType 0 show sends no show event at all.
        if (upType == 2) {
            if (childConfig.adzType == 0) {
                return;
            }

            // Interstitials, SPLASH2 codes and video-as-interstitial go to insert_show; everything
            // else goes to the regular ad show event.
            if (childConfig.adzType != 1 &&
                    (TextUtils.isEmpty(childConfig.adzCode) || !childConfig.adzCode.startsWith("SPLASH2")) &&
                    !isVideoToInt(childConfig)) {
                adsOnAdShowNewEvent(childConfig, creativeId);
            } else {
                adsOnInsertShowNewEvent(childConfig, creativeId);
            }
        } else if (upType == 5 || upType == AdEventConstants.SHOW_TIMEOUT_TYPE) {
            HashMap<String, Object> hashMap = createBaseNewEvent(childConfig);
            hashMap.put("jhsdk", "tradplus");

            if (upType == 5) {
                if (childConfig.adzUnionType == 0 &&
                        (TextUtils.equals(childConfig.adzCode, "VIDEO") || isIntToVideo(childConfig)) &&
                        AdsFacade.getInstance().isOpenVideoCacheOptimization()) {
                    hashMap.put("int_video", isIntToVideo(childConfig) ? 1 : 0);
                }
            }

            hashMap.putAll(EventFilter.getInstance().buildGameInfo());
            // The event name is taken straight from EVENT_NAMES at this index.
            CommonEventSender.onNewEvent(AdEventConstants.EVENT_NAMES[upType], hashMap,
                    new int[]{1, 4});

        } else if (upType == 3) {
            adsOnClickNewEvent(childConfig, creativeId, 0);
        }
    }

    /**
     * Sends insert_close with the interstitial name and mode difficulty when they are set.
     * video_int is added only when the interstitial cache optimization is on.
     */
    private void adsOnInsertCloseNewEvent(AdConfig2 config2) {
        HashMap<String, Object> map = createBaseNewEvent(config2);

        if (!TextUtils.isEmpty(AdsFacade.getInstance().mInterName)) {
            map.put("inter_name", AdsFacade.getInstance().mInterName);
        }
        if (EventFilter.getInstance().getModeDifficulty() != -1) {
            map.put("mode_difficulty", EventFilter.getInstance().getModeDifficulty());
        }
        if (config2.adzUnionType == 0 && AdShowManager.getInstance().isInt1OrVideo1(config2.adzCode) &&
                AdsFacade.getInstance().isOpenInterCacheOptimization()) {
            map.put("video_int", isVideoToInt(config2) ? 1 : 0);
        }

        Map<String, Object> gameParam = AdsReporter.getInstance().getGameParam(config2.adzCode);
        map.putAll(gameParam);

        EventTracker.trackEvent("insert_close", map,
                1,
                4);
    }

    private void adsOnInsertShowNewEvent(AdConfig2 config2, String creativeId) {
        // An interstitial shown as video is reported as a regular ad show instead of insert_show.
        if (isIntToVideo(config2)) {
            log(StringDecoder.decode(new byte[]{-87, -77, -119, -82, -76, -108, -81, -106, -87, -92, -91, -81, -32, -76, -78, -75, -91, -32, -95, -92, -77, -113, -82, -119, -82, -77, -91, -78, -76, -109, -88, -81, -73, -114, -91, -73, -123, -74, -91, -82, -76, -32, 36, 120, 77, 36, 120, 74, 38, 74, 101, -32, -87, -82, -77, -91, -78, -76, -97, -77, -88, -81, -73, -32, 36, 120, 74, 38, 74, 101, -32, -92, -94, -76, -97, -95, -92, -97, -77, -88, -81, -73}, new byte[]{-64}));
            adsOnAdShowNewEvent(config2, creativeId);
            return;
        }

        HashMap<String, Object> hashMap = createBaseNewEvent(config2);
        hashMap.put("creative_id", creativeId);
        if (EventFilter.getInstance().getModeDifficulty() != -1) {
            hashMap.put("mode_difficulty", EventFilter.getInstance().getModeDifficulty());
        }

        log("insert_show creativeId: " + creativeId);

        if (!TextUtils.isEmpty(AdsFacade.getInstance().mInterName)) {
            hashMap.put("inter_name", AdsFacade.getInstance().mInterName);
        }

        if (config2.adzUnionType == 0 && AdShowManager.getInstance().isInt1OrVideo1(config2.adzCode) &&
                AdsFacade.getInstance().isOpenInterCacheOptimization()) {
            hashMap.put("video_int", isVideoToInt(config2) ? 1 : 0);
        }

        Map<String, Object> gameValueParam = AdsReporter.getInstance().getGameValueParam(config2.adzCode);
        hashMap.putAll(gameValueParam);

        EventTracker.trackEvent("insert_show",
                hashMap,
                1,
                4);
    }

    /**
     * Reports adz_type 4 for interstitial-as-video, so analytics count it as video.
     */
    private void adsOnAdShowNewEvent(AdConfig2 config2, String creativeId) {
        HashMap<String, Object> hashMap = createBaseNewEvent(config2);
        hashMap.put("jhsdk", "tradplus");
        hashMap.put("creative_id", creativeId);

        if (config2.adzUnionType == 0 && (TextUtils.equals(config2.adzCode, "VIDEO") || isIntToVideo(config2))
                && AdsFacade.getInstance().isOpenVideoCacheOptimization()) {
            hashMap.put("int_video", isIntToVideo(config2) ? 1 : 0);
        }

        log("app_ad_show creativeId: " + creativeId);

        //插屏当视频展示时，广告类型上报为视频
        hashMap.put("adz_type", isIntToVideo(config2) ? 4 : config2.adzType);

        Map<String, Object> gameValueParam = AdsReporter.getInstance().getGameValueParam(config2.adzCode);
        hashMap.putAll(gameValueParam);

        EventTracker.trackEvent(AdEventConstants.EVENT_NAMES[2],
                hashMap,
                1,
                4);
    }

    /**
     * reClick comes from reportClickAd: 0 for the first click after a show, 1 for repeats.
     */
    private void adsOnClickNewEvent(AdConfig2 config2, String creativeId, int reClick) {
        HashMap<String, Object> hashMap = createBaseNewEvent(config2);
        hashMap.put("jhsdk", "tradplus");
        hashMap.put("creative_id", creativeId);
        hashMap.put("reClick", reClick);//0 去重之后的点击，1 未去重部分点击

        if (config2.adzUnionType == 0 && (TextUtils.equals(config2.adzCode, "VIDEO") || isIntToVideo(config2)) &&
                AdsFacade.getInstance().isOpenVideoCacheOptimization()) {
            hashMap.put("int_video", isIntToVideo(config2) ? 1 : 0);
        }

        // The int_video and video_int flags are checked independently, so one click event can
        // carry both.
        if (config2.adzUnionType == 0 && (TextUtils.equals(config2.adzCode, "INTERSTITAL") || isVideoToInt(config2)) &&
                AdsFacade.getInstance().isOpenInterCacheOptimization()) {
            hashMap.put("video_int", isVideoToInt(config2) ? 1 : 0);
        }

        log("app_ad_click creativeId: " + creativeId + " reClick（0 去重之后的点击，1 未去重部分点击）：" + reClick);

        Map<String, Object> gameValueParam = AdsReporter.getInstance().getGameValueParam(config2.adzCode);
        hashMap.putAll(gameValueParam);

        CommonEventSender.onNewEvent(AdEventConstants.EVENT_NAMES[3], hashMap,
                new int[]{1, 4});
    }

    /**
     * Reads only the cached config, so nothing is sent for an id whose request was never reported.
     * upType here indexes EVENT_NAMES directly: 6 for request failure, 7 for show failure.
     */
    public void adsOnNewEventError(String idValue, int upType, int adzErrorCode, String adzErrorMsg, String childPlatform) {
        AdConfig2 childConfig = getChildConfig(childPlatform, idValue, false);
        if (childConfig == null) {
            return;
        }
        HashMap<String, Object> hashMap = createBaseNewEvent(childConfig);
        hashMap.put("jhsdk", "tradplus");

        hashMap.put("adzErrorCode", adzErrorCode);
        hashMap.put("adzErrorMsg", adzErrorMsg);

        hashMap.putAll(EventFilter.getInstance().buildGameInfo());
        CommonEventSender.onNewEvent(AdEventConstants.EVENT_NAMES[upType], hashMap,
                new int[]{1,
                        4});
    }

    /**
     * Stores the config under its adz code number and posts an empty message with that what after
     * getShowOutTime's delay. Codes of 0 or less are not scheduled. A show report for the same
     * code cancels the message.
     */
    public void postShowTimeOut(String idValue, String childPlatform) {
        AdConfig2 childConfig = getChildConfig(childPlatform, idValue, false);
        if (childConfig != null) {
            int adzCodeNum = AdShowManager.getInstance().getAdzCodeNum(childConfig.adzCode);
            if (adzCodeNum > 0 && mShowTimeoutHandler != null) {
                mDisplayingConfig.put(adzCodeNum, childConfig);
                long showTimeOut = AdShowManager.getInstance().getShowOutTime(childConfig.showTimeOut);
                mShowTimeoutHandler.sendEmptyMessageDelayed(adzCodeNum, showTimeOut);
            }
        }
    }

    /**
     * Removes every pending message with this what, so a double-posted timeout for the same code
     * is cancelled too.
     */
    public void removeShowTimeOut(int adzCodeNum) {
        if (mShowTimeoutHandler != null) {
            mShowTimeoutHandler.removeMessages(adzCodeNum);
        }
    }

    /**
     * Server-side show timeout report as upType 24, with the scene rewritten for swapped
     * placements.
     */
    private void reportShowTimeOut(AdConfig2 childConfig2) {
        HashMap<String, Object> map = getReportMap(childConfig2, 24);
        if (isIntToVideo(childConfig2) || isVideoToInt(childConfig2)) {
            AdShowManager.getInstance().updateSceneAdzCode(map, 24);
        }
        AdsReporter.getInstance().reportEventSever(map);
    }

    /**
     * Must run before the other reports for this id, because only upType 1 fills the config cache.
     */
    public void reportRequestAd(String idValue, String childPlatform) {
        admobChildRequestTimeConfig.put(idValue, System.currentTimeMillis());
        reportSever(idValue, 1, childPlatform);
    }

    /**
     * The duration is 0 when no request time was recorded. The server report is sent only when the
     * online parameter REPORT_REQUEST_AD_FAIL parses true (default false). The failure event is
     * gated separately by EventFilter.
     */
    public void reportRequestAdError(String idValue, int adzErrorCode, String adzErrorMsg, String childPlatform) {
        long duration = 0;
        if (admobChildRequestTimeConfig.containsKey(idValue)) {
            duration = System.currentTimeMillis() - admobChildRequestTimeConfig.get(idValue);
        }
        if (StringUtils.parseBoolean(CommonEventSender.
                getOnlineConfigParams("REPORT_REQUEST_AD_FAIL"), false)) {
            reportSever(idValue, 23, duration, childPlatform);
        }

        if (!EventFilter.getInstance().isAdReportPass()) {
            return;
        }
        adsOnNewEventError(idValue,
                6,
                adzErrorCode,
                adzErrorMsg,
                childPlatform);
    }

    /**
     * The fill duration in ms is turned into seconds and clamped to 300 by reportSever.
     */
    public void reportRequestAdScucess(String idValue, String childPlatform) {
        long duration = 0;
        if (admobChildRequestTimeConfig.containsKey(idValue)) {
            duration = System.currentTimeMillis() - admobChildRequestTimeConfig.get(idValue);
        }

        reportSever(idValue, 2, duration, childPlatform);
    }

    public void reportRequestAdScucess(String idValue, String creativeId, String childPlatform) {
        long duration = 0;
        if (admobChildRequestTimeConfig.containsKey(idValue)) {
            duration = System.currentTimeMillis() - admobChildRequestTimeConfig.get(idValue);
        }

        reportSever(idValue, 2, duration, null, 0, creativeId, childPlatform);
    }

    /**
     * Arms both one-shot flags before the show report, then keeps the creative id for
     * getCreativeId.
     */
    public void reportShowAd(String idValue, String creativeId, String childPlatform) {
        canReportClick = true;
        canReportVideoCompleted = true;
        reportSever(idValue, 3, creativeId, childPlatform);
        saveCreativeId(idValue, creativeId);
    }

    public void reportShowAdAdError(String idValue, int adzErrorCode, String adzErrorMsg, String childPlatform) {
        adsOnNewEventError(idValue, 7, adzErrorCode, adzErrorMsg, childPlatform);
    }

    /**
     * Only the first click after a show reaches reportSever. Later ones, or clicks with no show
     * before them, send just a click event with reClick 1, if the config is cached.
     */
    public void reportClickAd(String idValue, String creativeId, String childPlatform) {
        if (canReportClick) {
            canReportClick = false;
            reportSever(idValue, 4, creativeId, childPlatform);
        } else {
            AdConfig2 adConfig2 = getChildConfig(childPlatform, idValue, false);
            if (adConfig2 == null) {
                return;
            }
            adsOnClickNewEvent(adConfig2, creativeId, 1);
        }
    }

    /**
     * Splash closes send insert_close only for SPLASH2 codes. Interstitial closes report their
     * duration, and interstitial-as-video reports completion instead of insert_close. Video closes
     * report their duration, and video-as-interstitial also sends insert_close.
     */
    public void reportCloseAd(String idValue, String childPlatform) {
        AdConfig2 childConfig = getChildConfig(childPlatform, idValue, false);
        if (childConfig == null) {
            return;
        }

        if (childConfig.adzType == 2) {
            //开屏广告
            if (!TextUtils.isEmpty(childConfig.adzCode) &&
                    childConfig.adzCode.startsWith("SPLASH2")) {
                adsOnInsertCloseNewEvent(childConfig);
            }
        } else if (childConfig.adzType == 1) {
            reportInterCloseTime(childConfig, idValue);
            if (isIntToVideo(childConfig)) {
                //不上报插屏关闭，上报视频播放完成
                reportVideoCompleted(idValue, childPlatform);
            } else {
                adsOnInsertCloseNewEvent(childConfig);
            }
        } else if (childConfig.adzType == 4) {
            reportVideoCloseTime(childConfig, idValue);
            if (isVideoToInt(childConfig)) {
                //不上报视频关闭，上报插屏关闭
                adsOnInsertCloseNewEvent(childConfig);
            }
        }
    }

    public void reportVideoCompleted(String idValue, String childPlatform) {
        reportVideoCompleted(idValue, "", childPlatform);
    }

    /**
     * One completion per show; a second call returns until reportShowAd arms the flag again.
     */
    public void reportVideoCompleted(String idValue, String creativeId, String childPlatform) {
        if (!canReportVideoCompleted) {
            return;
        }

        canReportVideoCompleted = false;
        reportSever(idValue, 16, 0, null, 0, creativeId, childPlatform);
    }

    public void reportPrice(String idValue, String price, String childPlatform) {
        reportSever(idValue, 22, price, 1, childPlatform);
    }

    /**
     * Formats with 8 decimals in Locale.US so the separator is always a dot; for example, 0.5
     * becomes "0.50000000". An empty id saves nothing, and a later save for the same id replaces
     * the earlier one.
     */
    public void saveBiddingPrice(String idValue, double winPrice, double losePrice, int losePlatform) {
        if (!TextUtils.isEmpty(idValue)) {
            HashMap<String, String> priceMap = new HashMap<>(3);
            String winPriceStr = String.format(Locale.US, "%.8f", winPrice);
            String losePriceStr = String.format(Locale.US, "%.8f", losePrice);
            String losePlatformStr = String.valueOf(losePlatform);
            priceMap.put("winPrice", winPriceStr);
            priceMap.put("losePrice", losePriceStr);
            priceMap.put("losePlat", losePlatformStr);

            childWinPriceMaps.put(idValue, priceMap);
        }
    }

    /**
     * Reports whole seconds since the last interstitial show only when its recorded idValue
     * matches this one; otherwise it just clears the slot. If the id matches but no time was
     * recorded, -1 is passed and nothing is sent.
     */
    private void reportInterCloseTime(AdConfig2 childConfig2, String idValue) {
        String idVar = "";
        if (interShowTimeMap.containsKey("idValue")) {
            idVar = interShowTimeMap.get("idValue");
        }
        if (!TextUtils.isEmpty(idVar) && TextUtils.equals(idVar, idValue)) {
            long itstCloseTime = -1;
            if (interShowTimeMap.containsKey("interShowTime")) {
                long nowTime = System.currentTimeMillis() / 1000;
                long interShowTime = StringUtils.parseLong(interShowTimeMap.get("interShowTime"), 0);
                itstCloseTime = nowTime - interShowTime;
                interShowTimeMap.clear();
            }

            reportPlayTime(childConfig2, itstCloseTime);
        } else {
            interShowTimeMap.clear();
        }
    }

    /**
     * Same matching rule as reportInterCloseTime, but for the video show slot.
     */
    private void reportVideoCloseTime(AdConfig2 childConfig2, String idValue) {
        String idVar = "";
        if (videoShowTimeMap.containsKey("idValue")) {
            idVar = videoShowTimeMap.get("idValue");
        }
        if (!TextUtils.isEmpty(idVar) && TextUtils.equals(idVar, idValue)) {
            long itstCloseTime = -1;
            if (videoShowTimeMap.containsKey("videoShowTime")) {
                long nowTime = System.currentTimeMillis() / 1000;
                long videoShowTime = StringUtils.parseLong(videoShowTimeMap.get("videoShowTime"), 0);
                itstCloseTime = nowTime - videoShowTime;
                videoShowTimeMap.clear();
            }

            reportPlayTime(childConfig2, itstCloseTime);
        } else {
            videoShowTimeMap.clear();
        }
    }

    /**
     * Negative durations are dropped and longer ones are clamped to 3600 s, so 5000 becomes 3600.
     * The value is sent as itstCloseTime with upType 13.
     */
    private void reportPlayTime(AdConfig2 childConfig2, long playTime) {
        if (playTime < 0) {
            return;
        }
        if (playTime > 3600) {
            playTime = 3600;
        }
        HashMap<String, Object> map = getReportMap(childConfig2, 13);
        if (isIntToVideo(childConfig2) || isVideoToInt(childConfig2)) {
            AdShowManager.getInstance().updateSceneAdzCode(map, 13);
        }
        map.put("itstCloseTime", playTime);
        AdsReporter.getInstance().reportEventSever(map);
    }

    /**
     * 存放创意ID
     */
    private void saveCreativeId(String adID, String creativeId) {
        creativeIdMap.put(adID, creativeId);
    }

    /**
     * 获取创意ID
     */
    public String getCreativeId(String adID) {
        return creativeIdMap.get(adID);
    }

    public void saveChildPrice(String idValue, String childPlatform, double price) {
        priceMap.put(childPlatform + idValue, price);
    }

    /**
     * Returns the price once and removes it, so a second call gives 0; an absent entry also gives
     * 0.
     */
    public double getChildPrice(String idValue, String childPlatform) {
        Double aDouble = priceMap.get(childPlatform + idValue);
        priceMap.remove(childPlatform + idValue);
        return aDouble == null ? 0 : aDouble;
    }

    /**
     * Inner class bound to the main looper, so handleMessage runs on the main thread. Message what
     * carries the adz code number.
     */
    class ShowTimeoutHandler extends Handler {
        public ShowTimeoutHandler() {
            super(Looper.getMainLooper());
        }

        private void notifyShowTimeout(AdConfig2 config) {
            if (config == null) {
                return;
            }
            adsOnNewEvent(AdEventConstants.SHOW_TIMEOUT_TYPE, config, "");
            reportShowTimeOut(config);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Looks up the config posted for this code; a missing entry is ignored. Otherwise it
            // sends the show-timeout event and the upType 24 server report.
            notifyShowTimeout(mDisplayingConfig.get(msg.what));
        }
    }
}
