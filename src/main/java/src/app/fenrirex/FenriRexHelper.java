/*
 * Uploads, deletes and fetches cloud save archives identified by a data key, and reports each
 * outcome through one of two callback interfaces. Upload, delete and query each build a parameter
 * map. The request's getParams turns that map into JSON, runs it through a native call on the app
 * environment and sends the result as a single encoded field. The string reply is decrypted with
 * AesCipher, and its "code" field decides the result. A query that returns a download path starts
 * a second GET request, which fetches the archive body, URL-decodes it and hands it back. Every
 * request joins the shared Volley queue, so results arrive later through the callbacks.
 */
package app.fenrirex;

import app.payment.config.UserAppHelper;

import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.common.common.HostConstants;
import com.common.common.UserAppEnv;
import com.common.common.utils.DevicesUtils;
import com.google.gson.Gson;

import app.util4.AesCipher;
import app.util4.DevLogger;
import app.util4.StringUtils;

import codec.StringDecoder;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 存档上报和下载工具类
 */
public class FenriRexHelper {
	
	private final static String archiveKey = StringDecoder.decode(new byte[]{}, new byte[]{});

	/** 上报存档 */
	public static void uploadFenriRex(final String dataKey,  String data, final ArchiveStatusCallback callback){
		// The map is filled here and captured by getParams below, which serializes it only when
		// Volley asks for the request body.
		Map<String, String> requestParams = new HashMap<>();
		//data encode
		try {
			// The data is URL-encoded as UTF-8, and downloadFile applies the matching URLDecoder
			// step to the content it fetches. If encoding throws, the unencoded data is kept and
			// still sent.
			data = URLEncoder.encode(data, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		requestParams.put("dataKey", dataKey);
		requestParams.put("", data);
		requestParams.put("", UserAppHelper.getPayChannel());
		requestParams.put("deviceId", DevicesUtils.getDeviceId());
		// The anonymous subclass below supplies the encoded body, the UTF-8 response parsing and
		// the business name for this POST.
		Request request = new StringRequest(Request.Method.POST,"https://api.savehost.example:8637/FenriRexServ/device/reportData", new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				// A null or empty body skips decryption and falls through to the failure callback
				// at the end of this method.
				if (!TextUtils.isEmpty(response)) {
					try {
						//解密
						response = AesCipher.decrypt(response, StringDecoder.decode(new byte[]{}, new byte[]{}), "0000000000000000");
						logFenriRex("upload cloud archive result：" + response);
						JSONObject jsonObject = new JSONObject(response);
						// Only a decrypted JSON object whose code is exactly "0000" counts as
						// success (state 1). A missing or different code gives state 0.
						if(jsonObject.has("code") && TextUtils.equals("0000", jsonObject.optString("code"))){//请求接口成功
							callback.onResult(1, "upload cloud archive success", dataKey);
						}else{
							callback.onResult(0, "upload cloud archive fail", dataKey);
						}
						// Returning here means the fall-through failure call below runs only when
						// the body was empty or when decryption or JSON parsing threw.
						return;
					}catch (Exception e){
						e.printStackTrace();
					}
				}
				callback.onResult(0, "upload cloud archive fail", dataKey);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				logFenriRex("upload cloud archive fail...>"+error.getMessage());
				// Volley errors report state 0 with the same message as a rejected upload, so the
				// callback cannot tell a network error from a server refusal.
				callback.onResult(0, "upload cloud archive fail", dataKey);
			}
		}){
			@Override
			public String getBizName() {
				return HostConstants.FENRIREX.getBizName();
			}
			@Override
			public Map<String, String> getParams() throws AuthFailureError {
				HashMap<String, String> paramsMap = new HashMap();
				// The body is built on demand: the collected map becomes JSON, passes through the
				// native call with selector "3", is turned into a string by StringUtils.encode and
				// is sent as the single ENCODE_DATA field.
				String params = new Gson().toJson(requestParams);
				paramsMap.put("", "1.1");
				Object ency = UserAppEnv.getAppEnv().jniCall("3", params );
				String str = StringUtils.encode(ency);
				paramsMap.put("ENCODE_DATA", str);
				logFenriRex("upload cloud archive params = ："+params);
				return paramsMap;
			}

			@Override
			public Response<String> parseNetworkResponse(NetworkResponse response) {
                String parsed = null;
                try {
                    // The bytes are decoded as UTF-8 whatever the response headers say. If parsed
                    // stays null, onResponse sees an empty body and reports failure.
                    parsed = new String(response.data, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
			    return Response.success(parsed,HttpHeaderParser.parseCacheHeaders(response));
			}

			@Override
			public boolean useFrameworkEncryption() {
				return true;
			}
		};
		// The request is enqueued on the application-wide queue and this method returns at once.
		// The callback runs later, when Volley delivers the result.
		VolleySingleton.getInstance(UserAppHelper.getApplication()).getRequestQueue().add(request);
	}

	/** 删除存档 */
	public static void deleteFenriRex(final String dataKey, final ArchiveStatusCallback callback) {
		Map<String, String> requestParams = new HashMap<>();
		// With an empty dataKey the dataKeys field is left out of the request entirely instead of
		// being sent blank.
		if (!TextUtils.isEmpty(dataKey)) {
			requestParams.put("dataKeys", dataKey);
		}
		requestParams.put("", UserAppHelper.getPayChannel());
		requestParams.put("deviceId", DevicesUtils.getDeviceId());
		Request request = new StringRequest(Request.Method.POST, "https://api.savehost.example:8637/FenriRexServ/device/delData", new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				if (!TextUtils.isEmpty(response)) {
					try {
						//解密
						response = AesCipher.decrypt(response, StringDecoder.decode(new byte[]{}, new byte[]{}), "0000000000000000");
						logFenriRex("delete cloud archive result：" + response);
						JSONObject jsonObject = new JSONObject(response);
						// The success rule is the same as for upload: only code "0000" gives state
						// 1.
						if (jsonObject.has("code") && TextUtils.equals("0000", jsonObject.optString("code"))) {//请求接口成功
							callback.onResult(1, "delete cloud archive success", dataKey);
						} else {
							callback.onResult(0, "delete cloud archive fail", dataKey);
						}
						return;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// This is reached when the body was empty or when decryption or parsing threw.
				callback.onResult(0, "delete cloud archive fail", dataKey);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				logFenriRex("delete cloud archive fail...>" + error.getMessage());
				callback.onResult(0, "delete cloud archive fail", dataKey);
			}
		}) {
			@Override
			public String getBizName() {
				return HostConstants.FENRIREX.getBizName();
			}

			@Override
			public Map<String, String> getParams() throws AuthFailureError {
				HashMap<String, String> paramsMap = new HashMap();
				String params = new Gson().toJson(requestParams);
				paramsMap.put("", "1.1");
				// The body is encoded the same way as in uploadFenriRex.getParams.
				Object ency = UserAppEnv.getAppEnv().jniCall("3", params);
				String str = StringUtils.encode(ency);
				paramsMap.put("ENCODE_DATA", str);
				logFenriRex("delete cloud archive params = ："+params);
				return paramsMap;
			}

			@Override
			public Response<String> parseNetworkResponse(NetworkResponse response) {
                String parsed = null;
                try {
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
		};
		VolleySingleton.getInstance(UserAppHelper.getApplication()).getRequestQueue().add(request);
	}

	/** 下载存档 */
    public static void downloadArchive(String dataKey, String url, ArchiveResultCallback callback){
    	// This only delegates. queryFenriRex calls it with the downloadUrl the server returned.
    	downloadFile(dataKey, url, callback);
	}

	/**
	 * Fetches the archive by GET, appending url to a fixed base address, and reports the decoded
	 * text as content. It has no success Listener, so deliverResponse below does the reporting.
	 */
	private static void downloadFile(final String dataKey, String url, final ArchiveResultCallback callback) {
		Request request = new Request<byte[]>(Request.Method.GET, "https://static.savehost.example/" + url, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// statusCode stays 0 when the error carries no network response, as with a timeout
				// or a connection failure. It feeds only the log line.
				int statusCode = 0;
				if (error != null && error.networkResponse != null) {
					statusCode = error.networkResponse.statusCode;
				}
				callback.onResult(0, "get cloud archive fail, reason：download file fail", dataKey, "");
				logFenriRex("download file fail ：status code ："+statusCode);
			}
        }){
			@Override
			public String getBizName() {
				return HostConstants.CDN_ARCHIVE.getBizName();
			}
			@Override
			public Response<byte[]> parseNetworkResponse(NetworkResponse response) {
				// The raw bytes are passed through unchanged, and text decoding happens in
				// deliverResponse.
				return Response.success(response.data, HttpHeaderParser.parseCacheHeaders(response));
			}

			@Override
			public void deliverResponse(byte[] bytes) {
				// This override replaces a Listener: it turns the bytes into UTF-8 text,
				// URL-decodes them and reports state 1.
				String content = null;
				try {
					content = new String(bytes, "utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					callback.onResult(0, "get cloud archive fail, reason：download file fail", dataKey, "");
					return;
				}
				// A failed decode, for example a "%" not followed by two hex digits, is only
				// logged. The undecoded text is still reported as a success.
				try {
					//data decode
					content = URLDecoder.decode(content, "UTF-8");
				} catch (Exception e) {
					e.printStackTrace();
				}
				logFenriRex("download file content："+content);
				callback.onResult(1, "get cloud archive success", dataKey, content);
			}
		};
		VolleySingleton.getInstance(UserAppHelper.getApplication()).getRequestQueue().add(request);
	}


	/**
	 * This is the public logging entry point used by the request callbacks. Every message goes to
	 * DevLogger under one tag.
	 */
	public static void logFenriRex(String msg){
		logMessage(msg);
	}

	private static void logMessage(String msg){
		DevLogger.debug("FenriRexHelper", msg);
	}

	/**
	 * Asks the server for the archive stored under dataKey. On success it either reports empty
	 * content or chains into downloadArchive, so the callback fires once, after one or two
	 * requests.
	 */
	public static void queryFenriRex(final String dataKey, final ArchiveResultCallback callback){
		Map<String, String> requestParams = new HashMap<>();
		requestParams.put("dataKey", dataKey);
		requestParams.put("", UserAppHelper.getPayChannel());
		requestParams.put("deviceId", DevicesUtils.getDeviceId());
		Request request = new StringRequest(Request.Method.POST, "https://api.savehost.example:8637/FenriRexServ/device/getData", new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				if (!TextUtils.isEmpty(response)) {
					try {
						//解密
						response = AesCipher.decrypt(response, StringDecoder.decode(new byte[]{}, new byte[]{}), "0000000000000000");
						logFenriRex("get cloud archive：" + response);
						JSONObject jsonObject = new JSONObject(response);
						// The outcomes are: code "0000" with a downloadUrl leads to a download;
						// "0000" without a URL, or "-10", gives state 1 with empty content; any
						// other code, or no code at all, gives state 0.
						if (jsonObject.has("code")) {//请求接口成功
							if (TextUtils.equals("0000", jsonObject.optString("code"))) {
								// If "data" is absent, optJSONObject gives null and the next line
								// throws. The catch below turns that into a state 0 "unknow"
								// failure.
								JSONObject dataObject = jsonObject.optJSONObject("data");
								String downloadUrl = dataObject.optString("downloadUrl");
								// An empty URL means nothing is stored. Otherwise the callback is
								// passed on to downloadArchive, which calls it when the file
								// request finishes.
								if (TextUtils.isEmpty(downloadUrl)) {
									callback.onResult(1, "get cloud archive success,data empty", dataKey, "");
								} else {
									//下载存档
									downloadArchive(dataKey, downloadUrl, callback);
								}
							} else if (TextUtils.equals("-10", jsonObject.optString("code"))) {//没得存档
								callback.onResult(1, "get cloud archive success,data empty", dataKey, "");
							} else {
								callback.onResult(0, "get cloud archive fail, reason：unknow", dataKey, "");
							}
						} else {
							callback.onResult(0, "get cloud archive fail, reason：unknow", dataKey, "");
						}
					} catch (Exception e) {
						e.printStackTrace();
						callback.onResult(0, "get cloud archive fail, reason：unknow", dataKey, "");
					}
				} else {//请求接口失败
					// A null or empty body, including a null from parseNetworkResponse, counts as
					// a server interface failure.
					callback.onResult(0, "get cloud archive fail, reason：server interface fail", dataKey, "");
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				callback.onResult(0, "get cloud archive fail, reason：server interface fail", dataKey, "");
				logFenriRex("get cloud archive fail ："+error.getMessage());
			}
		}){
			@Override
			public String getBizName() {
				return HostConstants.FENRIREX.getBizName();
			}
			@Override
			public Map<String, String> getParams() throws AuthFailureError {
				HashMap<String, String> paramsMap = new HashMap();
				String params = new Gson().toJson(requestParams);
				// The body is encoded the same way as for upload and delete.
				paramsMap.put("", "1.1");
				Object ency = UserAppEnv.getAppEnv().jniCall("3", params );
				String str = StringUtils.encode(ency);
				paramsMap.put("ENCODE_DATA", str);
				logFenriRex("get cloud archive params = ："+params);
				return paramsMap;
			}

			@Override
			public Response<String> parseNetworkResponse(NetworkResponse response) {
				String parsed = null;
				try {
					parsed = new String(response.data, "utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				return Response.success(parsed,HttpHeaderParser.parseCacheHeaders(response));
			}

			@Override
			public boolean useFrameworkEncryption() {
				return true;
			}
		};
		VolleySingleton.getInstance(UserAppHelper.getApplication()).getRequestQueue().add(request);
	}

	/**
	 * In every call made here, state is 1 for success and 0 for failure, message is fixed English
	 * text and dataKey echoes the requested key.
	 */
	public interface ArchiveStatusCallback {
		void onResult(int state, String message, String dataKey);
	}

	/**
	 * content holds the URL-decoded archive text on a download success, and an empty string in
	 * every other outcome.
	 */
	public interface ArchiveResultCallback {
		void onResult(int state, String message, String dataKey, String content);
	}
}
