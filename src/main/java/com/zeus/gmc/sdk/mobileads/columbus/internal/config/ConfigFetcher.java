/*
 * Fetches the SDK's remote configuration over HTTP at most once per configured interval and
 * spreads the result into ConfigCache and AdsenseCache. fetchIfExpired sets the requesting flag,
 * checks the interval on a background executor and, if the cached config has expired, calls
 * requestConfig. requestConfig posts the form from buildRequestBody and enqueues responseCallback.
 * The callback unpacks gzip bodies, hands HTTP 200 bodies to parseResponse and clears requesting
 * in every outcome, so a later fetchIfExpired can run again. parseResponse stores each config
 * section and passes the adsense section to AdsenseCache.saveAdsense.
 */
package com.zeus.gmc.sdk.mobileads.columbus.internal.config;

import android.os.Build;
import android.text.TextUtils;

import com.zeus.gmc.sdk.mobileads.columbus.analytics.AnalyticsUtilHelper;
import com.zeus.gmc.sdk.mobileads.columbus.common.GlobalHolder;
import com.zeus.gmc.sdk.mobileads.columbus.common.SdkConfig;
import com.zeus.gmc.sdk.mobileads.columbus.internal.utils.ExecutorHolder;
import com.zeus.gmc.sdk.mobileads.columbus.internal.utils.ParamUtils;
import com.zeus.gmc.sdk.mobileads.columbus.internal.utils.StreamUtils;
import com.zeus.gmc.sdk.mobileads.columbus.internal.utils.TimeUtils;
import com.zeus.gmc.sdk.mobileads.columbus.internal.utils.GuUtils;
import com.zeus.gmc.sdk.mobileads.columbus.internal.task.NamedTask;
import com.zeus.gmc.sdk.mobileads.columbus.remote.ConfigCache;
import com.zeus.gmc.sdk.mobileads.columbus.remote.module.Servers;
import com.zeus.gmc.sdk.mobileads.columbus.remote.module.network.OkHttpClientHolder;
import com.zeus.gmc.sdk.mobileads.columbus.util.AndroidUtils;
import com.zeus.gmc.sdk.mobileads.columbus.util.MLog;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.zip.GZIPInputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConfigFetcher {
    private static final String TAG = "ConfigServer";
    private static volatile ConfigFetcher instance;
    private static final int MAX_CONFIG_INTERVAL_MINUTES = 1440; // one day in minutes
    /**
     * Written on the OkHttp callback thread; only the same onResponse call reads it back.
     */
    private int lastHttpCode;
    private ConfigCache configCache;
    /**
     * Stays true from fetchIfExpired until the interval check finds the config still fresh, or
     * until onFailure or onResponse's finally block ends the request.
     */
    private AtomicBoolean requesting = new AtomicBoolean(false);
    private Callback responseCallback = new Callback() {
        @Override
        public void onFailure(Call call, IOException e) {
            requesting.set(false);
            MLog.d(TAG, "ColumbusConfig: network exception :" + e.getMessage());
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            String responseMessage;
            try {
                if (response != null) {
                    lastHttpCode = response.code();
                    InputStream responseStream = response.body().byteStream();
                    // The custom AD-Content-Encoding header is checked, not the standard
                    // Content-Encoding header. It is lowercased, and any value containing "gzip"
                    // makes the body stream pass through GZIPInputStream.
                    String contentEncoding = response.header("AD-Content-Encoding");
                    if (!TextUtils.isEmpty(contentEncoding)) {
                        contentEncoding = contentEncoding.toLowerCase(Locale.getDefault());
                        if ((!TextUtils.isEmpty(contentEncoding)) && (contentEncoding.indexOf("gzip") >= 0)) {
                            responseStream = new GZIPInputStream(response.body().byteStream());
                        }
                    }
                    byte[] result = StreamUtils.readBytes(responseStream);

                    if (result != null) {
                        responseMessage = new String(result);
                    } else {
                        responseMessage = "";
                    }
                    if (lastHttpCode == 200) {
                        parseResponse(responseMessage);
                    } else {
                        MLog.d(TAG, "ColumbusConfig: config request is failed, httpCode : " + lastHttpCode + " , responseMessage : " + responseMessage);
                    }
                } else {
                    MLog.d(TAG, "ColumbusConfig: config request is failed, responseMessage : response is null");
                }
            } finally {
                requesting.set(false);
            }
        }
    };

    public ConfigFetcher() {
        // Keeps the ConfigCache singleton, which both the interval check and parseResponse use.
        configCache = ConfigCache.getInstance();
    }

    public static ConfigFetcher getInstance() {
        if (instance == null) {
            synchronized (ConfigFetcher.class) {
                if (instance == null) {
                    instance = new ConfigFetcher();
                }
            }
        }
        return instance;
    }

    private void requestConfig() {
        // The AD-Accept-Encoding header asks for the gzip body that onResponse unpacks. enqueue
        // sends the call asynchronously, so the result arrives later on OkHttp's thread in
        // responseCallback.
        OkHttpClient client = OkHttpClientHolder.getOkHttpClient();
        Request.Builder builder = new Request.Builder();
        builder.addHeader("AD-Accept-Encoding", "gzip");
        builder.url(Servers.getSdkConfigServer());
        builder.post(buildRequestBody());
        Request request = builder.build();

        client.newCall(request).enqueue(responseCallback);
    }

    /**
     * Requests the config when the cached one has expired.
     */
    public void fetchIfExpired() {
        // Returns without queuing anything when a fetch is already in flight.
        if (requesting.get()) {
            return;
        }
        requesting.set(true);

        ExecutorHolder.executor.execute(new NamedTask(TAG, "create none webview banner") {
            @Override
            protected void runTask() throws Exception {
                int configIntervalTime = configCache.getConfigInterval();
                MLog.i(TAG, "ConfigInterval = " + configIntervalTime);
                // A stored interval of 0, which a missing "interval" field also yields, is treated
                // as unlimited and then capped below at one day. The first test is true only for
                // exactly Integer.MAX_VALUE. Negative values pass both checks unchanged.
                if (Integer.MAX_VALUE <= configIntervalTime || configIntervalTime == 0) {
                    configIntervalTime = Integer.MAX_VALUE;
                }
                // cap the interval at one day
                if (configIntervalTime > MAX_CONFIG_INTERVAL_MINUTES) {
                    configIntervalTime = MAX_CONFIG_INTERVAL_MINUTES;
                }
                // Minutes to milliseconds, e.g. the cap of 1440 gives 86 400 000 and 30 gives 1
                // 800 000, both well inside the int range.
                int intervalTimeMs = configIntervalTime * 60 * 1000;
                long lastUpdateTime = configCache.getLastClockTime();
                // A last clock time of 0 forces a request. The fresh-config branch must clear the
                // flag itself, because no callback will run.
                if (lastUpdateTime == 0 || !TimeUtils.isWithinInterval(lastUpdateTime, intervalTimeMs)) {
                    requestConfig();
                } else {
                    requesting.set(false);
                    MLog.i(TAG, "Config no expired!");
                }
            }
        });
    }

    /**
     * Expects an int "code"; if it is missing, getInt throws and the catch only logs. A non-zero
     * code returns before the clock time is saved, so the next fetchIfExpired asks again. Code 0
     * saves the time first, so even a reply without "data" delays the next request by a full
     * interval.
     */
    private void parseResponse(String response) {
        MLog.d(TAG, "ColumbusConfig response : " + response);
        try {
            if (TextUtils.isEmpty(response)) {
                MLog.e(TAG, "ColumbusConfig: response is empty!");
                return;
            }
            JSONObject responseObject = new JSONObject(response);
            int code = responseObject.getInt("code");
            if (code != 0) {
                String message = responseObject.getString("message");
                MLog.i(TAG, "ColumbusConfig: code : " + code + " message : " + message);
                return;
            }
            configCache.saveLastClockTime();
            String md5 = responseObject.optString("md5");
            if (!TextUtils.isEmpty(md5)) {
                configCache.saveMd5(md5);
            }
            JSONObject configObject = responseObject.optJSONObject("data");
            if (configObject == null) {
                MLog.d(TAG, "ColumbusConfig: configObject is null");
                return;
            }
            // The script is stored on its own and removed before the rest of the object is saved,
            // so the stored config does not contain it.
            String omJs = configObject.optString("om_js");
            if (!TextUtils.isEmpty(omJs)) {
                configCache.saveOMJS(omJs);
                configObject.remove("om_js");
            }
            configCache.save(configObject.toString());
            // optInt yields 0 for missing fields, so a missing interval turns into the one-day cap
            // in fetchIfExpired, and a missing pubsub_interval passes 0 to both the analytics
            // helper and the cache.
            configCache.saveConfigInterval(configObject.optInt("interval"));
            int pubSubInterval = configObject.optInt("pubsub_interval");
            AnalyticsUtilHelper.setUploadInterval(GlobalHolder.getApplicationContext(), pubSubInterval);
            configCache.savePubSubInterval(pubSubInterval);
            // AdsenseConfig
            JSONObject adsenseObject = configObject.optJSONObject("adsense");
            // This is called even when "adsense" is absent; saveAdsense then receives null and
            // keeps its previous lists.
            AdsenseCache.getInstance().saveAdsense(adsenseObject);

            JSONObject cache = configObject.optJSONObject("cache");
            MLog.d(TAG, "cache = " + cache);
            // A missing "cache" section also skips positionConfig, interstitialStyle and
            // sku_unique, which are read only after this point.
            if (cache == null) {
                return;
            }
            boolean allowLocalAd = cache.optBoolean("allowLocalAd");
            configCache.saveAllowLocalAd(allowLocalAd);
            int cacheTime = cache.optInt("expTime");
            configCache.saveExpTime(cacheTime);
            String cacheInfo = cache.optString("tagIdCacheInfo");
            configCache.saveTagIdCacheInfo(cacheInfo);

            // local ad source
            int servering = cache.optInt("localAdSrc");
            configCache.saveAllowLocalAdSource(servering);

            JSONArray positionConfigObject = configObject.optJSONArray("positionConfig");
            if (positionConfigObject != null) {
                configCache.savePositionConfig(positionConfigObject.toString());
            }
            // ad style config
            JSONArray adStyleConfig = configObject.optJSONArray("interstitialStyle");
            if (adStyleConfig != null) {
                configCache.saveLocalConfig(adStyleConfig.toString());
            }

            // sku number
            int skuNum = configObject.optInt("sku_unique");
            configCache.saveSkuMaxNum(skuNum);
        } catch (Exception e) {
            MLog.d(TAG, "ColumbusConfig: parseResponse exception : ", e);
        }
    }

    /**
     * Builds a form of short-named fields, each value passed through ParamUtils.encode. The "gu"
     * field is added only when AdIdProvider reports that ad tracking is not limited. "asv" is the
     * dotted SDK version with its dots removed. "md5" sends the value parseResponse last saved.
     */
    private RequestBody buildRequestBody() {
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("d", ParamUtils.encode(Build.DEVICE)); // device
        builder.add("r", ParamUtils.encode(AndroidUtils.getRegion(GlobalHolder.getApplicationContext()))); // region
        builder.add("l", ParamUtils.encode(AndroidUtils.getLocale())); // locale
        builder.add("apv", ParamUtils.encode(String.valueOf(AndroidUtils.getAppVersion(GlobalHolder.getApplicationContext())))); //app version
        builder.add("mv", ParamUtils.encode(AndroidUtils.getIncremenatalVersion())); // incremental version
        builder.add("mvt", ParamUtils.encode(AndroidUtils.getSystemBuild())); // system build
        builder.add("gaid", ParamUtils.encode(com.zeus.gmc.sdk.mobileads.columbus.internal.adid.AdIdProvider.getInstance().getGaid())); //google ad id
        if (!com.zeus.gmc.sdk.mobileads.columbus.internal.adid.AdIdProvider.getInstance().isLimited()) {
            builder.add("gu", ParamUtils.encode(GuUtils.getGu()));
        }
        builder.add("asv", ParamUtils.encode("3.4.0.1".replace(".", ""))); //sdk version
        builder.add("mt", ParamUtils.encode(SdkConfig.APP_KEY)); // app key
        builder.add("om", ParamUtils.encode(ConfigCache.getInstance().getOMVersion())); //open measurement sdk version
        // data md5
        builder.add("md5", ParamUtils.encode(ConfigCache.getInstance().getMd5())); // config data md5

        FormBody body = builder.build();

        StringBuilder builder2 = new StringBuilder();
        for (int i = 0; i < body.size(); i++) {
            builder2.append(body.encodedName(i));
            builder2.append("=");
            builder2.append(body.encodedValue(i));
            builder2.append("&");
        }
        builder2.delete(builder2.length() - 1, builder2.length());
        return body;
    }
}
