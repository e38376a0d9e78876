/*
 * Central dispatcher for analytics events. trackEvent runs each event through EventFilter and
 * AdEventFilter, notifies AdsManagerHelper and may rename the event. It then sends the event to
 * AppsFlyer (platform 3) and Firebase (platform 4) when the attribution flag is set, and to
 * EventReporter (platform 1), flushing that reporter for configured event names. Most other entry
 * points only log or forward to StatisticsManager, RetentionReporter or AttributionManager. App
 * lifecycle hooks link background and foreground events through DurationRecorder.
 */
package app.statistic;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.VolleySingleton;
import com.common.common.CommonEventSender;
import com.common.common.helper.AdsManagerHelper;
import com.google.gson.Gson;

import ads.events.AdEventFilter;
import app.attribution.AttributionManager;
import app.bridge.ApplogBridge;
import app.payment.config.PayConstantReader;
import app.payment.config.UserAppHelper;
import app.util4.DevLogger;
import app.util4.DurationRecorder;
import app.util4.StringUtils;
import codec.StringDecoder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StatisticHelper {

    /**
     * Built once, on the first platform-1 event, from an online config value. It is not refreshed
     * later in the process.
     */
    private static ArrayList<String> flushEvents;

    public static void trackEvent(String eventId, HashMap<String, Object> extras, boolean upbackend, int... platforms) {
        // Null extras are replaced by an empty map through trackSimpleEvent, which re-enters here
        // with non-null extras and the flag false.
        if (extras == null) {
            log("统计SDK-新统计参数为空，执行onNewEvent(eventId, platforms)函数");
            trackSimpleEvent(eventId, platforms);
            return;
        }
        // A false result drops the event, but AdsManagerHelper is still told about it.
        final boolean set = EventFilter.getInstance().processEvent(eventId, extras, platforms);
        if (!set) {
            log("统计SDK-新统计：" + eventId + " [SET FILTER]" + ", properties:" + extras.toString());
            AdsManagerHelper.getInstance().onNewEvent(eventId);
            return;
        }

        // AdsManagerHelper is notified on both branches. A true result means the ad filter
        // consumed the event and nothing is sent.
        final boolean b = AdEventFilter.dispatchEvent(eventId, extras);
        if (b) {
            log("统计SDK-新统计：AdShowEvent ：" + eventId + " [SET FILTER]" + ", properties:" + extras.toString());
            AdsManagerHelper.getInstance().onNewEvent(eventId);
            return;
        } else {
            AdsManagerHelper.getInstance().onNewEvent(eventId);
        }

        // The name may change here, and every later check, including the flush list, uses the
        // returned name.
        eventId =  AdEventFilter.filterEvent(eventId, extras);
        if (TextUtils.equals("app_launch", eventId)) {
            logWarning("统计SDK-新统计：" + eventId + ", properties:" + extras.toString() + ". isAttribute:" + upbackend);
        }else {
            log("统计SDK-新统计：" + eventId + ", properties:" + extras.toString() + ". isAttribute:" + upbackend);
        }
        if ("start".equals(eventId)) {
            try {
                JSONObject jsonObject = new JSONObject(extras.toString());
                // A missing game_name raises JSONException. That is printed, and the event is
                // still sent below.
                String gameName = jsonObject.getString("game_name");
                DevLogger.debug("COM-StatisticHelper", "COMEnterGameManagerImp---onEnterGame---gameName:" + gameName);
                AdsManagerHelper.getInstance().onEnterGame(gameName);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if ("game_start".equals(eventId) || "game_continue".equals(eventId)) {
            try {
                JSONObject jsonObject = new JSONObject(extras.toString());
                String gameLevel = jsonObject.getString("mode_level");
                DevLogger.debug("COM-StatisticHelper", "COMEnterGameManagerImp---onEnterLevel---level:" + gameLevel);
                AdsManagerHelper.getInstance().modeLevel(eventId, gameLevel);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // AppsFlyer and Firebase are reached only with the attribution flag. Platform 1 is sent
        // regardless of it.
        if (upbackend) {
            if (containsLevel(3, platforms)) {
                AppsFlyerHelper.trackEventMap(eventId, extras);
            }
            if (containsLevel(4, platforms)) {
                FirebaseHelper.trackEventMap(eventId, extras);
            }
        }
        if (containsLevel(1, platforms)) {
            EventReporter.reportEvent(eventId, new Gson().toJson(extras));
            if (flushEvents == null) {
                flushEvents = new ArrayList<>();
                // The config key is decoded from a byte array at run time. The value is a
                // comma-separated list of event names.
                String onlineConfigParams = CommonEventSender
                        .getOnlineConfigParams(StringDecoder.decode(new byte[]{-1, -7, -17, -60, -3, -9, -18, -24, -13, -60, -2, -19, -2, -11, -17, -24}, new byte[]{-101}));
                String s = StringUtils.getString(onlineConfigParams, "");
                Log.d("COM-StatisticHelper", "在线获取的FLUSH_EVENTS为：" + s);
                if (!TextUtils.isEmpty(s)) {
                    // Full-width commas are normalised and each entry is trimmed. An empty value
                    // leaves the list empty, so nothing triggers a flush.
                    final String[] split = s.replace("，", ",").split(",");
                    for (String flushEvent : split) {
                        flushEvents.add(flushEvent.trim());
                    }
                }
                Log.d("COM-StatisticHelper", "FLUSH_EVENTS为：" + flushEvents.toString());
            }
            if (flushEvents.contains(eventId)) {
                // EventReporter is flushed right after reporting an event whose final name is in
                // the list.
                EventReporter.flush();
            }
        }
    }

    public static void trackOrderedEvent(String eventId, String userId) {
        log("统计SDK-顺序事件：" + eventId + ",label:" + userId);
        AttributionManager.reportEvent(eventId, userId);
    }

    public static void trackSimpleEvent(String eventId, int... platforms) {
        // Goes through trackEventWithParams with a fresh empty map, so there is no "att" key and
        // the attribution flag is always false.
        trackEventWithParams(eventId, new HashMap<>(), platforms);
    }

    public static void trackPurchase(Float price, String contentType, String contentId, String currency) {
        log("统计SDK-上报购买信息：" + price + ",contentType:" + contentType + ",contentId:" + contentId + ",currency:" + currency);
    }


    public static void trackPurchaseItem(String itemId, int newLevel, double price) {
        log("统计SDK-购买道具:" + itemId + ", number:" + newLevel + ", price" + price);
    }

    public static void setDebugMode(boolean debug) {
        log("设置Debug模式:" + debug);
    }

    public static void initFromGameActivity(Activity activity) {
        log("统计SDK初始化(GameAct)");
    }

    public static void trackEventCount(Context context, String eventId, int newLevel) {
        log("统计SDK-事件统计：" + eventId + ",n:" + newLevel);
        StatisticsManager.recordValueEvent(eventId, newLevel);
    }

    public static void onResume(Activity activity) {
        log("统计SDK-onResume");
    }

    public static void pageStart(String name) {
        log("统计SDK-页面开始");
    }

    public static void onPause(Activity activity) {
        log("统计SDK-onPause");
    }

    public static void pageEnd(String name) {
        log("统计SDK-页面结束");
    }

    public static void trackNamedEvent(Context context, String eventId) {
        log("统计SDK-事件统计：" + eventId);
        StatisticsManager.recordSimpleEvent(eventId);
    }

    public static void trackPageEvent(Context context, String category, String content) {
        log("统计SDK-事件统计：" + category + ",label:" + content);
        StatisticsManager.onEvent(category, content);
    }

    public static void trackEventLabelCount(Context context, String eventId, String label, int n) {
        log("统计SDK-事件统计：" + eventId + ",label:" + label + ",n:" + n);
        StatisticsManager.recordLevelEvent(eventId, label, n);
    }

    public static void trackDuration(Context context, String eventId, String label, int n, int duration) {
        log("统计SDK-时长统计：" + eventId + ",label:" + label + ",ms:" + duration);
        StatisticsManager.recordTimedEvent(eventId, label, n, duration);
    }

    public static void trackDurationOnly(Context context, String eventId, int duration) {
        log("统计SDK-时长统计：" + eventId + ",ms:" + duration);
        StatisticsManager.recordDurationEvent(eventId, duration);
    }

    public static void initSdk(Context context, ExecutorService executorService) {
        log("统计SDK初始化(Application)");
        // StatisticsManager and AttributionManager share the same Volley request queue and the
        // caller's executor.
        StatisticsManager.init(context, VolleySingleton.getInstance(context).getRequestQueue(), executorService);
        AttributionManager.init(context, VolleySingleton.getInstance(context).getRequestQueue(), executorService);
        boolean delayReport = PayConstantReader.getBoolean("delayReportStatistic", false);
        // AppsFlyer must be initialized here before any AppsFlyerHelper event is accepted. The
        // delay flag comes from the "delayReportStatistic" config, default false.
        AppsFlyerHelper.initSdk(UserAppHelper.getApplication(), delayReport);
        EventReporter.init(UserAppHelper.getApplication());
        OnLineTimeHelper onLineTimeHelper = new OnLineTimeHelper();
        // Registers the playtime listener and restores the persisted milestone count.
        onLineTimeHelper.init(context);
    }

    public static void reportRetention(Context context) {
        log("统计SDK-上报留存");
        RetentionReporter.reportRetention(context);
        // The same next-day-start signal goes to RetentionReporter, AppsFlyer and ApplogBridge.
        AppsFlyerHelper.trackNextDayStart(context);
        ApplogBridge.getInstance().onEventNextDayStart(context);
    }

    public static void trackAppRunLevel(int level) {
        log("统计SDK-App使用时长等级:" + level);
        RetentionReporter.reportPlayTime(level);
        AppsFlyerHelper.trackOnLineLevel(level);
        ApplogBridge.getInstance().onEventOnLineTime(level);
        HashMap<String, Object> params = new HashMap<>();
        params.put("level", level);
        // Sent with the flag true to platforms 1 and 4, so Firebase and EventReporter receive
        // "app_run_level". AppsFlyer is left out because level 3 is not listed; it already got the
        // level through trackOnLineLevel.
        trackEvent("app_run_level", params, true, 1, 4);
    }

    public static void onAppForeground(Context context) {
        log("统计SDK进入前台");
        if (PayConstantReader.getBoolean("onAppEnterForegroundReportDayStart", false)){
            reportRetention(UserAppHelper.getApplication());
        }
        // The "app_background" duration recorded by onAppBackground. It is null on the first
        // foreground, and a plain event is sent then.
        final Long appBackgroundTime = DurationRecorder.getInstance().getDuration("app_background");
        HashMap<String, Object> params = new HashMap<>();
        if (appBackgroundTime != null) {
            params.put("background_duration", appBackgroundTime);
            // Platform 0 means all platforms, but with no "att" key the flag is false, so only
            // EventReporter receives it.
            trackEventWithParams("app_foreground", params, 0);
        }else {
            trackSimpleEvent("app_foreground", 0);
        }
        trackPageEvent(context, "app", "app_foreground");
        BuglyHelper.reportActiveEvent("app_foreground_apm", null);
    }

    public static void onAppBackground(Context context) {
        log("统计SDK进入后台");
        StatisticsManager.getInstance().flush();
        AttributionManager.getInstance().refresh();
        HashMap<String, Object> params = new HashMap<>();
        String lastEvent = EventFilter.getInstance().getLastEvent();
        HashMap<String, Object> lastEventParams = EventFilter.getInstance().getLastEventParams();
        if (lastEvent != null) {
            params.put("last_event", lastEvent);
            if (lastEventParams != null) {
                // The last event's parameters are merged after "last_event", so a parameter with
                // that same key would overwrite it.
                params.putAll(lastEventParams);
            }
        }
        trackEventWithParams("app_background", params, 0);
        trackPageEvent(context, "app", "app_background");
        // Records the time here so the next onAppForeground can report how long the app stayed in
        // the background.
        DurationRecorder.getInstance().record("app_background", System.currentTimeMillis());
        BuglyHelper.reportActiveEvent("app_background_apm", null);
    }


    public static void trackEventWithParams(String eventId, HashMap<String, Object> params, int... upMethodPlatform) {
        boolean upAttribute = false;
        // An "att" entry sets the attribution flag and is removed from the caller's map, so it is
        // never sent. For example, {att=true, x=1} is tracked as {x=1} with the flag true.
        if (params != null && params.containsKey("att")) {
            upAttribute = StringUtils.getBoolean(params.get("att"), false);
            params.remove("att");
        }
        trackEvent(eventId, params, upAttribute, upMethodPlatform);
    }


    public static void levelStart(String name) {
        log("统计SDK-游戏等级开始");
    }

    public static void levelComplete(String name) {
        log("统计SDK-游戏等级完成");
    }

    public static void levelFail(String name) {
        log("统计SDK-游戏等级失败");
    }

    /**
     * Nested JSON objects and arrays are turned into maps and lists; other values keep their
     * org.json type. Invalid JSON is printed and the event dropped.
     */
    public static void trackEventJson(String eventId, String jsonStr, int... platforms) {
        try {
            HashMap<String, Object> params = new HashMap<>();
            JSONObject jsonObject = new JSONObject(jsonStr);
            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                Object value = jsonObject.get(key); // 自动适配类型
                params.put(key, toPlainValue(value));
            }
            // Because parsed params go through trackEventWithParams, an "att" key in the JSON also
            // controls the flag. The catch also swallows exceptions thrown further down the
            // tracking chain.
            trackEventWithParams(eventId, params, platforms);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Converts recursively. For example, {"a":[1,{"b":2}]} becomes a map whose "a" is a list
     * holding 1 and a map {b=2}.
     */
    private static Object toPlainValue(Object value) throws JSONException {
        if (value instanceof JSONObject) {
            JSONObject object = (JSONObject) value;
            HashMap<String, Object> map = new HashMap<>();
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, toPlainValue(object.get(key)));
            }
            return map;
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            ArrayList<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(toPlainValue(array.get(i)));
            }
            return list;
        }
        return value;
    }

    /**
     * Goes straight to EventReporter, skipping both filters, AdsManagerHelper, platform selection
     * and the flush check.
     */
    public static void trackEventWithParam(Context context, String eventId, HashMap<String, Object> extras) {
        log("统计SDK-事件统计：" + eventId + ",param:" + extras.toString());
        EventReporter.reportEvent(eventId, new Gson().toJson(extras));
    }

    // No platforms, or a single 0, means every platform.
    public static boolean containsLevel(int level, int... platforms) {
        // A 0 counts as "all platforms" only when it is the sole entry. For example, level 3 with
        // {1, 4} is false, with {0} true, and with {0, 4} false.
        if (platforms == null || platforms.length == 0 || (platforms.length == 1 && platforms[0] == 0)) {
            return true;
        } else {
            for (int platform : platforms) {
                if (level == platform) {
                    return true;
                }
            }
            return false;
        }
    }

    public static void log(String msg) {
        DevLogger.debug("COM-StatisticHelper", msg);
    }

    public static void logWarning(String msg) {
        // Used only for "app_launch", so that event is logged through the other DevLogger method.
        DevLogger.debugWithTag("COM-StatisticHelper", msg);
    }


}
