/*
 * Sends one Volley string request. Its form body is the params map turned into JSON and passed
 * through a native encoding call. The response text is decrypted with AES, parsed by Gson into the
 * caller's type, and reported to a callback. A code of "0" or "0000" counts as success; any other
 * parsed result goes to onFailed with its own code and message, and a null parse gives "-100".
 * Network errors, empty responses and exceptions are only logged and reach no callback.
 */
package app.net;

import app.payment.config.UserAppHelper;

import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.common.common.HostConstants;
import com.common.common.UserAppEnv;
import pay.net.NetCallback2;
import com.google.gson.Gson;

import app.util4.AesCipher;
import app.util4.DevLogger;
import app.util4.StringUtils;
import codec.StringDecoder;
import com.common.pay.NetResultBean;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class RequestHelper {
    private static String TAG = "NetHelper";
    private static final String encryptionKey = StringDecoder.decode(new byte[]{}, new byte[]{});

    /**
     * type must be the full runtime Type of T, for example one taken from a Gson TypeToken,
     * because Gson builds the result object from it.
     */
    public static <T extends NetResultBean> void sendRequest(final Map<String, Object> params, final String url, int reqMethod, final Type type, final NetCallback2<T> callback) {
        final String logMsg = "" + url + "" + params;
        logInternal(logMsg);
        VolleySingleton.getInstance(UserAppHelper.getApplication()).getRequestQueue().add(new StringRequest(reqMethod, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        log(" 出参response:" + response);
                        // A null or empty body is dropped silently, so neither onSuccess nor
                        // onFailed is called.
                        if (!TextUtils.isEmpty(response)) {
                            try {
                                String base64DecryptResponse = AesCipher.decrypt(response, StringDecoder.decode(new byte[]{}, new byte[]{}), "0000000000000000");
                                String message = "" + base64DecryptResponse;
                                log(message);

                                Gson gson = new Gson();
                                // If the decrypted text is empty or the JSON literal null,
                                // fromJson returns null, which leads to the "-100" branch.
                                // Malformed JSON throws and is caught below instead.
                                T ret = gson.fromJson(base64DecryptResponse, type);
                                // For example, a code of "0000" calls onSuccess, while a code of
                                // "1001" calls onFailed("1001", msg) with the response's own
                                // message.
                                if (ret != null && (TextUtils.equals("0", ret.getCode()) || TextUtils.equals("0000", ret.getCode()))) {
                                    callback.onSuccess(ret);
                                } else if (ret != null) {
                                    callback.onFailed(ret.getCode(), ret.getMsg());
                                } else {
                                    callback.onFailed("-100", "request net fail!");
                                }
                            } catch (Exception e) {
                                // This catch also takes any exception thrown from inside onSuccess
                                // or onFailed, so a failing callback is only printed.
                                e.printStackTrace();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError cloudArchivesNetError) {
                // Volley errors such as timeouts or HTTP failures are logged here, and the
                // caller's callback is never told.
                log("upload cloud archive fail...>" + cloudArchivesNetError.getMessage());
            }
        }) {
            @Override
            public String getBizName() {
                return HostConstants.PAY.getBizName();
            }

            @Override
            public Map<String, String> getParams() throws AuthFailureError {
                // The whole params map is serialized into one JSON string and passed to jniCall
                // with the selector "3". The normalized result is sent as the single form field
                // ENCODE_DATA.
                Map<String, String> map = new HashMap<>();
                Gson gson = new Gson();
                String jsonStr = gson.toJson(params);
                String encodeInfo = UserAppEnv.getAppEnv().jniCall("3", jsonStr);
                map.put("ENCODE_DATA", StringUtils.normalize(encodeInfo));
                return map;
            }

            @Override
            public Response<String> parseNetworkResponse(NetworkResponse response) {
                String parsed = null;
                try {
                    // The body bytes are always decoded as UTF-8, whatever charset the response
                    // headers declare. If decoding threw, parsed stays null and a null body is
                    // delivered.
                    parsed = new String(response.data, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
            }

            @Override
            public boolean useFrameworkEncryption() {
                return true;
            }
        });
    }

    private static void logInternal(final String message) {
        DevLogger.debug(TAG, message);
    }

    /**
     * Public entry point that logs under the NetHelper tag, the same way as logInternal.
     */
    public static void log(final String message) {
        logInternal(message);
    }
}
