// Stand-in for the maker's Volley fork (outside code): the base of every request. It carries the method,
// URL, headers, form params or body, timeout policy and the fork's extras (business name for request
// statistics, framework-encryption flag, a per-request UUID); RequestQueue performs it over HttpURLConnection.
package com.android.volley;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.Map;
import java.util.UUID;

public abstract class Request<T> {
    /** HTTP methods as the callers pass them. */
    public interface Method {
        int GET = 0;
        int POST = 1;
    }

    final int method;
    final String url;
    private final Response.ErrorListener errorListener;
    private final String requestUUID = UUID.randomUUID().toString();
    DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy();
    private Object tag;

    public Request(int method, String url, Response.ErrorListener errorListener) {
        this.method = method;
        this.url = url;
        this.errorListener = errorListener;
    }

    /** Business id of the request, handed to the RequestIntercepter for request statistics. */
    public String getBizName() {
        return "";
    }

    /**
     * Whether the fork's gateway encryption should wrap this request. The gateway protocol is not part of
     * this replacement: requests are sent as the caller built them.
     */
    public boolean useFrameworkEncryption() {
        return false;
    }

    /** Id of this request, passed to the statistics hooks as its relation id. */
    public String getRequestUUID() {
        return requestUUID;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    /** This replacement keeps no response cache, so there is nothing to switch off. */
    public void setShouldCache(boolean shouldCache) {
    }

    public void setRetryPolicy(DefaultRetryPolicy retryPolicy) {
        this.retryPolicy = retryPolicy;
    }

    public Map<String, String> getHeaders() throws AuthFailureError {
        return Collections.emptyMap();
    }

    /** Form params sent as the body of a POST; null for none. */
    public Map<String, String> getParams() throws AuthFailureError {
        return null;
    }

    /** Body sent with a POST: the form-encoded params by default. */
    protected byte[] getBody() throws AuthFailureError {
        Map<String, String> params = getParams();
        if (params == null || params.isEmpty()) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
            }
            return sb.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    protected String getBodyContentType() {
        return "application/x-www-form-urlencoded; charset=UTF-8";
    }

    /** Turns the raw answer into the result (runs on a worker thread). */
    protected abstract Response<T> parseNetworkResponse(NetworkResponse response);

    /** Hands the result to the caller (runs on the main thread). */
    protected abstract void deliverResponse(T response);

    /** Hands an error to the caller's error listener (runs on the main thread). */
    public void deliverError(VolleyError error) {
        if (errorListener != null) {
            errorListener.onErrorResponse(error);
        }
    }

    @Override
    public String toString() {
        return (method == Method.POST ? "POST " : "GET ") + url + " tag=" + tag + " biz=" + getBizName();
    }
}
