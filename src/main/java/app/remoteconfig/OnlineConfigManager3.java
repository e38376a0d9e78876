/*
 * Fetches remote configuration through a Volley queue and reports stored event payloads back to
 * the same server. start() wraps fetchOnlineConfig in a TaskScheduler whose task sends an encoded,
 * signed POST, waits on it synchronously, decrypts the reply and hands it to ConfigResponseParser;
 * the callbacks pass the outcome to the sync state object and the config store. checkAndReport and
 * reportPending take payloads from the store, mark them with a retry counter and send them through
 * reportCallback, whose response either clears the event or goes to scheduleRetry for a delayed
 * resend. The static accessors let inner classes reach private fields.
 */
package app.remoteconfig;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.RequestQueueConfig;
import com.android.volley.Response;
import com.android.volley.ThreadPriorityEnum;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.common.common.HostConstants;
import com.google.gson.Gson;

import app.debuglog.OnlineLogger;
import app.util4.CryptoUtil;
import codec.StringDecoder;

import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class OnlineConfigManager3 {

    private final Context context;
    private final OnlineConfigManager2 syncState;
    /**
     * Created lazily by start() and reused on every later call.
     */
    private TaskScheduler syncTask;
    private RequestParamsBuilder paramProvider;
    private final OnlineConfigStore configStore;
    private final RequestQueue requestQueue;
    /**
     * Turns decrypted config text into ConfigFlags; it receives this manager, the store and the
     * sync state at construction.
     */
    private final ConfigResponseParser configFetcher;

    private static final String reportPath = StringDecoder.decode(
            new byte[]{},
            new byte[]{}
    );
    private static final String configPath = StringDecoder.decode(
            new byte[]{},
            new byte[]{}
    );

    public OnlineConfigManager3(Context context, OnlineConfigStore configStore, OnlineConfigManager2 syncState) {
        this.context = context;
        this.configStore = configStore;
        this.syncState = syncState;
        paramProvider = new RequestParamsBuilder();
        configFetcher = new ConfigResponseParser(this, configStore, syncState);
        RequestQueueConfig config = new RequestQueueConfig();
        // The queue is configured with one worker thread, and config, CDN and report requests all
        // go through it.
        config.setThreadPoolSize(1);
        requestQueue = Volley.newRequestQueue(context, config);
        requestQueue.setThreadPriority(ThreadPriorityEnum.SLIGHT_HIGH);
    }

    /**
     * Static accessors like this one let the anonymous listeners and callbacks below reach private
     * fields through the manager.
     */
    public static OnlineConfigManager2 getSyncState(OnlineConfigManager3 manager) {
        return manager.syncState;
    }

    /**
     * Runs as the TaskScheduler task; a timeout or request error from fetchConfigSync propagates
     * out as the task's exception.
     */
    private ConfigFlags fetchOnlineConfig() throws Exception {
        String response = fetchConfigSync(requestQueue);
        return configFetcher.parseResponse(context, response);
    }

    private void reportCallback(final String eventName, final String data) {
        // A null payload sends nothing and schedules no retry.
        if (data == null) return;

        String targetUrl = buildFullUrl(reportPath);
        String encodedData = CryptoUtil.encode(data);

        // If signing throws, hashValue stays null and String.format writes the text null into the
        // sign parameter.
        String hashValue = null;
        try {
            hashValue = CryptoUtil.sign(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String queryParams = String.format(Locale.ENGLISH, "?ENCODE_DATA=%s&sign=%s", encodedData, hashValue);
        targetUrl = targetUrl + queryParams;
        FileConfigUtil.logNewOnlineParams("【callback】上报事件名称 = " + eventName + "" + data + "" + targetUrl);
        Request<String> reportRequest = new StringRequest(Request.Method.POST, targetUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                String decryptResult = FileConfigUtil.decrypt(response);
                FileConfigUtil.logNewOnlineParams("【callback】json解密成功：" + decryptResult);
                try {
                    // A null decryption result ends handling with neither removal nor retry; a
                    // reply lacking a code field makes getString throw, which is only printed.
                    if (decryptResult != null) {
                        JSONObject json = new JSONObject(decryptResult);
                        String code = json.getString("code");
                        // Only the code 0000 counts as success and removes the cached event with
                        // true; any other code goes to the delayed retry path.
                        if ("0000".equals(code)) {
                            getConfigStore(OnlineConfigManager3.this).removeAbParam(eventName, true);
                            FileConfigUtil.logNewOnlineParams("【callback】" + eventName + " 上报成功，移除缓存。");
                        } else {
                            retryReport(OnlineConfigManager3.this, eventName, data);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Network or server errors take the same retry path as a non-success code.
                retryReport(OnlineConfigManager3.this, eventName, data);
            }
        }) {
            @Override
            public String getBizName() {
                return HostConstants.REMOTECFG.getBizName();
            }

            @Override
            public boolean useFrameworkEncryption() {
                return true;
            }
        };
        reportRequest.setTag("OnlineConfigNewCallbackThread");
        requestQueue.add(reportRequest);
    }


    private String fetchConfigSync(RequestQueue requestQueue) throws Exception {
        // The future serves as both success and error listener, so get returns the body or throws
        // carrying the Volley error.
        RequestFuture<String> future = RequestFuture.newFuture();
        Map<String, Object> params = paramProvider.buildParams(context, configStore.getRequestHash());
        String paramJson = new Gson().toJson(params);
        FileConfigUtil.logNewOnlineParams(paramJson + "");
        String encodedParams = CryptoUtil.encode(paramJson);
        String signValue = CryptoUtil.sign(paramJson);
        // The query carries the encoded parameter JSON, its signature and the fixed scVer value
        // 1.1.
        String versionQuery = String.format(Locale.ENGLISH, "?ENCODE_DATA=%s&sign=%s&scVer=%s", encodedParams, signValue, "1.1");
        String endpoint = buildFullUrl(configPath + versionQuery);
        Request<String> configRequest = new StringRequest(Request.Method.POST, endpoint, future, future) {
            @Override
            public String getBizName() {
                return HostConstants.REMOTECFG.getBizName();
            }

            @Override
            public boolean useFrameworkEncryption() {
                return true;
            }
        };
        // Recorded before enqueueing, so the sync state holds the request UUID before any response
        // can arrive.
        syncState.setRelationId(configRequest.getRequestUUID());
        configRequest.setTag("OnlineConfigNewThread");
        // Disables Volley's response cache so each fetch reaches the network.
        configRequest.setShouldCache(false);
        // 5000 ms timeout, zero retries, backoff 0: a single attempt, which fits inside the 10000
        // ms wait below.
        configRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 0, 0.0F));
        requestQueue.add(configRequest);
        // Blocks the calling thread up to 10 s; on expiry get throws TimeoutException, which
        // propagates out.
        String response = future.get(10000, TimeUnit.MILLISECONDS);
        String decryptedContent = FileConfigUtil.decrypt(response);
        FileConfigUtil.logNewOnlineParams("" + decryptedContent);
        return decryptedContent;
    }

    public static TaskScheduler getSyncTask(OnlineConfigManager3 manager) {
        return manager.syncTask;
    }

    private void scheduleRetry(String eventName, String data) {
        FileConfigUtil.logNewOnlineParams("【callback】" + eventName + " 10s 后重试上报。");
        int retryCount = configStore.getRetryCount(eventName);
        // With a stored count of 0, 1 or 2 the count is raised and a resend posted; from 3 on the
        // event is removed with false. Starting from 0, the first send plus three resends can fail
        // before the event is dropped.
        if (retryCount < 3) {
            configStore.setRetryCount(eventName, String.valueOf(retryCount + 1));
            // The resend runs on the main looper after 10000 ms and only re-enqueues through
            // reportCallback, which builds a fresh URL and signature.
            new Handler(Looper.getMainLooper()).postDelayed(() -> resendCallback(eventName, data), 10000);
        } else {
            configStore.removeAbParam(eventName, false);
        }
    }

    private void resendCallback(String eventName, String data) {
        reportCallback(eventName, data);
    }

    private String buildFullUrl(String path) {
        // Report and config paths are appended to this fixed base, while fetchCdnContent uses the
        // caller's URL as given.
        String fullUrl = "https://remotecfg.appvendor.example:8608" + path;
        FileConfigUtil.logNewOnlineParams("getFullUrl  curBaseUrl:" + fullUrl);
        return fullUrl;
    }

    public static void retryReport(OnlineConfigManager3 manager, String eventName, String data) {
        manager.scheduleRetry(eventName, data);
    }

    public static OnlineConfigStore getConfigStore(OnlineConfigManager3 manager) {
        return manager.configStore;
    }

    public void checkAndReport(String eventName) {
        Map<String, String> eventParams = configStore.getAbParams();
        // Events with no stored payload are ignored.
        if (eventParams == null || !eventParams.containsKey(eventName)) {
            return;
        }
        FileConfigUtil.logNewOnlineParams("【callback】匹配到事件名称 = " + eventName);
        // A present retry counter means a report for this event is already in progress
        String retryKey = eventName + "_RETRY_COUNT";
        if (eventParams.containsKey(retryKey)) {
            FileConfigUtil.logNewOnlineParams("匹配到事件名称 = " + eventName + " 当前重试次数 = " + eventParams.get(retryKey));
            return;
        }
        FileConfigUtil.logNewOnlineParams("【callback】上报事件名称 = " + eventName);
        // The counter is put into the map with value 0 before sending; event x gets the key
        // x_RETRY_COUNT.
        eventParams.put(retryKey, "0");
        reportCallback(eventName, eventParams.get(eventName));
    }

    public void start() {
        OnlineLogger.logInfo(OnlineLogger.firstKey);
        // Scheduler and callbacks are built only on the first call; later calls reuse them and
        // just call start again.
        if (syncTask == null) {
            syncTask = new TaskScheduler(() -> fetchOnlineConfig());
            syncTask.setCallback(new TaskScheduler.TaskCallback() {
                @Override
                public void onStart() {
                    FileConfigUtil.logNewOnlineParams("在线参数请求任务开始执行~");
                    getSyncState(OnlineConfigManager3.this).reportStart();
                }

                @Override
                public void onGiveUp() {
                    FileConfigUtil.logNewOnlineParams("同步失败，重复" + getSyncTask(OnlineConfigManager3.this).getRetryCount() + "");
                    // Load state 0 marks failure; onResult uses 1 for a fresh result and 2 when
                    // ConfigFlags reports it came from cache.
                    getSyncState(OnlineConfigManager3.this).notifyLoadState(0);
                    getSyncState(OnlineConfigManager3.this).reportLoadFailure();
                }

                @Override
                public void onResult(ConfigFlags result) {
                    int retryCount = getSyncTask(OnlineConfigManager3.this).getRetryCount();
                    FileConfigUtil.logNewOnlineParams("" + retryCount + "");
                    getSyncState(OnlineConfigManager3.this).reportLoadSuccess(retryCount);
                    getSyncState(OnlineConfigManager3.this).notifyLoadState(result.fromCache ? 2 : 1);
                    OnlineLogger.logDebug(OnlineLogger.firstKey);
                    // The store is marked only after the sync state has been told of success.
                    getConfigStore(OnlineConfigManager3.this).markParamsReceived();
                }

                @Override
                public void onRetry(int retryCount) {
                    FileConfigUtil.logNewOnlineParams("同步失败，重试runCount:" + retryCount + "" + System.currentTimeMillis());
                }
            });
        }
        syncTask.start();
    }


    /**
     * Plain GET with no framework encryption and no decryption; the body is returned as received,
     * with one 5 s attempt and a wait of up to 10 s.
     */
    public String fetchCdnContent(String url) throws Exception {
        RequestFuture<String> responseFuture = RequestFuture.newFuture();
        Request<String> cdnRequest = new StringRequest(Request.Method.GET, url, responseFuture, responseFuture) {
            @Override
            public String getBizName() {
                return HostConstants.CDN.getBizName();
            }

            @Override
            public boolean useFrameworkEncryption() {
                return false;
            }
        };

        cdnRequest.setTag("OnlineConfigNewThread");
        cdnRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 0, 0.0F));
        requestQueue.add(cdnRequest);
        return responseFuture.get(10000, TimeUnit.MILLISECONDS);
    }

    public void reportPending() {
        // Each stored key goes through checkAndReport, which skips keys with no payload or a
        // counter already set.
        List<String> abKeys = configStore.getAbKeys();
        if (abKeys != null) {
            for (String abKey : abKeys) {
                checkAndReport(abKey);
            }
        }
    }
}
