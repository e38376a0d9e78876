/*
 * Derives numeric ids for the device's region and language script from the JSON asset
 * app-locale-config.json, parsed once with Gson into LocaleBean and held by a lazily created
 * singleton. Region lookups use the config's country map, falling back to its "ot" entry and then
 * to 999; getScriptId matches the current language tag against the languages map. Country and
 * script ids are cached after the first call, while language code and tag are read from the
 * default locale on each call.
 */
package com.common.common.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Build;
import android.os.LocaleList;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.google.gson.Gson;

import app.util4.DevLogger;
import app.util4.ChannelUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class LocaleUtils {

    private LocaleBean config;
    private static LocaleUtils instance;
    private Integer cachedCountryId;
    private Integer cachedScriptId;

    private LocaleUtils(){}

    public static LocaleUtils getInstance() {
        if (instance == null){
            instance = new LocaleUtils();
        }
        return instance;
    }

    /**
     * Parses only while config is still null; an empty or unreadable asset leaves it null, so
     * every later call reads the asset again, while non-empty text that Gson turns into null
     * throws.
     */
    private LocaleBean loadConfig(Context context){
        if (config == null){
            String json = readAsset("app-locale-config.json",context);
            if (!TextUtils.isEmpty(json)){
                config = new Gson().fromJson(json, LocaleBean.class);
                if (config == null){
                    throw new RuntimeException("app-locale-config.json parse fail.");
                }
            }
        }
        return config;
    }

    /**
     * Lines are joined without separators, which JSON tolerates; on IOException the trace is
     * printed and whatever was read so far is returned, empty if the open failed.
     */
    private static String readAsset(String fileName, Context context){
        StringBuilder sb = new StringBuilder();
        BufferedReader reader = null;
        InputStreamReader isr = null;
        try {
            AssetManager am = context.getAssets();
            isr = new InputStreamReader(
                am.open(fileName));
            reader = new BufferedReader(
                isr);
            String tmp = null;
            while ((tmp = reader.readLine()) != null){
                sb.append(tmp);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null){
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (isr != null){
                try {
                    isr.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return sb.toString();
    }

    /**
     * Takes an explicit region code and does not cache. Example: with country {"us": 1, "ot": 0},
     * "us" gives 1 and "fr" gives 0; with no "ot" entry, unboxing the null throws, the catch logs
     * it and 999 is returned.
     */
    public int getCountryCode(Context context, String country) {
        try {
            LocaleBean config = loadConfig(context);
            if (config == null) {
                return 999;
            }
            Map<String, Integer> locate = config.getCountry();
            if (locate.containsKey(country)) {
                return locate.get(country);
            }
            return locate.get("ot");
        } catch (Exception e) {
            DevLogger.debug("COM-LocaleUtils","app-locale-config.json 解析出现问题，请联系开发检测代码文件...");
        }
        return 999;
    }

    public int getCountryId(Context context) {
        if (cachedCountryId == null) {
            // Set before the lookup so every early return or exception leaves 999 cached instead
            // of retrying.
            cachedCountryId = 999;
            try {
                String country = ChannelUtil.getInstance().loadRegion();
                LocaleBean config = loadConfig(context);
                if (config == null) {
                    return cachedCountryId;
                }
                Map<String, Integer> locate = config.getCountry();
                if (locate.containsKey(country)) {
                    // A null value stored for the region falls back to the 999 default below.
                    cachedCountryId = locate.get(country);
                } else {
                    cachedCountryId = locate.get("ot");
                }
                if (cachedCountryId == null) {
                    cachedCountryId = 999;
                }
            } catch (Exception e) {
                DevLogger.debug("COM-LocaleUtils", "app-locale-config.json 解析出现问题，请联系开发检测代码文件...");
            }
        }
        return cachedCountryId;
    }

    /**
     * Maps the current ISO 639 codes for Hebrew, Indonesian and Yiddish to the older ones, so
     * either form of the locale gives the same result; "he" becomes "iw".
     */
    public String getLanguageCode(Context context) {
        Locale current = getCurrentLocale(context);
        String code = current.getLanguage();
        switch (code) {
            case "he":
                return "iw";
            case "id":
                return "in";
            case "yi":
                return "ji";
            default:
                return code;
        }
    }

    /**
     * API 21 and above give a BCP 47 tag such as "zh-Hant-TW"; older versions give
     * Locale.toString, such as "zh_TW", whose first two characters still serve getScriptId.
     */
    public String getLanguageTag(Context context){
        Locale current = getCurrentLocale(context);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            return current.toLanguageTag();
        }
        return current.toString();
    }

    public Locale getCurrentLocale(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // On API 24 and above the first entry of the default LocaleList, the user's top
            // preferred locale, is used.
            return LocaleList.getDefault().get(0);
        } else {
            return Locale.getDefault();
        }
    }

    public int getScriptId(Context context){
        if (cachedScriptId == null) {
            // Preset to 0 so a missing config, a tag shorter than two characters, an unlisted
            // language or an exception all leave 0 cached.
            cachedScriptId = 0;
            try {
                String tag = getLanguageTag(context);
                LocaleBean config = loadConfig(context);
                if (config == null) {
                    return cachedScriptId;
                }
                Map<String, LocaleBean.LocaleData> languges = config.getLanguages();
                if (tag.length() < 2){
                    return cachedScriptId;
                }
                // The language key is the tag's first two characters; "zh-Hant-TW" looks up "zh".
                LocaleBean.LocaleData data = languges.get(tag.substring(0,2));
                if (data != null){
                    Map<String,Integer> scriptMap = data.getScript();
                    if (scriptMap != null){
                        Set<String> scriptSet = scriptMap.keySet();
                        // Each script key is tested as a substring of the whole tag in the map's
                        // iteration order, and the first match wins. Example: with script {"Hant":
                        // 2} and def 1, "zh-Hant-TW" gives 2 and "zh-CN" gives 1.
                        for (String c : scriptSet){
                            if (tag.contains(c)){
                                Integer scriptId = scriptMap.get(c);
                                cachedScriptId = scriptId;
                                return scriptId != null ? scriptId : 0;
                            }
                        }
                    }
                    // Reached when no script key occurs in the tag or the entry has no script map.
                    cachedScriptId = data.getDef();
                    return cachedScriptId;
                }
            } catch (Exception e) {
                DevLogger.debug("COM-LocaleUtils", "app-locale-config.json 解析出现问题，请联系开发检测代码文件...");
            }
        }
        return cachedScriptId;
    }

    @Keep
    public static class LocaleBean {
        public int version;

        /**
         * Region code to id; the "ot" entry is the fallback for codes not listed.
         */
        public Map<String, Integer> country;

        /**
         * Two-letter language code to that language's script settings.
         */
        public Map<String, LocaleData> languages;

        public Map<String, Integer> getCountry() {
            return country;
        }

        public Map<String, LocaleData> getLanguages() {
            return languages;
        }

        public int getVersion() {
            return version;
        }

        public void setCountry(Map<String, Integer> country) {
            this.country = country;
        }

        public void setLanguages(Map<String, LocaleData> languages) {
            this.languages = languages;
        }

        public void setVersion(int version) {
            this.version = version;
        }

        /**
         * def is the id used when no script key occurs in the tag; script maps tag substrings to
         * ids.
         */
        @Keep
        public static class LocaleData{
            public int def;
            public Map<String,Integer> script;

            public int getDef() {
                return def;
            }

            public Map<String, Integer> getScript() {
                return script;
            }

            public void setDef(int def) {
                this.def = def;
            }

            public void setScript(Map<String, Integer> script) {
                this.script = script;
            }
        }
    }

}
