/*
 * Builds Volley string requests for the pay backend, encodes their parameters through UserAppEnv's
 * native call, and routes the decrypted JSON reply to a NetCallback2. postEncrypted and getAsync
 * serialize a map straight to JSON. postAsync and postForm go through buildParams, which may first
 * flatten the JSON into key=value pairs. Each request gets the common headers, the shared timeout
 * with no Volley-level retry, and listeners that map the reply code to onSuccess or onFailed.
 */
package pay.net;

import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.StringRequest;
import com.common.common.AppType;
import com.common.common.CommonEventSender;
import com.common.common.HostConstants;
import com.common.common.UserAppEnv;
import com.common.pay.ErrorCode;
import com.common.pay.NetResultBean;
import com.common.pay.PayManagerCom;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import app.payment.config.PayConstantReader;
import app.payment.config.UserAppHelper;
import app.util4.AesCipher;
import app.util4.AppIdentity;
import app.util4.DevLogger;
import app.util4.StringUtils;
import codec.StringDecoder;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class NetRequestHelper {
    public static String logTag = "PayModule-Net";

    private static final String cipherKey = StringDecoder.decode(new byte[]{},
                new byte[]{});

    /**
     * Read once at class initialization. The online config value is used when it parses as an int;
     * otherwise the local constant is used, which itself defaults to 30000 ms.
     */
    private static final int requestTimeout = StringUtils.parseInt(
            CommonEventSender.getOnlineConfigParams("request_server_timeout_duration"),
            PayConstantReader.getInt("requestServerTimeoutDuration", 30 * 1000));

    private static void logDebug(String msg) {
        Logger2.log(logTag, msg);
    }

    /**
     * Sends the map as JSON, encoded into a single ENCODE_DATA form field; no version field is
     * added.
     */
    public static <T extends NetResultBean> void postEncrypted(Map<String, Object> params, String baseUrl, String action, Type type, NetCallback2<T> netResultCallback) {
        enqueue(buildJsonRequest(params, baseUrl, action,
                Request.Method.POST, type, netResultCallback));
    }

    /**
     * GET variant: the encoded JSON travels in the URL query string rather than in a form body.
     */
    public static <T extends NetResultBean> void getAsync(Map<String, String> params, String baseUrl,
                                String action, Type type, NetCallback2<T> netResultCallback){
        addToQueue(buildRequest(params, baseUrl, action, Request.Method.GET,
                type, netResultCallback));
    }

    /**
     * Uses the fixed version "2.1" under the key "pver", so the parameters are flattened to form
     * text before encoding.
     */
    public static <T extends NetResultBean> void postAsync(Object req, String baseUrl, String action,
                                 Type type, NetCallback2<T> netResultCallback) {
        enqueue(createPostRequest(req, baseUrl, action, Request.Method.POST,
                type, netResultCallback));
    }

    /**
     * The caller picks the version and its field name; version "3.0" skips flattening and encodes
     * the raw JSON. DelayedRetrier sends every attempt through this method.
     */
    public static <T extends NetResultBean> void postForm(Object params, String baseUrl, String action,
                                Type type, String version, String pKey, NetCallback2<T> netResultCallback) {
        enqueue(createFormRequest(params, baseUrl, action, Request.Method.POST,
                type, version, pKey, netResultCallback));
    }

    /**
     * POST request that carries a prepared parameter map as its form body, together with the pay
     * business name, framework encryption and common headers.
     */
    public static class EncryptedStringRequest extends StringRequest {
        private HashMap<String, String> params;

        public EncryptedStringRequest(int method, String url, HashMap<String,String> params,
                                      Response.Listener<String> listener,
                                      Response.ErrorListener errorListener) {
            super(method, url, listener, errorListener);
            this.params = params;
            // Zero retries and a backoff of 1.0 mean Volley sends once and waits up to
            // getTimeout() ms; any repeating is left to DelayedRetrier.
            setRetryPolicy(new DefaultRetryPolicy(getTimeout(), 0, 1.0f));
        }

        @Override
        public boolean useFrameworkEncryption() {
            return true;
        }

        @Override
        public String getBizName() {
            return HostConstants.PAY.getBizName();
        }

        @Override
        public Map<String, String> getHeaders() throws AuthFailureError {
            Map<String, String> headers = super.getHeaders();
            // Volley's default header map is the immutable empty map, so an empty result is
            // swapped for a mutable HashMap before addCommonHeaders writes into it; otherwise put
            // would throw.
            if (Collections.emptyMap().equals(headers) && headers.isEmpty()) {
                headers = new HashMap<>(8);
            }
            addCommonHeaders(headers);
            return headers;
        }

        @Override
        public Map<String, String> getParams() throws AuthFailureError {
            // Returns the prepared map as it is; with no map, Volley's default is used.
            if(params != null){
                return params;
            }
            return super.getParams();
        }
    }

    private static <T extends NetResultBean> StringRequest buildRequest(final Map<String, String> params,
                                                                        String baseUrl,
                                                                        final String action,
                                                                        final int method,
                                                                        final Type type, final NetCallback2<T> callback) {
        final String url = baseUrl + action;
        final String json = new Gson().toJson(params);
        // The JSON passes through native call "3" and then StringUtils.encode. The encoded text is
        // appended to the URL given to the request and to both listeners, which use it only for
        // logging.
        final String skID = StringUtils.encode(UserAppEnv.getAppEnv().jniCall("3", json));

        StringRequest request = new StringRequest(method, url+"?ENCODE_DATA="+skID,
                createSuccessListener(type, callback, url+"?ENCODE_DATA="+skID), createErrorListener(callback, url+"?ENCODE_DATA="+skID)) {
                    @Override
                    public boolean useFrameworkEncryption() {
                        return true;
                    }

            @Override
            public String getBizName() {
                return HostConstants.PAY.getBizName();
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = super.getHeaders();
                if (Collections.emptyMap().equals(headers) && headers.isEmpty()) {
                    headers = new HashMap<>();
                }
                addCommonHeaders(headers);
                return headers;
            }
        };

        // No Volley retries, the same as EncryptedStringRequest.
        request.setRetryPolicy(new DefaultRetryPolicy(getTimeout(), 0, 1.0f));
        DevLogger.debug(logTag,"params = "+json+",requestUrl = "+url+"?ENCODE_DATA="+skID);
        return request;
    }

    private static <T extends NetResultBean> EncryptedStringRequest createPostRequest(Object req, String baseUrl,
                                                                             String action, final int method, final Type type,
                                                                             final NetCallback2<T> netCallback) {
        return new EncryptedStringRequest(method, concatUrl(baseUrl, action), buildParams(req),
                createSuccessListener(type, netCallback, concatUrl(baseUrl, action)),
                createErrorListener(netCallback, concatUrl(baseUrl, action)));
    }

    private static <T extends NetResultBean> EncryptedStringRequest buildJsonRequest(Map<String,Object> params, String baseUrl, String action, int postType, Type
                                                               type, NetCallback2<T> callback){
        // Unlike buildParams, this serializes the map to JSON and encodes it without flattening,
        // and adds no version field.
        String json = new Gson().toJson(params);
        String skID = StringUtils.encode(UserAppEnv.getAppEnv().jniCall("3", json));
        DevLogger.debug(logTag,"params = "+json);
        HashMap<String, String> tp = new HashMap<>();
        tp.put("ENCODE_DATA",skID);
        return new EncryptedStringRequest(postType, concatUrl(baseUrl, action),
                tp, createSuccessListener(type, callback, concatUrl(baseUrl, action)),
                createErrorListener(callback, concatUrl(baseUrl, action)));
    }

    private static HashMap<String, String> buildParams(Object params) {
        return buildParams(true, params, "2.1", "pver");
    }

    /**
     * Produces the form body for postAsync and postForm. Example with pver "2.1": an object
     * serializing to {"a":"1","b":"x"} becomes "a=1&b=x" before encoding. With "3.0", or with
     * encode false, the JSON itself is encoded.
     */
    private static HashMap<String, String> buildParams(boolean encode, Object params, String pver, String pKey) {
        String str = new Gson().toJson(params);
        logDebug("getParams---str:" + str);
        if (encode && !TextUtils.equals(pver, "3.0")) {
            // Checked on the whole JSON before parsing, because an & in any key or value would
            // make the flattened form ambiguous; such input throws IllegalArgumentException
            // instead.
            if (str.contains("&")) {
                throw new IllegalArgumentException("请求测试不能包含&字符");
            }
            StringBuffer buffer = new StringBuffer();
            Type type = new TypeToken<Map<String, String>>() {}.getType();
            // The JSON is read back as a string-to-string map, and the pairs follow that map's
            // iteration order.
            Map<String, String> object = new Gson().fromJson(str, type);
            for (Object o : object.keySet()) {
                buffer.append(o).append("=").append(object.get(o)).append("&");
            }

            String form = buffer.toString();
            // Drops the trailing separator; an object with no fields yields an empty string.
            if (!form.isEmpty() && form.endsWith("&")) {
                form = form.substring(0, form.length() - 1);
            }
            str = form;
        }
        logDebug("" + str);
        return buildEncodedParams(str, pver, pKey);
    }

    private static HashMap<String, String> buildEncodedParams(String str, String pver, String pKey) {
        HashMap<String, String> param = new HashMap<>();
        // The version goes in under the caller's field name, and ENCODE_DATA then holds the
        // natively processed and encoded text.
        param.put(pKey, pver);
        String cipher = "3";
        param.put("ENCODE_DATA", StringUtils.encode(UserAppEnv.getAppEnv().jniCall(cipher, str)));
        logDebug("" + param.toString());
        return param;
    }

    private static <T extends NetResultBean> EncryptedStringRequest createFormRequest(Object req, String baseUrl, String action, final int method, final Type type, final String pver,
            String pKey, final NetCallback2<T> netCallback) {
        return new EncryptedStringRequest(method, concatUrl(baseUrl, action), buildParams(true, req, pver, pKey),
                createSuccessListener(type, netCallback, concatUrl(baseUrl, action)),
                createErrorListener(netCallback, concatUrl(baseUrl, action)));
    }

    private static String concatUrl(String baseUrl, String action) {
        return baseUrl + action;
    }

    private static RequestQueue getRequestQueue3() {
        // All requests share one queue, obtained from the application context.
        return VolleySingleton.getInstance(UserAppHelper.getApplication()).getRequestQueue();
    }

    private static void enqueue(EncryptedStringRequest request) {
        getRequestQueue3().add(request);
    }

    private static void addToQueue(StringRequest request){
        getRequestQueue3().add(request);
    }

    /**
     * Reply handling: the body is AES-decrypted and parsed into type. Code "0" or "0000" means
     * success, and any other code is passed on with its message. An empty body or a null parse
     * result becomes SERVER_ERR. With a null callback, the reply is only logged.
     */
    private static <T extends NetResultBean> Response.Listener<String> createSuccessListener(Type type, NetCallback2<T> netResultCallback, String url) {
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                logMessage(" 出参response:" + response);
                String json = AesCipher.decrypt(response,
                        StringDecoder.decode(new byte[]{},
                                new byte[]{}),
                        "0000000000000000");
                logMessage("" + url);
                logMessage("" + json);
                if (netResultCallback != null) {
                    if (!TextUtils.isEmpty(json)) {
                        NetResultBean result = new Gson().fromJson(json, type);
                        if (result != null && ("0".equals(result.getCode()) || "0000".equals(result.getCode()))) {
                            // Unchecked cast: the object has the runtime class named by type,
                            // which the caller must keep consistent with T.
                            netResultCallback.onSuccess((T) result);
                        }else if(result != null){
                            netResultCallback.onFailed(result.getCode(),result.getMsg());
                        } else {
                             netResultCallback.onFailed(ErrorCode.SERVER_ERR.code, ErrorCode.SERVER_ERR.msg);
                        }
                    } else {
                        netResultCallback.onFailed(ErrorCode.SERVER_ERR.code, ErrorCode.SERVER_ERR.msg);
                    }
                }
            }
        };
    }

    /**
     * Any Volley error, timeouts included, becomes NET_ERR; the original message is only logged.
     */
    private static <T extends NetResultBean> Response.ErrorListener createErrorListener(NetCallback2<T> netResultCallback, String url) {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if(netResultCallback != null) {
                    netResultCallback.onFailed(ErrorCode.NET_ERR.code, ErrorCode.NET_ERR.msg);
                }
                if (error != null) {
                    logMessage("" + url);
                    logMessage("" + error.getMessage());
                }
            }
        };
    }

    public static void logMessage(String message) {
        logDebug(message);
    }

    public static int getTimeout() {
        return requestTimeout;
    }

    /**
     * Writes the channel, x-deviceId (filled from getNetworkType(false)) and x-pkg headers into
     * the given map; a null map is ignored.
     */
    public static void addCommonHeaders(Map<String, String> headers) {
        if(headers != null){
            headers.put("",
                    AppType.SDK.equals(UserAppHelper.getAppTypeName())
                            ? AppIdentity.getSecondaryValue(UserAppHelper.getApplication())
                            : UserAppHelper.getPayChannel());
            headers.put("x-deviceId", UserAppHelper.getNetworkType(false));
            headers.put("x-pkg", UserAppHelper.getApplication().getPackageName());
            headers.put("", PayManagerCom.getInstance().getPayChannel(""));
            DevLogger.debug(logTag,
                    ""+headers.get("")+
                            " x-deviceId: "+headers.get("x-deviceId") +
                            " x-pkg:" +headers.get("x-pkg") +
                            ""+headers.get(""));
        }
    }
}
