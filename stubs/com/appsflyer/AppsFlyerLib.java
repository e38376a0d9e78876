// Stand-in for the AppsFlyer SDK (outside code): answers at once, logs (tag AppsFlyer) what it was given and
// does no network. start() and logEvent() report success to their listener straight away; the AppsFlyer id
// is one id made up for this process.
package com.appsflyer;

import android.content.Context;
import android.util.Log;

import com.appsflyer.attribution.AppsFlyerRequestListener;

import java.util.Map;
import java.util.UUID;

public final class AppsFlyerLib {
    private static final String TAG = "AppsFlyer";
    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();
    private final String appsFlyerUid = System.currentTimeMillis() + "-" + UUID.randomUUID().getMostSignificantBits();

    private AppsFlyerLib() {
    }

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    private static void log(String message) {
        Log.d(TAG, message);
    }

    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener conversionListener, Context context) {
        log("init devKey set=" + (devKey != null && !devKey.isEmpty()) + " conversionListener=" + conversionListener);
        return this;
    }

    public void start(Context context, String devKey, AppsFlyerRequestListener listener) {
        log("start " + context + " devKey=" + devKey);
        if (listener != null) {
            // Only onSuccess is ever called, at once and on the caller's thread; the AppsFlyer SDK
            // answers after its request goes out and may call onError.
            listener.onSuccess();
        }
    }

    public void logEvent(Context context, String eventName, Map<String, Object> eventValues,
                         AppsFlyerRequestListener listener) {
        log("logEvent " + eventName + " " + eventValues);
        if (listener != null) {
            listener.onSuccess();
        }
    }

    public String getAppsFlyerUID(Context context) {
        return appsFlyerUid;
    }

    public void setHost(String hostPrefix, String hostName) {
        log("setHost " + hostPrefix + " " + hostName);
    }

    public void setLogLevel(AFLogger.LogLevel level) {
        log("setLogLevel " + level);
    }

    public void setDebugLog(boolean enabled) {
        log("setDebugLog " + enabled);
    }

    public void waitForCustomerUserId(boolean wait) {
        log("waitForCustomerUserId " + wait);
    }

    public void setCustomerUserId(String id) {
        log("setCustomerUserId " + id);
    }

    /**
     * Only logs here; the AppsFlyer SDK also sets the id and starts the session it was told to
     * wait for.
     */
    public void setCustomerIdAndLogSession(String id, Context context) {
        log("setCustomerIdAndLogSession " + id);
    }

    public void setCollectIMEI(boolean collect) {
        log("setCollectIMEI " + collect);
    }

    public void setCollectAndroidID(boolean collect) {
        log("setCollectAndroidID " + collect);
    }

    public void setCollectOaid(boolean collect) {
        log("setCollectOaid " + collect);
    }

    public void setImeiData(String imei) {
        log("setImeiData " + imei);
    }

    public void setAndroidIdData(String androidId) {
        log("setAndroidIdData " + androidId);
    }

    public void updateServerUninstallToken(Context context, String token) {
        log("updateServerUninstallToken " + token);
    }

    public void enableTCFDataCollection(boolean enable) {
        log("enableTCFDataCollection " + enable);
    }

    public void setConsentData(AppsFlyerConsent consent) {
        log("setConsentData " + consent);
    }
}
