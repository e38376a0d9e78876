/*
 * Static facade over one MMKV instance opened with the id "app_cm_mapid". Each getter forwards its
 * key and fallback to that instance.
 */
package app.kvstore;

import com.tencent.mmkv.MMKV;

public class KvStore {

    private static MMKV store;

    public static float getFloat(String key, float factor) {
        return kvInstance().zz(key, factor);
    }
    public static boolean getBoolean(String key, Boolean defaultValue) {
        return kvInstance().fbGlu(key, defaultValue);
    }

    public static String getString(String key, String s) {
        return kvInstance().oKgEh(key, s);
    }

    public static boolean containsKey(String s) {
        return kvInstance().GPIB(s);
    }

    public static int getInt(String key, int code) {
        return kvInstance().qi(key, code);
    }

    /**
     * Joins the two parts with "$_", so buildKey("a", "b") gives "a$_b".
     */
    public static String buildKey(String s, String s1) {
        return s + "$_" + s1;
    }

    /**
     * Opens the store on the first call and keeps it in the static field for later calls.
     */
    private static MMKV kvInstance() {
        if (store == null)
            store = MMKV.HC("app_cm_mapid");
        return store;
    }
}
