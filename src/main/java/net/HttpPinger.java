package net;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import ad.policy.LogUtil;
import app.threadpool.TaskExecutor;

/**
 * Fires a GET at a tracking URL (bid win/loss notices) and ignores the answer. Call it off the
 * main thread.
 */
public final class HttpPinger {
    private HttpPinger() {
    }

    /**
     * The call blocks: connect and read each wait up to timeoutMs.
     */
    public static void sendGet(String url, int timeoutMs) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(timeoutMs);
            connection.setReadTimeout(timeoutMs);
            connection.setRequestMethod("GET");
            // getResponseCode is what sends the request; the body is never read.
            LogUtil.LogDByDebug("ping " + url + " -> " + connection.getResponseCode());
        } catch (Exception e) {
            // Any failure, a malformed URL or a timeout included, is only logged.
            LogUtil.LogDByDebug("ping " + url + " failed: " + e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /** Fires each tracking URL once (ad trackers), on a background thread. */
    public static void sendAll(final List<String> urls, final int timeoutMs) {
        // A null or empty list schedules nothing.
        if (urls == null || urls.isEmpty()) {
            return;
        }
        TaskExecutor.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // The URLs go out one after another in a single task, so a slow one delays the
                // rest.
                for (String url : urls) {
                    sendGet(url, timeoutMs);
                }
            }
        });
    }
}
