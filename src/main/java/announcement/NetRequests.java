/*
 * Sends Volley requests whose body is a JSON-serialized object and hands the decrypted, parsed
 * reply to a ResultCallback. post chains buildRequest, encodeParams and buildParams to make the
 * form params. It wraps them in an AnnouncementRequest with response and error listeners and adds
 * it to the queue from VolleySingleton. responseListener decrypts the reply with AesCipher and
 * parses it with Gson into the caller's type, treating codes "200", "0" and "0000" as success.
 * Transport errors go through errorListener as a network error.
 */
package announcement;

import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.StringRequest;
import com.common.common.HostConstants;
import com.common.pay.ErrorCode;
import com.common.pay.NetResultBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import app.payment.config.UserAppHelper;
import app.util4.AesCipher;
import app.util4.CryptoUtil;
import app.util4.DevLogger;
import codec.StringDecoder;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class NetRequests {
    private static final String decodedPrefix = StringDecoder.decode(new byte[]{}, new byte[]{});
    private static String tag = "NetUtil";

    private static <T extends NetResultBean> Response.ErrorListener errorListener(final ResultCallback<T> callback, final String url) {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (callback != null) {
                    // Any Volley failure maps to the fixed NET_ERR code and message. The URL and
                    // the error are logged only after the callback runs.
                    callback.onFailed(ErrorCode.NET_ERR.code, ErrorCode.NET_ERR.msg);
                }
                if (error != null) {
                    log("" + url);
                    log("" + error.toString());
                }
            }
        };
    }

    private static void logDebug(String log) {
        DevLogger.debug("COM-AnnouncementProvider", tag + "-" + log);
    }

    private static void addToQueue(AnnouncementRequest request) {
        getRequestQueue2().add(request);
    }

    /**
     * The result always holds ENCODE_DATA, which is the CryptoUtil encoding of the text. One more
     * entry is added only when languageTag and versionName are both non-empty, keyed by
     * versionName with languageTag as the value.
     */
    private static HashMap<String, String> buildParams(String text, String languageTag, String versionName) {
        HashMap<String, String> params = new HashMap();
        if (!TextUtils.isEmpty(languageTag) && !TextUtils.isEmpty(versionName)) {
            params.put(versionName, languageTag);
        }
        params.put("ENCODE_DATA", CryptoUtil.encode(text));
        logDebug("" + params.toString());
        return params;
    }

    public static void log(String log) {
        logDebug(log);
    }

    private static <T extends NetResultBean> AnnouncementRequest buildRequest(Object requestObj, String announcementPath, String path, int method, Type type, String languageTag, String versionName, ResultCallback<T> callback) {
        // The host part and the path are joined with no separator, so the path itself must start
        // with a slash, as in "/AnnouncementServ/...".
        String url = concatKey(announcementPath, path);
        // buildRequest always passes false for requestEncrypt, so the encoded text is the plain
        // JSON.
        return new AnnouncementRequest(method, url, encodeParams(false, requestObj, languageTag, versionName), responseListener(type, callback, url), errorListener(callback, url));
    }

    private static RequestQueue getRequestQueue2() {
        return VolleySingleton.getInstance(UserAppHelper.getApplication()).getRequestQueue();
    }

    public static <T extends NetResultBean> void post(Object request, String announcementPath, String path, Type classType, String languageTag, String versionName, ResultCallback<T> callback) {
        // Method 1 is Volley's POST code. post returns once the request is queued, and the
        // callback fires later from the listeners.
        addToQueue(buildRequest(request, announcementPath, path, 1, classType, languageTag, versionName, callback));
    }

    private static HashMap<String, String> encodeParams(boolean requestEncrypt, Object requestObj, String languageTag, String versionName) {
        // Gson serializes the request object's fields to JSON. With requestEncrypt false, that
        // JSON goes unchanged to buildParams.
        String text = new Gson().toJson(requestObj);
        logDebug("getParams---str:" + text);
        if (requestEncrypt) {
            if (text.contains("&")) {
                throw new IllegalArgumentException("\u8bf7\u6c42\u6d4b\u8bd5\u4e0d\u80fd\u5305\u542b&\u5b57\u7b26");
            }
            // Flatten the JSON object into a key=value&key=value form
            StringBuffer stringBuffer = new StringBuffer();
            Type mapType = new TypeToken<Map<String, String>>() {
            }.getType();
            Map<String, String> map = (Map) new Gson().fromJson(text, mapType);
            for (String str : map.keySet()) {
                stringBuffer.append(str);
                stringBuffer.append("=");
                stringBuffer.append(map.get(str));
                stringBuffer.append("&");
            }
            text = stringBuffer.toString();
            if (!text.isEmpty() && text.endsWith("&")) {
                text = text.substring(0, text.length() - 1);
            }
        }
        logDebug("" + text);
        return buildParams(text, languageTag, versionName);
    }

    private static String concatKey(String announcementPath, String path) {
        return announcementPath + path;
    }

    private static <T extends NetResultBean> Response.Listener<String> responseListener(final Type type, final ResultCallback<T> callback, final String url) {
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                log(" \u51fa\u53c2response:" + response);
                // An empty decrypted string, whatever the cause, ends in SERVER_ERR below.
                final String de = AesCipher.decrypt(response, StringDecoder.decode(new byte[]{}, new byte[]{}), "0000000000000000");
                log("" + url);
                log("" + de);
                // With no callback, the reply is still decrypted and logged but never parsed.
                if (callback != null) {
                    if (!TextUtils.isEmpty(de)) {
                        T info = new Gson().fromJson(de, type);
                        // Success needs a parsed object whose code is "200", "0" or "0000". For
                        // example, code "0000" calls onSuccess with the object, and code "500"
                        // calls onFailed with the server's own code and msg. A null parse result
                        // falls back to SERVER_ERR.
                        if (info == null || !("200".equals(info.getCode()) || "0".equals(info.getCode()) || "0000".equals(info.getCode()))) {
                            if (info != null) {
                                callback.onFailed(info.getCode(), info.getMsg());
                            } else {
                                callback.onFailed(ErrorCode.SERVER_ERR.code, ErrorCode.SERVER_ERR.msg);
                            }
                        } else {
                            callback.onSuccess(info);
                        }
                    } else {
                        callback.onFailed(ErrorCode.SERVER_ERR.code, ErrorCode.SERVER_ERR.msg);
                    }
                }
            }
        };
    }

    /**
     * Carries the prebuilt form params, which Volley reads through getParams when it builds the
     * POST body.
     */
    public static class AnnouncementRequest extends StringRequest {
        private HashMap<String, String> params;

        public AnnouncementRequest(int method, String url, HashMap<String, String> params, Response.Listener<String> listener, Response.ErrorListener errorListener) {
            super(method, url, listener, errorListener);
            this.params = params;
            // Each attempt waits up to 10 seconds, with zero retries and a backoff multiplier of
            // 1, so a single timeout goes straight to the error listener.
            setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1.0f));
        }

        @Override
        public String getBizName() {
            return HostConstants.ANNOUNCEMENT.getBizName();
        }

        @Override
        public Map<String, String> getParams() throws AuthFailureError {
            return this.params != null ? this.params : super.getParams();
        }

        @Override
        public boolean useFrameworkEncryption() {
            return true;
        }
    }
}
