/*
 * Keeps a process-wide map of named parameters plus an open-app message taken from the launching
 * Intent. Map entries can be written to the private preferences file named by PREF_NAME and merged
 * back later. Only text and number values are written, and all of them come back as Strings.
 * parseIntent fills openAppInfo from the msg query parameter of a comopen-scheme URI or from the
 * OpenAppInfo extra.
 */
package app.util4;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import app.payment.config.UserAppHelper;

import java.util.HashMap;
import java.util.Map;

public class ParamStore {
    private static ParamStore instance;
    /**
     * Shared by every caller; getParams returns this same map, so edits made through it change the
     * store.
     */
    private Map<String, Object> params = new HashMap<>();

    private static String PREF_NAME = "GPARAM_DATA";

    /**
     * An empty string means no open-app message, and parseIntent resets it to this first.
     */
    private String openAppInfo = "";

    private ParamStore() {

    }

    public String getOpenAppInfo() {
        return openAppInfo;
    }

    public void setOpenAppInfo(String openAppInfo) {
        this.openAppInfo = openAppInfo;
    }

    public static ParamStore getInstance() {
        if (instance == null) {
            instance = new ParamStore();
        }
        return instance;
    }

    public void putParam(String key, Object value) {
        params.put(key, value);
    }

    public Object getParam(String key) {
        return params.get(key);
    }

    public Map<String,Object> getParams() {
        return params;
    }

    public String getString(String key) {
        Object v = getParam(key);
        return StringUtils.asString(v);
    }

    public void removeParam(String key) {
        params.remove(key);
    }

    public void clearParams() {
        params.clear();
    }

    /**
     * Writes each eligible entry as a string; keys removed from the map keep their previously
     * saved values because the file is not cleared, and apply commits asynchronously.
     */
    public void savePrefs(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        for (String key : params.keySet()) {
            Object value = params.get(key);
            // Only text and number values are persisted
            if (value instanceof String || value instanceof Character || value instanceof StringBuffer || value instanceof Number) {
                String v_str = StringUtils.asString(value);
                // A null conversion result is stored as an empty string.
                if (v_str == null) {
                    v_str = "";
                }
                editor.putString(key, v_str);
            }
        }
        editor.apply();
    }

    public void clearPrefs(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.clear();
        editor.apply();
    }

    /**
     * Every saved entry returns as a String and overwrites any in-memory value with the same key;
     * in-memory keys absent from the file are kept.
     */
    public void loadFromPrefs(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        Map<String, Object> map = new HashMap<>();
        for (String key : preferences.getAll().keySet()) {
            String value = preferences.getString(key, "");
            map.put(key, value);
        }
        params.putAll(map);
    }

    /**
     * A null intent, or one with neither source, leaves openAppInfo empty.
     */
    public void parseIntent(Intent intent) {
        openAppInfo = "";
        if (intent == null) {
            return;
        }
        // For the comopen scheme the extra is never consulted; a parse failure, such as one from a
        // null data string, is printed and leaves openAppInfo empty.
        if ("comopen".equals(intent.getScheme())) {
            try {
                String data = intent.getDataString();
                Map<String,Object> result = parseQuery(data);
                if (result.containsKey("msg")) {
                    setOpenAppInfo(StringUtils.asString(result.get("msg")));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        } else if (intent.hasExtra("OpenAppInfo")) {
            setOpenAppInfo(intent.getStringExtra("OpenAppInfo"));
        }
    }

    /**
     * Splits the text after the first ? into key=value pairs, without percent-decoding, so
     * ...?msg=hi&a=b gives msg=hi and a=b. Without a ? the whole string is parsed. Pieces that do
     * not split into exactly two parts, such as flag or a=b=c, are dropped.
     */
    public Map<String,Object> parseQuery(String url) {
        int index = url.indexOf("?");
        String param = url.substring(index + 1, url.length());
        UserAppHelper.logInfo("scheme param:" + param);
        String[] kvs = param.split("&");
        Map<String,Object> result = new HashMap<>();
        for (int i = 0; i < kvs.length; i++) {
            String kv = kvs[i];
            String[] kvArray = kv.split("=");
            if (kvArray.length == 2) {
                String key = kvArray[0];
                String value = kvArray[1];
                result.put(key, value);
            }
        }
        if (kvs.length == 0) {
            kvs = param.split("=");
            if (kvs.length == 2) {
                String key = kvs[0];
                String value = kvs[1];
                result.put(key, value);
            }
        }
        return result;
    }
}
