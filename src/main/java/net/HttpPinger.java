package net;

import java.net.HttpURLConnection;
import java.net.URL;

import ad.policy.LogUtil;

/**
 * Fires a GET at a tracking URL (bid win/loss notices) and ignores the answer. Call it off the
 * main thread.
 */
public final class HttpPinger {
    private HttpPinger() {
    }

    public static void sendGet(String url, int timeoutMs) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(timeoutMs);
            connection.setReadTimeout(timeoutMs);
            connection.setRequestMethod("GET");
            LogUtil.LogDByDebug("ping " + url + " -> " + connection.getResponseCode());
        } catch (Exception e) {
            LogUtil.LogDByDebug("ping " + url + " failed: " + e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
