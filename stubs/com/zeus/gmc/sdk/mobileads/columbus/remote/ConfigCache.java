package com.zeus.gmc.sdk.mobileads.columbus.remote;

import android.util.Log;

import com.zeus.gmc.sdk.mobileads.columbus.common.TestMode;

/**
 * Stand-in for the Columbus SDK's cache of its remote config, kept in memory: the fetch interval,
 * the time and md5 of the last fetched config are kept; other saved parts are only logged. The
 * local ad style is 0 (no animation).
 */
public final class ConfigCache {
    private static final ConfigCache INSTANCE = new ConfigCache();
    private int configInterval;
    private long lastClockTime;
    private String md5 = "";

    public static ConfigCache getInstance() {
        return INSTANCE;
    }

    public int getLocalConfigStyle(String tagId) {
        return 0;
    }

    public synchronized int getConfigInterval() {
        return configInterval;
    }

    public synchronized void saveConfigInterval(int minutes) {
        configInterval = minutes;
    }

    public synchronized long getLastClockTime() {
        return lastClockTime;
    }

    public synchronized void saveLastClockTime() {
        lastClockTime = System.currentTimeMillis();
    }

    public synchronized String getMd5() {
        return md5;
    }

    public synchronized void saveMd5(String md5) {
        this.md5 = md5;
    }

    public String getOMVersion() {
        return "";
    }

    private static void saved(String part, Object value) {
        Log.d(TestMode.TAG, "config " + part + " = " + value);
    }

    public void save(String config) {
        saved("data", config);
    }

    public void saveOMJS(String js) {
        saved("om_js", js);
    }

    public void savePubSubInterval(int interval) {
        saved("pubsub_interval", interval);
    }

    public void saveAllowLocalAd(boolean allow) {
        saved("allowLocalAd", allow);
    }

    public void saveExpTime(int expTime) {
        saved("expTime", expTime);
    }

    public void saveTagIdCacheInfo(String info) {
        saved("tagIdCacheInfo", info);
    }

    public void saveAllowLocalAdSource(int source) {
        saved("localAdSrc", source);
    }

    public void savePositionConfig(String config) {
        saved("positionConfig", config);
    }

    public void saveLocalConfig(String config) {
        saved("interstitialStyle", config);
    }

    public void saveSkuMaxNum(int num) {
        saved("sku_unique", num);
    }
}
