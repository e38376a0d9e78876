/*
 * Decides whether analytics events may be reported, and tracks the current game context as events
 * pass through. processEvent is the entry point. UI and game_behavior events are gated by
 * comparing a persisted per-user bucket from 1 to 100 against online percentages. Start, mode and
 * level events bump or read persistent per-key counters and update the current game, mode and
 * level. Every other event is allowed. It also remembers the latest event that is neither in the
 * built-in lists nor in the online last_event_filter list. One lazily created instance holds all
 * of this state.
 */
package app.statistic;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.common.common.CommonEventSender;
import com.common.common.utils.SharedPreferencesUtil;

import app.payment.config.UserAppHelper;
import app.util4.CommonUtil;
import app.util4.DevLogger;
import app.util4.StringUtils;
import codec.StringDecoder;
import app.remoteconfig.ConfigStore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class EventFilter {

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile EventFilter instance;
    /**
     * The gaming, app, pay and ad lists exclude events from last-event caching; videoEvents only
     * selects events whose video_name is captured.
     */
    private final List<String> gamingEvents;
    private final List<String> appEvents;
    private final List<String> payEvents;
    private final List<String> adEvents;
    private final List<String> videoEvents;
    /**
     * 0 means not yet loaded; getUserRatio replaces it with the stored or newly drawn bucket.
     */
    private int userRatio = 0;
    /**
     * Set only by cacheEvent, for events that reach it with destination level 1 and pass both
     * filters.
     */
    private HashMap<String, Object> lastEventParams;
    private String lastEvent;
    private String gameName;
    private String modeName;
    private String mainGameName;
    private int modeLevel;
    private String videoName;
    /**
     * Stays null until a non-empty online config has been parsed.
     */
    private List<String> filterEvents;
    /**
     * -1 until a start-type event is captured, and also the fallback when mode_difficulty cannot
     * be read.
     */
    private int modeDifficulty = -1;
    /**
     * Raw config string last applied, so an unchanged value is not parsed again.
     */
    private String lastFilterConfig = "";

    private EventFilter() {
        gamingEvents = Arrays.asList("gaming", "mode_gaming", "level_gaming", "app_run", "ui_open", "ui_close", "element_use", "game_background");
        videoEvents=Arrays.asList("video_show","video_click","video_play","video_success","video_unable","","video_fail");
        payEvents = Arrays.asList("pay_show", "pay_click", "pay_success", "pay_fail", "resume_request", "resume_success", "subscriptions_cancel", "subscriptions_over", "subscriptions_renew");
        // 定义广告事件列表
        adEvents = Arrays.asList(
                StringDecoder.decode(new byte[]{}, new byte[]{}),
                "ads_revenue",
                StringDecoder.decode(new byte[]{}, new byte[]{}),
                StringDecoder.decode(new byte[]{}, new byte[]{}),
                "ad_success_duration",
                StringDecoder.decode(new byte[]{}, new byte[]{}),
                "inters_show_level",
                "inters_click_level",
                "video_click_level",

                // 插屏广告相关事件
                "Insertads_all",
                "Insertads_select",
                "Insertads_show",
                "Insertads_nonet",
                "Insertads_nonet_permission",

                // 停留广告相关事件
                "stay_ad",
                "stay_ads_show",
                "stay_ads_click",
                "stay_ads_destory",
                "stay_receiver",
                "stay_service",
                "staty_activity",
                "stay_permission"
        );

        // 定义应用事件列表
        appEvents = Arrays.asList(
                "app_open", "start_act",
                "game_act", "app_home", "app_run_level",
                "app_close", "app_foreground",
                "app_background", "start_act_exception",
                StringDecoder.decode(new byte[]{}, new byte[]{}),
                "app_permisssion_agree", "get_config",
                "ads_revenue", "ads_user_value");

        // Loads the online filter up front so cacheEvent can use it before any app_home or app_run
        // event.
        loadFilterConfig();
    }

    /**
     * Double-checked locking: the unsynchronized first check avoids taking the lock once the
     * instance exists.
     */
    public static EventFilter getInstance() {
        if (instance == null) {
            synchronized (EventFilter.class) {
                if (instance == null) {
                    instance = new EventFilter();
                }
            }
        }
        return instance;
    }

    /**
     * 使用线上参数过滤last_event记录
     * 当app_home或者app_run触发后，拉取最新线上下发参数，更新last_event过滤事件
     */
    private void cacheEvent(String event, HashMap<String, Object> map) {
        // These two events refresh the online filter before the current event is checked against
        // it.
        if ("app_home".equals(event) || "app_run".equals(event)) {
            loadFilterConfig();
        }
        // Built-in lists are checked first; videoEvents and start-type events such as start or
        // mode_start are not in them, so they can become the last event.
        if (gamingEvents.contains(event) || payEvents.contains(event) ||
                adEvents.contains(event) || appEvents.contains(event)) {
            return;
        }

        // 在线参数过滤
        if (filterEvents != null && filterEvents.contains(event)) {
            DevLogger.debug("COM-StatisticFilter", "current event is filter by online filter, event = " + event);
            return;
        }

        // Keeps the caller's map object itself, which already holds any total_count added by
        // processEvent.
        lastEvent = event;
        lastEventParams = map;
    }

    private void loadFilterConfig() {
        String filterConfig = ConfigStore.getString("last_event_filter");
        // 配置为空或相同的，不更新
        if (TextUtils.isEmpty(filterConfig) || filterConfig.equals(lastFilterConfig)) {
            return;
        }
        if (!TextUtils.isEmpty(filterConfig)) {
            try {
                // Example: " a, b ,c" splits and trims to [a, b, c]; "a,,b" keeps an empty entry
                // in the middle.
                String[] split = filterConfig.split(",");
                List<String> strings = new ArrayList<>(Arrays.asList(split));
                for (int i = 0; i < strings.size(); i++) {
                    // Trimming lets entries match event names exactly in the contains check.
                    strings.set(i, strings.get(i).trim());
                }
                // The whole list is replaced, so entries dropped from the config stop filtering.
                filterEvents = strings;
                lastFilterConfig = filterConfig;
                DevLogger.debug("COM-StatisticFilter", "在线参数下发的last event过滤列表为 = " + filterEvents.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // 通用计数方法
    private int incrementCount(String key, boolean isStart) {
        // Counters live under the GAME_PARAM tag, one per key. Example: stored 4, a start call
        // saves and returns 5, while a gaming call returns 4 unchanged.
        int count = SharedPreferencesUtil.getInstance()
                .getIntWithTag("GAME_PARAM", key, 0);

        if (isStart) {
            count++;
            SharedPreferencesUtil.getInstance()
                    .setIntWithTag("GAME_PARAM", key, count);
        }
        logDebug(key + " count:" + count);
        return count;
    }

    private void captureVideoName(String event, HashMap<String, Object> map) {
        if (videoEvents.contains(event)) {
            // Overwrites the name on every video event, including events whose map has no
            // video_name.
            videoName = StringUtils.valueOf(map.get("video_name"));
        }
    }

    private void captureDifficulty(String event, HashMap<String, Object> map) {
        if ("start".equals(event) || "mode_start".equals(event) ||
                "game_start".equals(event) || "game_continue".equals(event)) {
            // The -1 passed to toInt is the fallback when mode_difficulty is missing or
            // unreadable.
            modeDifficulty = StringUtils.toInt(map.get("mode_difficulty"), -1);
        }
    }

    public int getUserRatio() {
        // Reads the persisted bucket once per process; a stored 0 means none was drawn yet.
        if (userRatio == 0) {
            userRatio = SharedPreferencesUtil.getInstance().getInt(UserAppHelper.getApplication(), "app_user_ratio", 0);
            if (userRatio == 0) {
                // Draws a bucket and persists it, so the same user lands in the same bucket on
                // later launches.
                userRatio = CommonUtil.randomInt(1, 100);
                SharedPreferencesUtil.getInstance().setInt(UserAppHelper.getApplication(), "app_user_ratio", userRatio);
            }
        }
        return userRatio;
    }

    /**
     * bugly信息线上比例是否满足上报
     * 线上参数：
     * BuglyLoadAllInfoRatio 全量上报线上比例
     */
    public boolean shouldLoadAllBuglyInfo() {
        int mRatio = getUserRatio();
        String ratioStr = CommonEventSender.getOnlineConfigParams("BuglyLoadAllInfoRatio");
        // Defaults to 100 here, unlike the other ratio checks that default to 0.
        int buglyLoadAllInfoRatio = StringUtils.toInt(ratioStr,100);
        logDebug("buglyLoadAllInfoFilter,mRatio:" + mRatio + ",BuglyLoadAllInfoRatio:" + buglyLoadAllInfoRatio);
        // Example: bucket 37 passes with ratio 50 and is filtered with ratio 30; ratio 0 filters
        // everyone.
        if (buglyLoadAllInfoRatio == 0) {
            // 0比例，过滤
            return false;
        } else {
            // 比例不为0，比例满足，不过滤
            return mRatio <= buglyLoadAllInfoRatio;
        }
    }

    /**
     * 构建游戏基本信息
     */
    public HashMap<String, Object> buildGameInfo() {
        HashMap<String, Object> params = new HashMap<>();

        // Unset or empty names are reported as "undefine"; mode_level falls back to 0 when nothing
        // has set it.
        if (!TextUtils.isEmpty(gameName)) {
            params.put("game_name", gameName);
        } else {
            params.put("game_name", "undefine");
        }
        if (!TextUtils.isEmpty(modeName)) {
            params.put("mode_name", modeName);
        } else {
            params.put("mode_name", "undefine");
        }

        params.put("mode_level", modeLevel);
        return params;
    }

    /**
     * 难度
     */
    public int getModeDifficulty() {
        return modeDifficulty;
    }

    public String getLastEvent() {
        return lastEvent;
    }

    /**
     * 处理事件，返回是否允许上报
     *
     * @return 返回是否允许上报
     */
    public boolean processEvent(String eventName, HashMap<String, Object> params, int... destination) {
        // eventName must be non-null. UI and game_behavior events return here, skipping video and
        // difficulty capture and last-event caching.
        if (eventName.equals("ui_open") ||
                eventName.equals("ui_close") ||
                eventName.equals("element_use")
        ) {
            // 处理UI相关事件
            return isUiFilterPass();
        } else if ("game_behavior".equals(eventName)) {
            // 处理游戏行为事件
            return isGameBehaviorPass();
        } else if (eventName.equals("start") ||
                eventName.equals("gaming")) {
            // 处理游戏启动和进行中事件
            String game = String.valueOf(params.get("game_name"));
            boolean isStart = eventName.equals("start");
            // Only start increments the per-game counter; gaming just reads it.
            int totalCount = incrementCount(game, isStart);
            params.put("total_count", totalCount);
            if (isStart) {
                // Switching to a different game clears the mode and level carried over from the
                // previous one.
                if (gameName != null && !gameName.equals(game)) {
                    modeName = "";
                    modeLevel = 0;
                }
                gameName = game;
            }
        } else if (eventName.equals("mode_start") ||
                eventName.equals("mode_gaming")) {
            // 处理模式启动和进行中事件
            String game = String.valueOf(params.get("game_name"));
            String modeName1 = String.valueOf(params.get("mode_name"));
            // Key is game and mode joined by an underscore, e.g. "puzzle_easy".
            String key = TextUtils.isEmpty(game) ? "" : game + "_" + modeName1;

            boolean isModeStart = eventName.equals("mode_start");
            int totalCount = incrementCount(key, isModeStart);
            params.put("total_count", totalCount);
            if (isModeStart) {
                // A new mode resets the level; the game and mode are then taken from this event.
                if (modeName != null && !modeName.equals(modeName1)) {
                    modeLevel = 0;
                }
                gameName = game;
                modeName = modeName1;
            }
        } else if (eventName.equals("game_start") ||
                eventName.equals("level_gaming") ||
                eventName.equals("game_continue")
        ) {
            // 处理游戏相关事件
            String game = String.valueOf(params.get("game_name"));
            String mode = String.valueOf(params.get("mode_name"));
            int level = StringUtils.toInt(params.get("mode_level"), 0);

            StringBuilder levelKey = new StringBuilder();
            levelKey.append(TextUtils.isEmpty(game) ? "" : game + "_");
            levelKey.append(!TextUtils.isEmpty(mode) ? mode + "_" : "");
            // Example: game "puzzle", mode "easy", level 3 gives "puzzle_easy_3"; an empty mode
            // gives "puzzle_3".
            levelKey.append(level);

            // Only game_start increments; level_gaming and game_continue read the count.
            int totalCount = incrementCount(
                    levelKey.toString(),
                    eventName.equals("game_start")
            );
            params.put("total_count", totalCount);
            // level_gaming only counts; game_start and game_continue also move the current context
            // to this level.
            if (eventName.equals("game_start") ||
                    eventName.equals("game_continue")) {
                gameName = game;
                modeName = mode;
                modeLevel = level;
            }
        }

        // Runs for every event that reaches this point, including names matched by none of the
        // branches above.
        captureVideoName(eventName, params);
        captureDifficulty(eventName, params);

        // Caching happens only when StatisticHelper.containsLevel reports level 1 among the
        // destinations.
        if (StatisticHelper.containsLevel(1, destination)) {
            cacheEvent(eventName, params);
        }
        // 默认允许上报
        return true;
    }

    public String getModeName() {
        return modeName;
    }

    public String getMainGameName() {
        if ( mainGameName== null) {
            try {
                // A missing meta-data bundle throws inside the try and is caught, leaving the name
                // null so the lookup runs again on the next call.
                ApplicationInfo appInfo = UserAppHelper.getApplication().getPackageManager().getApplicationInfo(
                        UserAppHelper.getApplication().getPackageName(), PackageManager.GET_META_DATA);
                mainGameName = appInfo.metaData.get("MAIN_GAME_NAME") == null ? ""
                        : StringUtils.valueOf(appInfo.metaData.get("MAIN_GAME_NAME"));
            } catch (Throwable th) {
                th.printStackTrace();
            }

        }
        return mainGameName;
    }

    public String getVideoName() {
        return videoName;
    }

    /**
     * ui相关埋点过滤是否上报
     * 线上参数：
     * UIAndElementRatio  UIAndElement的线上比例
     */
    public boolean isUiFilterPass() {
        int mRatio = getUserRatio();
        String ratioStr = CommonEventSender.getOnlineConfigParams("UIAndElementRatio");
        // Defaults to 0, so these events are filtered until the online ratio is set. Example:
        // bucket 37 passes with ratio 40.
        int uiAndElementRatio = StringUtils.toInt(ratioStr, 0);
        logDebug("UIAndElementFilter,mRatio:" + mRatio + ",UIAndElementRatio:" + uiAndElementRatio);
        if (uiAndElementRatio == 0) {
            // 0比例，过滤
            return false;
        } else {
            // 比例不为0，比例满足，不过滤
            return mRatio <= uiAndElementRatio;
        }
    }

    private void logDebug(String s) {
        DevLogger.debug("COM-StatisticFilter", s);
    }

    public int getModeLevel() {
        return modeLevel;
    }

    /**
     * gameBehavior埋点是否上报
     * 线上参数：
     * GameBehaviorRatio  GameBehavior的线上比例
     */
    public boolean isGameBehaviorPass() {
        int mRatio = getUserRatio();
        String ratioStr = CommonEventSender.getOnlineConfigParams("GameBehaviorRatio");
        // Same rule as the UI check: ratio 0 or a bucket above the ratio filters the event.
        int gameBehaviorRatio = StringUtils.toInt(ratioStr, 0);
        logDebug("GameBehaviorRatio,mRatio:" + mRatio + ",GameBehaviorRatio:" + gameBehaviorRatio);
        if (gameBehaviorRatio == 0) {
            // 0比例，过滤
            return false;
        } else {
            // 比例不为0，比例满足，不过滤
            return mRatio <= gameBehaviorRatio;
        }
    }

    /**
     * 广告上报是否过滤
     * 线上参数：
     * AdReportRatio      广告类上报线上比例
     */
    public boolean isAdReportPass() {
        int mRatio = getUserRatio();
        String ratioStr = CommonEventSender.getOnlineConfigParams("AdReportRatio");
        // Default 0 filters ad reports until the online ratio is set; bucket 37 passes with ratio
        // 37.
        int adReportRatio = StringUtils.toInt(ratioStr, 0);
        logDebug("AdReportRatio,mRatio:" + mRatio + ",AdReportRatio:" + adReportRatio);
        if (adReportRatio == 0) {
            // 0比例，过滤
            return false;
        } else {
            // 比例不为0，比例满足，不过滤
            return mRatio <= adReportRatio;
        }
    }

    public HashMap<String, Object> getLastEventParams() {
        // Returns the stored map itself, so changes made by callers show up in later reads.
        return lastEventParams;
    }

    public String getGameName() {
        return gameName;
    }
}
