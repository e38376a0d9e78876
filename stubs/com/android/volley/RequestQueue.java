// Stand-in for the maker's Volley fork (outside code): a working request queue. Worker threads perform each
// added request over HttpURLConnection (honouring its DefaultRetryPolicy), parse the answer on the worker and
// deliver the result or a VolleyError on the main thread. Around each request the registered
// RequestIntercepter gets its start / success / failure hooks. No response cache.
package com.android.volley;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs each added request on a daemon worker at the priority set when that task starts. A timeout
 * after all retries goes to the timeout hook, any other exception to the failure hook, and a
 * status outside 200–299 to the code hook; RequestStatusRecord records each outcome before those
 * hooks. Only a 2xx answer is parsed, and a RuntimeException while parsing becomes a ParseError.
 * Each retry adds the multiplier times the timeout, so 10000 ms with multiplier 1.0 gives 20000
 * and then 40000. Statuses of 400 and above are read from the error stream.
 */
public class RequestQueue {
    private static final String TAG = "Volley";
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    static volatile RequestIntercepter intercepter;

    private final ExecutorService workers;
    private volatile int threadPriority = Thread.NORM_PRIORITY;

    public RequestQueue(RequestQueueConfig config) {
        workers = Executors.newFixedThreadPool(Math.max(1, config.threadPoolSize), r -> {
            Thread t = new Thread(r, "VolleyWorker");
            t.setDaemon(true);
            return t;
        });
    }

    public void setThreadPriority(ThreadPriorityEnum priority) {
        threadPriority = priority.javaPriority;
    }

    public <T> Request<T> add(Request<T> request) {
        workers.execute(() -> {
            Thread.currentThread().setPriority(threadPriority);
            perform(request);
        });
        return request;
    }

    private <T> void perform(Request<T> request) {
        String url = request.url;
        String biz = request.getBizName();
        String id = request.getRequestUUID();
        RequestIntercepter hook = intercepter;
        boolean stats = hook != null && hook.isRequestOnIntercept(url, biz);
        if (stats) {
            hook.networkOnStart(url, id, biz);
        }
        long start = SystemClock.elapsedRealtime();
        NetworkResponse answer;
        try {
            answer = fetch(request);
        } catch (SocketTimeoutException e) {
            RequestStatusRecord.record(false);
            if (stats && hook.isNetworkReachable()) {
                hook.networkOnTimeoutFail(url, String.valueOf(e), id, elapsed(start), biz);
            }
            fail(request, new VolleyError(e));
            return;
        } catch (Exception e) {
            RequestStatusRecord.record(false);
            if (stats && hook.isNetworkReachable()) {
                hook.networkOnFail(url, String.valueOf(e), id, elapsed(start), biz);
            }
            fail(request, e instanceof VolleyError ? (VolleyError) e : new VolleyError(e));
            return;
        }
        boolean ok = answer.statusCode >= 200 && answer.statusCode < 300;
        RequestStatusRecord.record(ok);
        if (!ok) {
            String msg = "HTTP " + answer.statusCode;
            if (stats && hook.isNetworkReachable()) {
                hook.networkOnCodeFail(url, String.valueOf(answer.statusCode), msg, id, elapsed(start), biz);
            }
            fail(request, new VolleyError(msg, answer));
            return;
        }
        if (stats) {
            hook.networkOnSuccess(url, id, elapsed(start), biz);
        }
        Response<T> parsed;
        try {
            parsed = request.parseNetworkResponse(answer);
        } catch (RuntimeException e) {
            parsed = Response.error(new ParseError(e));
        }
        Log.d(TAG, request + " -> " + answer.statusCode);
        if (parsed.isSuccess()) {
            T result = parsed.result;
            MAIN.post(() -> request.deliverResponse(result));
        } else {
            fail(request, parsed.error);
        }
    }

    private static void fail(Request<?> request, VolleyError error) {
        Log.d(TAG, request + " failed: " + error);
        MAIN.post(() -> request.deliverError(error));
    }

    private static int elapsed(long start) {
        return (int) (SystemClock.elapsedRealtime() - start);
    }

    /** Runs the request, retrying a timed-out attempt as its policy allows. */
    private static NetworkResponse fetch(Request<?> request) throws IOException, AuthFailureError {
        DefaultRetryPolicy policy = request.retryPolicy;
        int timeout = policy.timeoutMs;
        for (int attempt = 0; ; attempt++) {
            try {
                return execute(request, timeout);
            } catch (SocketTimeoutException e) {
                if (attempt >= policy.maxRetries) {
                    throw e;
                }
                timeout += (int) (timeout * policy.backoffMultiplier);
            }
        }
    }

    private static NetworkResponse execute(Request<?> request, int timeoutMs) throws IOException, AuthFailureError {
        HttpURLConnection conn = (HttpURLConnection) new URL(request.url).openConnection();
        try {
            conn.setConnectTimeout(timeoutMs);
            conn.setReadTimeout(timeoutMs);
            conn.setUseCaches(false);
            boolean post = request.method == Request.Method.POST;
            conn.setRequestMethod(post ? "POST" : "GET");
            for (Map.Entry<String, String> h : request.getHeaders().entrySet()) {
                conn.setRequestProperty(h.getKey(), h.getValue());
            }
            byte[] body = post ? request.getBody() : null;
            if (body != null) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", request.getBodyContentType());
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(body);
                }
            }
            int code = conn.getResponseCode();
            Map<String, String> headers = new HashMap<>();
            for (Map.Entry<String, List<String>> h : conn.getHeaderFields().entrySet()) {
                if (h.getKey() != null) {
                    headers.put(h.getKey(), String.join(", ", h.getValue()));
                }
            }
            InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            return new NetworkResponse(code, readAll(in), headers);
        } finally {
            conn.disconnect();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        if (in == null) {
            return new byte[0];
        }
        try (InputStream src = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = src.read(buf)) != -1; ) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        }
    }
}
