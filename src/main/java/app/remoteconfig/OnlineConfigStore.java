/*
 * Holds the online parameters and the AB-test parameters in memory, backed by encrypted
 * SharedPreferences entries under the onlineSp2 tag, and also tracks the request hash, remote
 * address and cache timing. Server data arrives through applyNewParams, or through
 * refreshFromCache when the saved copy is reused. Both stamp the current version number into the
 * JSON, save the online and AB JSON, then rebuild the in-memory maps through storeParams. getParam
 * and getParams rebuild the maps from SharedPreferences on first use when nothing has been parsed
 * yet. storeParams also feeds the event filter and then overlays values from OSS files, so file
 * values replace JSON values under the same key.
 */
package app.remoteconfig;

import app.payment.config.UserAppHelper;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import app.statistic.EventFilter2;

import com.common.common.utils.SharedPreferencesUtil;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import app.util4.VersionProvider;

import codec.StringDecoder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class OnlineConfigStore {

    private static final String ONLINE_SP_TAG = "onlineSp2";
    private static final String ONLINE_PARAMS_KEY = "onlineJson2";
    private static final String AB_PARAMS_KEY = "onlineJsonAb";
    /**
     * Suffix added to an AB key to keep that experiment's retry count inside abParams; for
     * example, key exp1 keeps its count under exp1_RETRY_COUNT.
     */
    private static final String AB_RETRY_COUNT = "_RETRY_COUNT";
    private static final String REQUEST_HASH_KEY = "REQUEST_HASH_KEY";

    private String requestHash; // 请求参数的Hash值
    /**
     * Null until the first storeParams call; getParam and getParams treat null as the signal to
     * load from SharedPreferences.
     */
    private ConcurrentHashMap<String, String> params;
    /**
     * Replaced by a new map on each successful AB parse, so it stays null until one succeeds.
     * removeAbParam, setRetryCount and getRetryCount use it without a null check, so they need
     * such a parse first.
     */
    private ConcurrentHashMap<String, String> abParams;
    private List<String> abKeys = new ArrayList<>(4);
    /**
     * Null means not yet read; getFetchTime and getConfigVersion fill these boxed fields from
     * SharedPreferences on first use.
     */
    private Long fetchTime; // 上次成功获取配置时的开机时长
    private Long configVersion;
    // 在线参数是否已经拿到
    private volatile boolean paramsReceived = false; // volatile 表示多线程访问同一个变量保证可见性
    /**
     * Filled from SharedPreferences on first read; getRemoteAddress reports an empty stored value
     * as null.
     */
    private String remoteAddress;

    /**
     * SharedPreferences key for the stored value that getConfigVersion reads and
     * updateConfigVersion writes.
     */
    private static final String reqTimeKey = StringDecoder.decode(new byte[]{}, new byte[]{});
    // 上次成功获取配置时的开机时长 key
    private static final String elapsedTimeKey = StringDecoder.decode(new byte[]{}, new byte[]{});
    private static final String remoteAddressKey = StringDecoder.decode(new byte[]{}, new byte[]{});

    // 解析在线参数表
    private void storeParams(String onlineJson, String abJson) {
        if (params == null) {
            params = new ConcurrentHashMap<>();
        }
        String json = onlineJson;
        // Empty or {} JSON leaves params as they are, so a missing saved copy does not wipe values
        // already loaded. JSON that fails to parse clears params in the catch below.
        if(!TextUtils.isEmpty(json) && !"{}".equals(json)) {
            try {
                JsonObject jsonObject = (JsonObject)new JsonParser().parse(json);
                params.clear();

                for (String key : jsonObject.keySet()) {
                    JsonElement element = jsonObject.get(key);
                    String value = "";
                    // Primitives are stored as plain text, so the JSON string "abc" becomes abc
                    // without quotes. Objects and arrays keep their JSON text, for example [1,2].
                    // A JSON null is a non-null element that is not a primitive, so it is stored
                    // as the text null.
                    if (element != null && element.isJsonPrimitive()) {
                        value = element.getAsString();
                    } else if (element != null) {
                        value = element.toString();
                    }
                    if (value != null && key != null) {
                        params.put(key, value);
                    }
                }
                // 设置事件过滤参数
                EventFilter2.getInstance().setFromConfig(jsonObject.get("nds_event_filter"));
            } catch (Exception e) {
                params.clear();
            }
        }

        // 解析ab参数
        String abStr = abJson;
        // Runs even when the online JSON was empty or bad, so AB state always follows abJson. The
        // OSS file values are then written into params last, so they replace JSON values with the
        // same key.
        storeAbParams(abStr);
        // 加载OSS地址映射文件
        OssConfigLoader.loadOssConfig(params);
    }

    // 解析ab参数
    private void storeAbParams(String abJson) {
        // On success the AB map is replaced wholesale and the method returns. Empty input, a
        // non-object, or any parse error falls through to the code below, which clears both the
        // map and the key list.
        try {
            // 添加ab相关数据
            String abParamStr = abJson;

            if (!TextUtils.isEmpty(abParamStr)) {
                // getAsJsonObject throws for a non-object such as an array. A value that is null
                // or nested makes getAsString throw, which discards the whole AB set even if some
                // keys were already added.
                JsonElement abElement = (new JsonParser()).parse(abParamStr).getAsJsonObject();
                JsonObject abJsonObject = abElement.getAsJsonObject();
                if (abJsonObject != null) {
                    abParams = new ConcurrentHashMap<>(4);
                    // abKeys lists the AB keys in the JSON's order, in step with abParams.
                    abKeys.clear();
                    for (String key : abJsonObject.keySet()) {
                        abKeys.add(key);
                        abParams.put(key, abJsonObject.get(key).getAsString());
                    }
                    FileConfigUtil.logNewOnlineParams(abParams.toString());
                    return;
                }
            }
        } catch (Exception ex) {
            FileConfigUtil.logNewOnlineParams("解析AB配置出现异常"); //NON-NLS
        }
        if (abParams != null) {
            abParams.clear();
        }
        if (abKeys != null) {
            abKeys.clear();
        }
    }

    // 加密后写入SharedPreferences
    private void saveToPrefs(String key, String jsonParam) {
        // The stored text carries the pay-channel prefix, which readFromPrefs relies on to
        // recognise it and decrypt it.
        jsonParam = FileConfigUtil.encryptWithPrefix(jsonParam);
        SharedPreferencesUtil.getInstance().setStringWithTag(ONLINE_SP_TAG, key, jsonParam);
    }

    // 读取SharedPreferences并解密
    private static String readFromPrefs(String key) {
        // A missing entry reads as an empty string, which decryptLocal returns unchanged.
        return FileConfigUtil.decryptLocal(
                SharedPreferencesUtil.getInstance().getStringWithTag(ONLINE_SP_TAG, key, ""));
    }

    // 保存服务器下发的在线参数和AB配置
    public void applyNewParams(Context context, JsonObject dataJson, JsonObject abJson) {
        // This changes the caller's dataJson by adding the current version number before it is
        // saved.
        dataJson.addProperty("_cur_req_ver", VersionProvider.getInstance().getVersionNo(context));
        String onlineJson = dataJson.toString();
        // The AB JSON and the online JSON are both saved before parsing, so a later reload from
        // SharedPreferences sees the same data. A null abJson is parsed as no AB params.
        saveAbParams(abJson);
        saveToPrefs(ONLINE_PARAMS_KEY, onlineJson);
        storeParams(onlineJson, abJson == null ? "" : abJson.toString());

        FileConfigUtil.logNewOnlineParams("请求缓存不生效，保存下发的参数配置");
    }

    // 由保存的配置值加上距上次获取的开机时长推算
    public long getRemainingTime() {
        // The stored value grows by the time passed since the fetch rather than counting down.
        // Example: a stored 5000 fetched at elapsed time 1000 gives 5000 + 3000 - 1000 = 7000 at
        // elapsed time 3000.
        long version = getConfigVersion();
        // Zero means nothing is stored, so 0 is returned without reading the timestamp.
        if (version == 0) {
            return 0;
        }

        long currentTime = SystemClock.elapsedRealtime();
        long timestamp = getFetchTime();
        // 必须非0且不晚于当前开机时长才有效
        if(timestamp == 0 || timestamp > currentTime) {
            // elapsedRealtime restarts from zero at boot, so a saved timestamp later than now can
            // follow a reboot; the timing is reset in that case.
            resetCache();
            return 0;
        }
        return version + currentTime - timestamp;
    }

    public String getRemoteAddress() {
        // Reads SharedPreferences only while the field is null. An empty string is cached after
        // that first read, so later calls skip the read even though they return null.
        if (remoteAddress == null) {
            remoteAddress = SharedPreferencesUtil.getInstance()
                .getString(UserAppHelper.getApplication(), remoteAddressKey, "");
        }
        return TextUtils.isEmpty(remoteAddress) ? null : remoteAddress;
    }

    public void setRemoteAddress(JsonElement jsonElement) {
        if (jsonElement != null) {
            // getAsString throws for an object, array or JSON null element, and the exception
            // reaches the caller with nothing saved.
            String remoteAddress = jsonElement.getAsString();
            if(remoteAddress != null) {
                this.remoteAddress = remoteAddress;
                SharedPreferencesUtil.getInstance()
                    .setString(UserAppHelper.getApplication(), remoteAddressKey, remoteAddress);
            }
        }
    }

    /**
     * 获取当前的所有在线参数表
     * @return 在线参数表(含OSS配置内容)的副本
     */
    public HashMap<String, String> getParams() {
        // Loads from the encrypted SharedPreferences copies when nothing has been parsed yet.
        if(params == null) {
            String onlineJson = readFromPrefs(ONLINE_PARAMS_KEY);
            // AB配置表
            String abJson = readFromPrefs(AB_PARAMS_KEY);
            storeParams(onlineJson, abJson);
        }
        return new HashMap<>(params);
    }

    public List<String> getAbKeys() {
        return abKeys;
    }

    public Map<String, String> getAbParams() {
        return abParams;
    }
    /**
     * 获取单个在线参数值
     * @param key 参数key
     * @return 单个参数value, 不存在时为空字符串
     */
    public String getParam(String key) {
        // A missing key gives an empty string. So does a null key, because
        // ConcurrentHashMap.containsKey throws on null and the catch keeps the default.
        String result = "";
        try {
            if(params == null) {
                String onlineJson = readFromPrefs(ONLINE_PARAMS_KEY);
                // AB配置表
                String abJson = readFromPrefs(AB_PARAMS_KEY);
                storeParams(onlineJson, abJson);
            }
            if(params.containsKey(key)) {
                result = params.get(key);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public void resetCache() {
        // Zeroes both the in-memory and the saved values, so getConfigVersion then returns 0 and
        // getRemainingTime returns 0 until updateConfigVersion runs again.
        configVersion = fetchTime = 0L;
        SharedPreferencesUtil.getInstance().setLong(UserAppHelper.getApplication(), reqTimeKey, 0L);
        SharedPreferencesUtil.getInstance().setLong(UserAppHelper.getApplication(), elapsedTimeKey, 0L);
    }

    // 从缓存中读取请求Hash值
    public void loadRequestHash() {
        String hashValue =
                SharedPreferencesUtil.getInstance().getStringWithTag("onlineSp2",
                        REQUEST_HASH_KEY, "");
        // An empty saved hash leaves requestHash as it was, which is null on the first load.
        if(!TextUtils.isEmpty(hashValue)) {
            requestHash = hashValue;
            FileConfigUtil.logNewOnlineParams("getCachedRequestHash hashValue:" + hashValue);
        }
    }

    public String getRequestHash() {
        return requestHash;
    }

    // 写入新的请求Hash值
    public void setRequestHash(String value) {
        // Written under the same tag as ONLINE_SP_TAG but without encryption, which is why
        // loadRequestHash can read it back directly.
        this.requestHash = value;
        SharedPreferencesUtil.getInstance().setStringWithTag("onlineSp2", REQUEST_HASH_KEY, value);
    }

    // 获取上次成功获取配置的开机时长 SharedPreferences
    private long getFetchTime() {
        if(fetchTime == null) {
            fetchTime = SharedPreferencesUtil.getInstance()
                    .getLong(UserAppHelper.getApplication(), elapsedTimeKey, 0L);
        }
        return fetchTime;
    }

    public long getConfigVersion() {
        if(configVersion == null) {
            configVersion = SharedPreferencesUtil.getInstance()
                    .getLong(UserAppHelper.getApplication(), reqTimeKey, 0L);
        }
        return configVersion;
    }

    // 保存配置值和当前开机时长到SharedPreferences
    public void updateConfigVersion(JsonElement cacheTtl) {
        // A null value leaves the previous timing untouched. getAsLong throws for non-numeric text
        // before any field is changed.
        if (cacheTtl != null) {
            configVersion = cacheTtl.getAsLong();
            // Uses elapsedRealtime so that the age computed in getRemainingTime is unaffected by
            // changes to the wall clock.
            fetchTime = SystemClock.elapsedRealtime();
            SharedPreferencesUtil.getInstance()
                    .setLong(UserAppHelper.getApplication(), reqTimeKey, configVersion);
            SharedPreferencesUtil.getInstance()
                    .setLong(UserAppHelper.getApplication(), elapsedTimeKey, fetchTime);
        }
    }

    // 合并本地的在线参数对象 和 本地AB配置对象, 到请求缓存在线参数内容
    public void refreshFromCache(Context context, JsonObject abConfigJson) {
        String onlineJson = readFromPrefs(ONLINE_PARAMS_KEY);
        try {
            // An empty or unparsable saved copy makes the parse or the cast throw. Nothing is then
            // saved, and the AB params and in-memory params stay as they were.
            JsonObject jsonObject = (JsonObject)new JsonParser().parse(onlineJson);
            jsonObject.addProperty("_cur_req_ver", VersionProvider.getInstance().getVersionNo(context));
            String json = jsonObject.toString();
            // 保存AB配置
            saveAbParams(abConfigJson);
            // sp 对象添加一个 版本号字段
            saveToPrefs(ONLINE_PARAMS_KEY, json);
            storeParams(json, abConfigJson == null ? "" : abConfigJson.toString());
            FileConfigUtil.logNewOnlineParams("请求缓存生效中，缓存参数配置 = " + json);
        } catch (Exception e) {
            FileConfigUtil.logNewOnlineParams("请求缓存生效中，本地配置合并版本号失败, exception:" + e.getMessage());
        }
    }

    // 写入在线参数任务完成标记
    public void markParamsReceived() {
        // One-way flag: nothing in this class sets it back to false.
        paramsReceived = true;
        FileConfigUtil.logNewOnlineParams("通知在线参数已经拿到, 结果:" + paramsReceived);
    }

    // 写入SharedPreferences
    public void saveAbParams(JsonObject abConfigJson) {
        // A null object still overwrites any previously saved AB JSON, with an encrypted empty
        // string.
        if (abConfigJson != null) {
            FileConfigUtil.logNewOnlineParams( "" + abConfigJson);
            saveToPrefs(AB_PARAMS_KEY, abConfigJson.toString());
        } else {
            saveToPrefs(AB_PARAMS_KEY, "");
        }
    }

    // 删除AB缓存
    public void removeAbParam(String abKey, boolean save) {
        // Removes the experiment's value, its key and its retry count from memory. With save, the
        // remaining map, other retry counts included, is written back as the AB JSON so the
        // removal survives a reload.
        abParams.remove(abKey);
        abKeys.remove(abKey);
        // 本地对应ab实验的重试次数移除
        abParams.remove(abKey + AB_RETRY_COUNT);
        if(save) {
            Gson gson = new Gson();
            JsonObject object = gson.toJsonTree(abParams).getAsJsonObject();
            saveToPrefs(AB_PARAMS_KEY, object.toString());
        }
    }

    /**
     * Kept in memory only; within this class, only removeAbParam with save writes retry counts
     * out.
     */
    public void setRetryCount(String abKey, String count) {
        String key = abKey + AB_RETRY_COUNT;
        abParams.put(key, count);
    }

    /**
     * A missing entry counts as 0, while non-numeric text makes parseInt throw
     * NumberFormatException.
     */
    public int getRetryCount(String abKey) {
        String countStr = abParams.get(abKey + AB_RETRY_COUNT);
        if (countStr != null) {
            return Integer.parseInt(countStr);
        }
        return 0;
    }

    // 在线参数是否已经拿到
    public boolean isParamsReceived() {
        return paramsReceived;
    }
}
