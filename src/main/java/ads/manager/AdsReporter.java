/*
 * Filters, enriches and sends ad report events, and builds the game info maps that callers put
 * into them. reportEventSever passes each map to isFilterAdsEventReport, which can drop it for a
 * test build, an appId of 999999, a non-zero ads_up_newevent online switch, or a message type
 * listed in the general or per-ad-type online config lists. A map that is kept gets A/B test
 * fields from AdsFacade's adz map and a version entry, and is then sent as JSON under one event
 * name. Online config values are cached per key for the life of the lazily created singleton.
 */
package ads.manager;

import app.payment.config.PayConstantReader;

import android.text.TextUtils;

import app.statistic.EventFilter;
import app.statistic.EventReporter;

import com.common.common.CommonEventSender;

import com.google.gson.Gson;

import gson.config.bean.local.AdzTag;

import app.util4.StringUtils;

import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

import ad.policy.AdsTestConfig;
import ad.policy.LogUtil;

public class AdsReporter {
    private static final String UP_VER_KEY = "";
    private static final String UP_VER = "4.0";
    /**
     * volatile so the double-checked locking in getInstance hands other threads a fully
     * constructed object.
     */
    private static volatile AdsReporter instance;
    private static final String EVENT_NAME = "ads_up_event";
    /**
     * -1 means not read yet; it is fetched from online config on the first filter call and kept
     * for the process, and any value other than 0 drops every report.
     */
    private static int ads_up_newevent = -1;
    /**
     * Read once in the constructor; when true every report is dropped before any other check.
     */
    private volatile boolean isBuildTest = false;

    private AdsReporter() {
        isBuildTest = PayConstantReader.getBoolean("IsBuildTest", false);
    }

    /**
     * Online config cache; the value "invalidValue" records a key whose lookup came back empty, so
     * that key is not fetched again. Entries are never removed.
     */
    private final ConcurrentHashMap<String, String> onlineConfigParams = new ConcurrentHashMap<>();

    /**
     * Mutates and returns the caller's map: when its rotaId is non-zero and present in AdsFacade's
     * adzMap with a non-null tag, that tag's rotaTest and groupTest are copied in; otherwise the
     * map is returned unchanged.
     */
    private HashMap<String, Object> addABTestParamMap(HashMap<String, Object> hashMap) {
        int currentRotaId = StringUtils.toInt(hashMap.get("rotaId"));
        if (currentRotaId != 0 && AdsFacade.getInstance().adzMap.containsKey(currentRotaId)) {
            AdzTag adzTagParam = AdsFacade.getInstance().adzMap.get(currentRotaId);
            if (adzTagParam != null) {
                hashMap.put("rotaTest", adzTagParam.getRotaTest());
                hashMap.put("groupTest", adzTagParam.getGroupTest());
            }
        }
        return hashMap;
    }

    public static AdsReporter getInstance() {
        if (instance == null) {
            synchronized (AdsReporter.class) {
                if (instance == null) {
                    instance = new AdsReporter();
                }
            }
        }
        return instance;
    }

    /**
     * One tab per level, so level 2 gives two tabs and zero or a negative level gives an empty
     * string.
     */
    private String getLevelStr(int level) {
        StringBuilder levelStr = new StringBuilder();
        for (int levelI = 0; levelI < level; levelI++) {
            levelStr.append("\t");
        }
        return levelStr.toString();
    }

    /**
     * 获取联网参数
     */
    private String getOnlineConfigParams(String key) {
        // An empty key returns "" without touching the cache.
        if (TextUtils.isEmpty(key))
            return "";
        String cacheValue = this.onlineConfigParams.get(key);
        if (!TextUtils.isEmpty(cacheValue)) {
            // The empty-lookup marker is turned back into "" for callers.
            return TextUtils.equals("invalidValue", cacheValue) ? "" : cacheValue;
        }

        String value = CommonEventSender.getOnlineConfigParams(key);
        if (TextUtils.isEmpty(value)) {
            // Caching the marker means a missing key costs one remote lookup, not one per report.
            this.onlineConfigParams.put(key, "invalidValue");
            return "";
        }
        this.onlineConfigParams.put(key, value);
        return value;
    }

    /**
     * 过滤多余的上报
     */
    private boolean isFilterAdsEventReport(HashMap<String, Object> hashMap) {
        if (isBuildTest) {
            LogUtil.LogDByDebug("reportEventSever" + " 自动化测试不上报数据 hasMap " + hashMap);
            return true;
        }

        if (TextUtils.equals("999999", StringUtils.toStringOrDefault(hashMap.get("appId"), ""))) {
            LogUtil.LogDByDebug("reportEventSever" + " id 999999 不上报数据 " + hashMap);
            return true;
        }

        if (TextUtils.isEmpty(StringUtils.toStringOrDefault(hashMap.get(""), "")))
            return true;

        // Lazy one-time read; a later change to the online value is not seen.
        if (ads_up_newevent == -1)
            ads_up_newevent = StringUtils.toInt(CommonEventSender.getOnlineConfigParams("ads_up_newevent"));
        if (ads_up_newevent != 0)
            return true;

        String messageType = StringUtils.toStringOrDefault(hashMap.get("upType"), "");
        // A map without upType is never filtered by the message lists below.
        if (TextUtils.isEmpty(messageType)) {
            return false;
        }

        // Comma-separated list of upType values to drop for all ad types, e.g. "20,31" drops types
        // 20 and 31; entries are compared exactly, so " 31" with a space does not match "31".
        String controlMessages = StringUtils.toStringOrDefault(getOnlineConfigParams("ad_message_report"), "");
        if (!TextUtils.isEmpty(controlMessages)) {
            String[] messagesArray = controlMessages.split(",");
            for (String messageID : messagesArray) {
                if (TextUtils.equals(messageType, messageID)) {
                    return true;
                }
            }
        }

        int adsType = StringUtils.toIntOrDefault(hashMap.get(""), -1);
        // For upType 20 the ad type comes from timeType instead: 1 gives 1, 2 gives 0, 3 gives 4,
        // and any other timeType keeps the report.
        if (TextUtils.equals(messageType, "20")) {
            int timeType = StringUtils.toIntOrDefault(hashMap.get("timeType"), -1);
            if (timeType == 1) {
                adsType = 1; //插页广告
            } else if (timeType == 2) {
                adsType = 0;//banner广告
            } else if (timeType == 3) {
                adsType = 4;//激励广告
            } else {
                return false;
            }
        }
        if (adsType < 0) {
            return false;
        }

        String configParamsName = "";
        // Types 5, 6 and any unlisted value have no per-type list, so their reports are kept.
        switch (adsType) {
            case 0://banner广告
                configParamsName = "banner_ad_message_report";
                break;
            case 1://插页广告
                configParamsName = "int_ad_message_report";
                break;
            case 2://开屏广告
                configParamsName = "sp_ad_message_report";
                break;
            case 3://原生广告
                configParamsName = "native_ad_message_report";
                break;
            case 4://激励广告
                configParamsName = "rv_ad_message_report";
                break;
            case 7://icon广告
                configParamsName = "icon_ad_message_report";
                break;
            default:
                break;
        }
        if (TextUtils.isEmpty(configParamsName)) {
            return false;
        }

        // Same exact match as the general list; e.g. upType "20" with timeType 2 is looked up in
        // banner_ad_message_report.
        String adsTypeControlMessages = StringUtils.toStringOrDefault(getOnlineConfigParams(configParamsName), "");
        if (!TextUtils.isEmpty(adsTypeControlMessages)) {
            String[] messagesArray = adsTypeControlMessages.split(",");
            for (String messageID : messagesArray) {
                if (TextUtils.equals(messageType, messageID)) {
                    return true;
                }
            }
        }

        if (AdsTestConfig.getInstance().isOpenAdsTest) {
            LogUtil.LogDByDebug("reportEventSever " + hashMap);
        }

        return false;
    }

    /**
     * Pretty-prints JSON one character at a time: a newline after each opening bracket or comma, a
     * newline before each closing bracket, and tabs per nesting level at the start of each new
     * line. Quotes are not tracked, so brackets and commas inside string values also break lines.
     * Example: {"a":1} becomes "{", newline, tab, "\"a\":1", newline, "}".
     */
    private String responseFormat(String jsonStr) {
        //缩进式的格式输出json串
        StringBuilder log = new StringBuilder();
        int level = 0;
        for (int indexI = 0; indexI < jsonStr.length(); indexI++) {
            char ch = jsonStr.charAt(indexI);

            // level is above zero only after a bracket was appended, so the buffer is non-empty
            // here and length minus one never reads index -1.
            if (level > 0 && '\n' == log.charAt(log.length() - 1)) {
                log.append(getLevelStr(level));
            }

            switch (ch) {
                case '{':
                case '[':
                    log.append(ch + "\n");
                    level++;
                    break;
                case ',':
                    log.append(ch + "\n");
                    break;
                case '}':
                case ']':
                    // Closing brackets drop the level before indenting, so they line up with the
                    // line that opened them.
                    log.append("\n");
                    level--;
                    log.append(getLevelStr(level));
                    log.append(ch);
                    break;
                default:
                    log.append(ch);
                    break;
            }
        }
        return log.toString();
    }

    public HashMap<String, Object> getGameParam() {
        HashMap<String, Object> garam = EventFilter.getInstance().buildGameInfo();
        return garam;
    }

    /**
     * For SPLASH2, game_name and deputy_game_name are both forced to "home"; for any other page
     * only the main and deputy names are set from EventFilter, leaving game_name as built.
     */
    public HashMap<String, Object> getGameValueParam(String sPage) {
        HashMap<String, Object> garam = EventFilter.getInstance().buildGameInfo();
        if (TextUtils.isEmpty(sPage)) {
            return garam;
        }
        if (sPage.equals("SPLASH2")) {
            garam.put("main_game_name", EventFilter.getInstance().getMainGameName());
            garam.put("game_name", "home");
            garam.put("deputy_game_name", "home");
        } else {
            garam.put("main_game_name", EventFilter.getInstance().getMainGameName());
            garam.put("deputy_game_name", EventFilter.getInstance().getGameName());
        }
        return garam;
    }

    /**
     * 延时上报
     * 上报服务器打点
     */
    public void reportEventSever(HashMap<String, Object> hasMap) {
        // A filtered map is returned untouched.
        if (isFilterAdsEventReport(hasMap)) {
            return;
        }
        // The A/B fields and the version entry are written into the caller's map, so the caller
        // sees them after the call.
        hasMap = addABTestParamMap(hasMap);
        hasMap.put(UP_VER_KEY, UP_VER);
        // The whole map, including the added fields, is serialized with a new Gson instance on
        // each call.
        EventReporter.reportEvent(EVENT_NAME, new Gson().toJson(hasMap));
    }

    /**
     * 实时上报
     * 上报服务器打点
     */
    public void reportEventSeverRealTime(HashMap<String, Object> hasMap) {

        reportEventSever(hasMap);

        // The flush runs even when the event was filtered out and nothing was added.
        EventReporter.flush();
    }

    /**
     * 获取游戏参数
     *
     * @param sPage 为 SPLASH2 时 game_name 设为 home
     */
    public HashMap<String, Object> getGameParam(String sPage) {
        // Unlike getGameValueParam, SPLASH2 here only overrides game_name, leaving the main and
        // deputy names as built.
        HashMap<String, Object> garam = getGameParam();
        if (TextUtils.isEmpty(sPage)) {
            return garam;
        }
        if (sPage.equals("SPLASH2")) {
            garam.put("game_name", "home");
        }

        return garam;
    }
}
