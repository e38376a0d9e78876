/*
 * Sends a report about this device to a test server when logging is enabled. reportTestDevice
 * decides whether to send, fills a map of identifiers and passes it to postRequest, which queues a
 * Volley POST to the test base URL plus reportPath. getParams joins the map into a query string,
 * runs it through the app environment's native call "3" and sends the result as ENCODE_DATA
 * together with pver 2.1. The reply is decrypted, parsed by Gson into the given type and passed to
 * the callback according to its return code. The callback sets a boolean preference on success,
 * and that preference is read before any later report.
 */
package app.util4;

import android.os.Build;
import android.text.TextUtils;

import app.payment.config.UserAppHelper;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.StringRequest;
import com.common.common.AppType;
import com.common.common.UserAppEnv;
import pay.net.NetCallback2;
import com.common.common.utils.DevicesUtils;
import com.common.common.utils.SharedPreferencesUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import codec.StringDecoder;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class TestDeviceReporter {
    private static final String TAG = "TestDevice";

    /**
     * Decoded once when the class loads and appended to the base URL on every request.
     */
    private static final String reportPath = StringDecoder.decode(new byte[]{}, new byte[]{});
    private static final String reportFlagKey = StringDecoder.decode(new byte[]{}, new byte[]{});
    /**
     * The request target is built again from getTestBaseUrl() and reportPath; the url argument
     * appears only in the debug line.
     */
    private static <T extends ReportModels.BaseData> void postRequest(final Map<String, Object> map,
                                                                     String url,
                                                                     final int encryptType,
                                                                     final Type type,
                                                                     final NetCallback2 callback) {
        DevLogger.debug(TAG, "" + url + "" + map);
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                getTestBaseUrl() + reportPath,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        DevLogger.debugDefault(" 出参response:" + response);
                        // An empty body returns before the callback, so neither onSuccess nor
                        // onFailed fires.
                        if (TextUtils.isEmpty(response)) {
                            return;
                        }
                        try {
                            // The response body is encrypted and has to be decrypted before parsing.
                            String decrypt = AesCipher.decrypt(response,
                                    StringDecoder.decode(new byte[]{}, new byte[]{}),
                                    "0000000000000000");
                            DevLogger.debugDefault("" + decrypt);
                            Gson gson = new Gson();
                            ReportModels.BaseData t = gson.fromJson(decrypt, type);
                            // Only "0" and "0000" count as success. Any other code goes to
                            // onFailed with the server's code and description, and a null parse
                            // result is reported as "-100".
                            if (t != null && (TextUtils.equals("0", t.getRetCode())
                                    || TextUtils.equals("0000", t.getRetCode()))) {
                                callback.onSuccess(t);
                            } else if (t != null) {
                                callback.onFailed(t.getRetCode(), t.getRetDesc());
                            } else {
                                callback.onFailed("-100", "request net fail!");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Transport errors are logged only; the callback is never invoked on this path.
                DevLogger.debugDefault("request fail...>" + volleyError.getMessage());
            }
        }) {
            @Override
            public Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map2 = new HashMap<>();
                // Parameters are joined as a query string and sent encrypted.
                StringBuilder builder = new StringBuilder();
                // HashMap order is not defined, so the pairs may come out in any order, for
                // example {pkg=a, oaid=b} gives "pkg=a&oaid=b&" or "oaid=b&pkg=a&". Values are
                // appended without escaping.
                for (String key : map.keySet()) {
                    builder.append(key);
                    builder.append("=");
                    builder.append(map.get(key));
                    builder.append("&");
                }
                String sb = builder.toString();
                // Drops the trailing separator. An empty map yields an empty string.
                if (sb.endsWith("&")) {
                    sb = sb.substring(0, sb.length() - 1);
                }
                // The joined string goes through the native call with mode "3", and its result is
                // encoded with StringUtils.encode before it is stored under ENCODE_DATA.
                String encrypt = UserAppEnv.getAppEnv().jniCall("3", sb);
                map2.put("pver", "2.1");
                map2.put("ENCODE_DATA", StringUtils.encode(encrypt));
                return map2;
            }

            @Override
            public String getBizName() {
                return "";
            }
        };
        VolleySingleton.getInstance(UserAppHelper.getApplication()).getRequestQueue().add(stringRequest);
    }

    /**
     * Returns null when decodeBaseUrl fails.
     */
    private static String getTestBaseUrl() {
        String url = decodeBaseUrl("");
        DevLogger.debug(TAG, "COMPayUtil---getTestBaseUrl:" + url);
        return url;
    }

    private static String decodeBaseUrl(String str) {
        try {
            // The stored text is reversed before Base64 decoding, so it is kept back to front. The
            // bytes are read as UTF-8.
            return new String(AesCipher.base64Decode(CommonUtil.reverseString(str)), "UTF-8");
        } catch (Exception e) {
            DevLogger.errorWithThrowable(TAG, "Base64 decode failed", e);
            return null;
        }
    }
    // Reports this device once when logging is enabled, except on API 21 and 22.
    public static void reportTestDevice() {
        boolean errorDevice = false;
        // API 21 and 22 never report, even when logging was enabled on them through the adb check
        // in DevLogger.
        if (Build.VERSION.SDK_INT == 21 || Build.VERSION.SDK_INT == 22) {
            errorDevice = true;
        }
        boolean shouldReport = DevLogger.isEnabled() && !errorDevice;
        DevLogger.debug(TAG, "COMLogger.isShowLog():" + DevLogger.isEnabled() +
                ",errorDevice:" + errorDevice + ",check:" + shouldReport);
        if (shouldReport) {
            DevLogger.debug(TAG, "test device");
            boolean flag = SharedPreferencesUtil.getInstance()
                    .getBoolean(StringDecoder.decode(new byte[]{}, new byte[]{}), false);
            // A true stored flag means an earlier report succeeded, so nothing is sent.
            if (flag) {
                DevLogger.debug(TAG, "test device already report");
                return;
            }
            Map<String, Object> map = new HashMap<String, Object>();
            // The first entry depends on app type: SDK apps send the device id, and other apps
            // send the pay channel.
            if (AppType.SDK.equals(UserAppHelper.getAppTypeName())) {
                map.put(StringDecoder.decode(new byte[]{}, new byte[]{}),
                        UserAppHelper.getDeviceId
                            (UserAppHelper.getApplication()));
            } else {
                map.put(StringDecoder.decode(new byte[]{}, new byte[]{}),
                        UserAppHelper.getPayChannel());
            }
            // Network type, channel id, package name and the DevicesUtils unique id are added
            // under fixed keys.
            String networkType = UserAppHelper.getNetworkType(false);
            map.put("deviceId", networkType);
            map.put(""
                    , UserAppHelper.getChannelId(UserAppHelper.getApplication()));
            String packageName = UserAppHelper.getApplication().getPackageName();
            map.put("pkg", packageName);
            String uniqueId = DevicesUtils.getUniqueId();
            map.put("oaid", uniqueId);
            String url = getTestBaseUrl() + reportPath;
            // The anonymous TypeToken subclass keeps the generic type, so Gson in onResponse
            // builds a BaseData.
            Type type = new TypeToken<ReportModels.BaseData>() {
            }.getType();
            postRequest(map, url, 1, type,
                    new NetCallback2<ReportModels.BaseData>() {
                @Override
                public void onSuccess(ReportModels.BaseData baseData) {
                    DevLogger.debug(TAG, "onSuccess");
                    // The flag is written only here, on a success code.
                    SharedPreferencesUtil.getInstance()
                            .setBoolean(StringDecoder.decode(new byte[]{}, new byte[]{}), true);
                }

                @Override
                public void onFailed(String retCode, String retDesc) {
                    // The flag stays unset on failure, so the next reportTestDevice call tries
                    // again.
                    DevLogger.debug(TAG, "onFailed");
                }
            });
        }
    }
}
