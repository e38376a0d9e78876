/*
 * Singleton that forwards install referrer setup, the ads UTM source query and event logging to an
 * InstallReferrerProvider fetched once in its private constructor. If no provider exists at first
 * use, getAdsUtmSource returns an empty string and the other calls are ignored for the rest of the
 * process.
 */
package app.bridge;

import android.content.Context;

import com.common.route.installreferrer.InstallReferrerProvider;

import java.util.HashMap;

import app.router.ServiceLocator;

/**
 * 安装来源（Install Referrer）
 */
public class InstallReferrerBridge {
    /**
     * volatile makes the double-checked creation in getInstance visible to all threads once it is
     * done.
     */
    private static volatile InstallReferrerBridge instance;

    private static InstallReferrerProvider referrerProvider;

    private InstallReferrerBridge() {
        referrerProvider = ServiceLocator.getInstance().getService(InstallReferrerProvider.class);
    }

    public static InstallReferrerBridge getInstance() {
        if (instance == null) {
            synchronized (InstallReferrerBridge.class) {
                if (instance == null) {
                    instance = new InstallReferrerBridge();
                }
            }
        }
        return instance;
    }

    public void initInstallReferrer() {
        if (referrerProvider != null) {
            referrerProvider.initInstallReferrer();
        }
    }

    public String getAdsUtmSource() {
        if (referrerProvider != null) {
            return referrerProvider.getAdsUtmSource();
        }
        return "";
    }

    /**
     * logMap is passed by reference, so any change the provider makes to it is visible to the
     * caller afterwards.
     */
    public void onEvent(Context context, int appGameId, HashMap<String, Object> logMap) {
        if (referrerProvider != null) {
            referrerProvider.onEvent(context, appGameId, logMap);
        }
    }
}
