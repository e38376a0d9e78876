/*
 * Single app-wide entry point for online config that forwards each public call to one of three
 * shared helpers. It builds one OnlineConfigStore, a reporter, and a fetcher that is handed both
 * the store and the reporter. Construction loads the persisted request hash into the store before
 * the fetcher is created, so the hash is already there when the fetcher starts. Single-value reads
 * go to the store first and then let the fetcher check the key, while listener registration goes
 * to the reporter.
 */
package app.remoteconfig;

import app.payment.config.UserAppHelper;

import app.util4.DevLogger;

import listener.ConfigSuccessListener;

import java.util.HashMap;

public class OnlineConfigManager {

    // volatile - 是为了防止指令重排(DCL)
    private static volatile OnlineConfigManager instance;

    private final OnlineConfigManager2 reporter; // 事件上报封装对象
    private final OnlineConfigManager3 fetcher; // 配置拉取对象
    private final OnlineConfigStore configStore; // 配置存取对象

    // 私有无参构造方法, 用于实现全局只有一个单例
    private OnlineConfigManager() {
        configStore = new OnlineConfigStore();
        reporter = new OnlineConfigManager2();
        configStore.loadRequestHash();
        fetcher = new OnlineConfigManager3(UserAppHelper.getApplication(), configStore, reporter);
    }

    // 线程安全, 单例, 外部调用方法
    public static OnlineConfigManager getInstance() {
        // The outer unsynchronized check avoids locking once the instance exists. The inner check
        // stops two threads that both saw null from each creating an instance.
        if (instance == null) {
            synchronized (OnlineConfigManager.class) {
                if (instance == null) {
                    instance = new OnlineConfigManager();
                }
            }
        }
        return instance;
    }

    public void flushReports() {
        reporter.onGameInitialized();
    }

    public void refreshConfig() {
        fetcher.reportPending();
    }

    public long getCacheRemainingTime() {
        return configStore.getRemainingTime();
    }

    public String getRemoteAddress() {
        return configStore.getRemoteAddress();
    }

    public String getRequestHash() {
        return configStore.getRequestHash();
    }

    /**
     * Returns the store's value, an empty string when the key is absent. The fetcher checks the
     * key before the key and value are logged.
     */
    public String getConfigValue(String key) {
        String value = configStore.getParam(key);
        fetcher.checkAndReport(key);
        FileConfigUtil.logNewOnlineParams("" + key + ", value:" + value);
        return value;
    }

    /**
     * The store returns a copy, so editing this map does not change the stored params. Newlines
     * are stripped only to keep the debug log on one line, and that step is skipped when logging
     * is off.
     */
    public HashMap<String, String> getAllParams() {
        HashMap<String, String> params = configStore.getParams();
        if (DevLogger.isEnabled()) {
            FileConfigUtil.logNewOnlineParams("Get merged all online config params = " + params.toString().replace("\n",""));
        }
        return params;
    }

    public boolean isParamsReceived() {
        return configStore.isParamsReceived();
    }

    public void reloadCache() {
        fetcher.start();
    }

    public void addConfigSuccessListener(ConfigSuccessListener listener) {
        reporter.addConfigSuccessListener(listener);
    }

    public void removeConfigSuccessListener(ConfigSuccessListener listener) {
        reporter.removeConfigSuccessListener(listener);
    }
}
