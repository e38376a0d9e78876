/*
 * Fetches the attribution config from a remote service, retrying on a timer until a valid answer
 * arrives or a request limit is reached, then stores it and notifies listeners. checkCacheAndStart
 * decides whether a fetch is needed, either because nothing is cached or because the app version
 * changed. After a 15 second delay it starts a single-thread scheduler that runs request at a
 * fixed interval. Each response is decrypted off the main thread; success goes to deliverConfig
 * and stops the timer, while failure goes to scheduleRetry. The counters and timer fields are
 * shared between the scheduler thread, the Volley callbacks and the worker tasks.
 */
package app.ellevel;

import app.remoteconfig.ConfigStore;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;
import com.common.common.HostConstants;
import com.common.common.utils.DevicesUtils;
import com.common.common.utils.SharedPreferencesUtil;
import com.common.route.UserGameHelperRoute;

import codec.StringDecoder;
import app.payment.config.PayConstantReader;
import app.payment.config.UserAppHelper;
import app.threadpool.NamedTask;
import app.threadpool.TaskExecutor;
import app.util4.AesCipher;
import app.util4.CryptoUtil;
import app.util4.DevLogger;
import app.util4.OpenTimeStore;
import app.util4.StringUtils;
import app.util4.VersionProvider;

import java.util.ArrayList;
import java.util.Vector;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * 帰属データ取得ロジック
 * <p>
 * UattConfigAgent class
 */
public class UattConfigAgent {
    private static final String paramKey = StringDecoder.decode(new byte[]{}, new byte[]{});
    private static final String reservedValue = StringDecoder.decode(new byte[]{}, new byte[]{});
    /**
     * Listeners waiting for the next successful delivery; the list is emptied after each delivery.
     */
    private final Vector<ConfigCallback> callbacks = new Vector<>(2);
    /**
     * Set by checkCacheAndStart. When true, deliverConfig skips the route callback, because a
     * config already existed before this fetch.
     */
    private boolean hasCachedConfig;
    /**
     * Local switch from setSupportUatt; either this or the remote GAME_UATT_ENABLE flag allows
     * fetching.
     */
    private boolean supportUatt;
    private ScheduledExecutorService scheduler;
    // 请求间隔
    private int intervalSeconds = 10;
    // 最大请求次数
    private int maxRequestCount = 15;
    // 当前请求次数
    private int requestCount = 1;
    // 总请求次数
    private int totalCount = 0;

    private RequestTask scheduledTask;
    /**
     * Becomes true once a valid config has been delivered, so any responses still in flight stop
     * the timer instead of being parsed again.
     */
    private volatile boolean configLoaded = false;
    private final boolean uattEnabled = PayConstantReader.getBoolean("GAME_UATT_ENABLE", false);
    /**
     * These initializers run once, when InstanceHolder first creates the instance, so the version
     * values are fixed at the first getInstance call.
     */
    private final String currentVersion = VersionProvider.getInstance().getVersionName(UserAppHelper.getApplication());
    private final String savedVersion = SharedPreferencesUtil.getInstance().getString("uatt_req_version", "");
    /**
     * Compares the version stored by the last successful delivery with the running version; an
     * empty stored value also counts as a change.
     */
    private final boolean versionChanged = !savedVersion.equals(currentVersion);

    private UattConfigAgent() {

    }

    /**
     * Shutting the scheduler down ends the periodic RequestTask. Clearing both fields lets
     * startTimer build a fresh task and scheduler later.
     */
    private void stopTimer() {
        DevLogger.debug("UattConfigAgent", "");

        // 确保任务彻底取消
        if (this.scheduler != null) {
            this.scheduler.shutdown();
            this.scheduler = null;
        }
        this.scheduledTask = null;
    }

    /**
     * With isDelayed false the first request fires at once; with true it waits one interval. In
     * both cases later runs follow intervalSeconds between runs, for example 0 s, then every 10 s
     * by default.
     */
    private void startTimer(boolean isDelayed) {
        int delay = isDelayed ? intervalSeconds : 0;
        // 创建新任务
        this.scheduledTask = new RequestTask();
        // 提交任务并保存执行器以便关闭
        this.scheduler = TaskExecutor.newSingleThreadScheduler("");
        this.scheduler.scheduleWithFixedDelay(this.scheduledTask, delay, intervalSeconds, TimeUnit.SECONDS);
    }

    public static UattConfigAgent getInstance() {
        return InstanceHolder.get();
    }

    /**
     * Volley errors, including the ParseError from parseNetworkResponse, count as one failed
     * attempt.
     */
    private void onRequestError(VolleyError error) {
        DevLogger.debug("UattConfigAgent", "" + error);
        scheduleRetry();
    }

    /**
     * 更新请求间隔，有变化才更新
     *
     * @return 更新后是否有修改
     */
    private boolean updateInterval() {
        // Re-reads both limits from the remote config, with 10 and 15 as fallbacks.
        // maxRequestCount is always overwritten, but only a change in the interval is reported,
        // because only that needs a timer restart.
        int newInterval = StringUtils.parseInt(ConfigStore.getString("uatt_interval"), 10);
        maxRequestCount = StringUtils.parseInt(ConfigStore.getString("uatt_count"), 15);

        DevLogger.debug("UattConfigAgent", newInterval + ", 请求最大次数：" + maxRequestCount);
        if (newInterval != this.intervalSeconds) {
            this.intervalSeconds = newInterval;
            return true;
        }
        return false;
    }

    /**
     * Persists the config together with the version it was fetched for. It also removes the
     * attempt counter stored under the previously saved version.
     */
    private void deliverConfig(JSONObject config) {
        String jsStr = config.toString();
        SharedPreferencesUtil.getInstance().setString("UATT_CONFIG", jsStr);
        SharedPreferencesUtil.getInstance().setString("uatt_req_version", currentVersion);
        SharedPreferencesUtil.getInstance().removeSharePrefParam("uatt_total_count" + savedVersion);

        if (!hasCachedConfig) {
            UserGameHelperRoute.getInstance().uattCallback(jsStr);
        }

        // 在回调列表的副本上遍历，之后清空列表
        ArrayList<ConfigCallback> callbacksCopy = new ArrayList<>(callbacks);
        DevLogger.debug("UattConfigAgent", "");
        for (ConfigCallback callback : callbacksCopy) {
            callback.result(jsStr);
        }
        callbacks.clear();
    }

    private void onConfigResponse(String response) {
        DevLogger.debug("UattConfigAgent", "配置请求成功");
        processResponse(response);
    }

    /**
     * Parsing runs on a cached executor rather than on the Volley callback thread, and the
     * configLoaded check avoids repeated work once a config is in.
     */
    private void processResponse(final String response) {
        /*
         * 可能存在：网络请求成功，但是在页面解析前
         * 另一个请求成功，并且解析成功，那么就不需要进行解析了
         */
        if (configLoaded) {
            stopTimer();
            return;
        }
        TaskExecutor.executeCached(new NamedTask("uatt_config_result") {
            @Override
            public void execute() {
                try {
                    String dataOrigin = AesCipher.decrypt(response, StringDecoder.decode(new byte[]{}, new byte[]{}), "0000000000000000");
                    DevLogger.debug("UattConfigAgent", "解析前数据： " + dataOrigin);
                    JSONObject originJs = new JSONObject(dataOrigin);
                    // Only code "0000" with a non-empty data object counts as success; every other
                    // outcome, including decryption or JSON errors, is treated as a failed
                    // attempt.
                    if ("0000".equals(originJs.optString("code"))) {
                        JSONObject config = originJs.optJSONObject("data");
                        if (config != null && config.length() > 0) {
                            configLoaded = true;
                            deliverConfig(config);
                            stopTimer();
                            return;
                        }
                    }
                    scheduleRetry();
                } catch (Exception e) {
                    DevLogger.debug("UattConfigAgent", "");
                    scheduleRetry();
                }
            }
        });
    }

    /**
     * Counts a failed attempt rather than sending a request; the running fixed-delay timer issues
     * the next one. For example, with max 15, the 15th failure raises requestCount from 15 to 16
     * and the timer stops. Otherwise the timer is rebuilt only if the interval changed.
     */
    private void scheduleRetry() {
        // 判断是否超过最大请求次数
        requestCount++;
        if (requestCount > maxRequestCount) {
            stopTimer();
            return;
        }
        // 判断请求延时是否有变化
        boolean isChange = updateInterval();
        if (!isChange) {
            return;
        }
        stopTimer();
        startTimer(true);
    }

    /**
     * Fetching proceeds if either the remote flag or the local switch is on. The stored attempt
     * total for this version is loaded so the server sees attempts across launches.
     */
    private void startUatt() {
        if (!uattEnabled && !supportUatt) {
            DevLogger.debug("UattConfigAgent", "not support uatt, stop!");
            return;
        }
        totalCount = SharedPreferencesUtil.getInstance().getInt("uatt_total_count" + currentVersion, 0);
        startTimer(false);
    }

    /**
     * The plain parameters are encrypted and signed separately, and the request body carries only
     * the ciphertext and the signature.
     */
    private String buildRequestBody(int totalCount) throws Exception {
        JSONObject params = new JSONObject();
        params.put(paramKey, UserAppHelper.getPayChannel());
        params.put("_dev_id", DevicesUtils.getDeviceId());
        params.put("_fst_open_time", OpenTimeStore.getInstance().getOpenTime(UserAppHelper.getApplication()));
        params.put("total_request_num", totalCount);
        String payload = params.toString();
        DevLogger.debug("UattConfigAgent", "request params: " + payload);

        String encodeData = CryptoUtil.encrypt(payload);
        String sign = CryptoUtil.sign(payload);
        JSONObject requestBody = new JSONObject();
        requestBody.put("encodeData", encodeData);
        requestBody.put("sign", sign);
        return requestBody.toString();
    }

    private class RequestTask implements Runnable {

        @Override
        public void run() {
            request();
        }
    }

    /**
     * Reports the total attempt count as the stored base plus the attempts made in this session.
     * For example, base 20 and requestCount 1 send 21 and store 21. totalCount itself is not
     * changed, so the next run computes from the same base.
     */
    private void request() {
        try {
            int total = totalCount + requestCount;
            DevLogger.debug("UattConfigAgent", requestCount + " ,请求总次数为：" + total);
            VolleySingleton volley = VolleySingleton.getInstance(UserAppHelper.getApplication());
            String body = buildRequestBody(total);
            // Method 1 is a Volley POST; the response and error callbacks feed processResponse and
            // scheduleRetry.
            volley.addToRequestQueue(new JsonRequest<String>(1, "https://config.example:8638/UattServ/getUatt",
                            body, this::onConfigResponse, this::onRequestError) {
                        @Override
                        public Response<String> parseNetworkResponse(NetworkResponse parseNetworkResponse) {
                            String parsed;
                            try {
                                // Decodes the body using the charset from the response headers,
                                // falling back to utf-8.
                                parsed = new String(parseNetworkResponse.data, HttpHeaderParser.parseCharset(parseNetworkResponse.headers, "utf-8"));
                            } catch (Exception e) {
                                return Response.error(new ParseError(e));
                            }
                            return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(parseNetworkResponse));
                        }

                        @Override
                        public boolean useFrameworkEncryption() {
                            return true;
                        }

                        @Override
                        public String getBizName() {
                            return HostConstants.ATTRIBUTION.getBizName();
                        }
                    }
            );
            // Stored after the request is queued, so it records attempts sent, not answers
            // received.
            SharedPreferencesUtil.getInstance().setInt("uatt_total_count" + currentVersion, total);
        } catch (Exception e) {
            DevLogger.debug("UattConfigAgent", "requestService error: " + e.getMessage());
            // Failures while building or queuing the request count as attempts too, so the limit
            // still ends the loop.
            scheduleRetry();
        }
    }

    /**
     * Holder idiom: the JVM creates INSTANCE when get is first called, so no locking is needed.
     */
    private static class InstanceHolder {
        private static final UattConfigAgent INSTANCE = new UattConfigAgent();

        public static UattConfigAgent get() {
            return INSTANCE;
        }
    }

    /**
     * Null and already-registered callbacks, compared with equals, are ignored.
     */
    public void registerCallback(ConfigCallback callback) {
        DevLogger.debug("UattConfigAgent", "registerCallback :" + callback);
        if (callback == null) {
            return;
        }
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void setSupportUatt(boolean support) {
        DevLogger.debug("UattConfigAgent", "setSupportUatt :" + support);
        this.supportUatt = support;
    }

    /**
     * A fetch is scheduled only when nothing is cached or the version changed; otherwise the
     * cached config stays in use. The 15 second main-thread delay gives setSupportUatt time to be
     * called before startUatt reads the switch.
     */
    public void checkCacheAndStart() {
        String str = SharedPreferencesUtil.getInstance().getString("UATT_CONFIG", "");
        hasCachedConfig = !TextUtils.isEmpty(str);
        if (!hasCachedConfig || versionChanged) {
            new Handler(Looper.getMainLooper()).postDelayed(this::startUatt, 15000);
        } else {
            DevLogger.debug("UattConfigAgent", "is same version ,has uatt config:" + str);
        }
    }

    /**
     * Returns the last stored config, or an empty string if nothing has been delivered yet.
     */
    public String getUattConfig() {
        String str = SharedPreferencesUtil.getInstance().getString("UATT_CONFIG", "");
        DevLogger.debug("UattConfigAgent", "getUattConfig :" + str);
        return str;
    }
}
