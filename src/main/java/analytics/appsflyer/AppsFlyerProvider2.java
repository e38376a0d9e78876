/*
 * Wraps the AppsFlyer SDK in one shared instance that sets it up, starts tracking and forwards app
 * events (day-of-life starts, level times, purchase revenue) to AppsFlyer, and some of them to
 * Firebase. init2 records the delay mode and application, then initAppsFlyer sets the key, host,
 * device-id collection, logging and customer id before startAppsFlyer. In delay mode, events are
 * dropped until readyReport turns true, through triggerDelayReport or, when location is disabled,
 * a 240-second timer calling delayReport. Both of these send the customer id and replay a held
 * day-start event. SDK start results, and event-send results when enabled, are tracked as
 * "af_callback" events, and the AppsFlyer UID is fetched with retries and cached in shared
 * preferences.
 */
package analytics.appsflyer;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.appsflyer.AFLogger;
import com.appsflyer.AppsFlyerConsent;
import com.appsflyer.AppsFlyerLib;
import com.appsflyer.attribution.AppsFlyerRequestListener;
import com.common.common.CommonEventSender;
import com.common.common.UserApp;
import com.common.common.utils.DevicesUtils;
import com.common.common.utils.LocationUtils;
import com.common.common.utils.SharedPreferencesUtil;

import app.payment.config.UserAppHelper;
import app.consent.PrivacyDelegate;
import codec.StringDecoder;
import app.payment.config.PayConstantReader;
import app.statistic.FirebaseHelper;
import app.util4.AesCipher;
import app.util4.AppIdentity;
import app.util4.ChannelUtil;
import app.util4.CommonUtil;
import app.util4.DevLogger;
import app.util4.EventTracker;
import app.util4.LaunchStats;
import app.util4.StringUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class AppsFlyerProvider2 {
    public static final String sdkKey = StringDecoder.decode(new byte[]{}, new byte[]{});
    private static AppsFlyerProvider2 instance = null;
    private static final Object lock = new Object();
    private static final String appKey = StringDecoder.decode(new byte[]{}, new byte[]{});
    /**
     * Attempts left for reading the AppsFlyer UID; the starting value 10 also marks the first
     * attempt, which runs with no delay.
     */
    private int CURR_RETRY_COUNT = 10;
    public String appsFlyerId;
    /**
     * Null until first read from the online config, then cached for the life of the instance, so
     * later config changes are not seen.
     */
    public Boolean event_report_state = null;
    private final int initialFirstFetchCount = 10;
    private Application mApp;
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private final int retryLifeCount = 0;
    /**
     * Set when onEventNextDayStart arrives before reporting is ready, so the event can be replayed
     * once delayed reporting ends.
     */
    private boolean pendingToSendNextDay = false;
    private final String sec = "";
    /**
     * Key derived on the first decryptString call and reused afterwards.
     */
    private String tempDcl = null;
    private final String v1 = "0000000000000000";

    public boolean initialized = false;
    /**
     * Set once the delayed customer id has been sent, so a later triggerDelayReport or timer
     * result does nothing more.
     */
    private boolean isDelayDone = false;
    /**
     * Gates every event method; events arriving while false are dropped, except the day-start
     * event, which is held.
     */
    private boolean readyReport = false;
    private boolean delayReport = false;

    public static void logDebug(String info) {
        DevLogger.debug("COM-AppsFlyerProvider", info);
    }

    public static void logMessage(String info) {
        logDebug(info);
    }

    public static void logInfo(String info) {
        DevLogger.debugWithTag("COM-AppsFlyerProvider", info);
    }

    /**
     * Creates the instance on first use; the inner null check stops a caller that waited on the
     * lock from creating a second one.
     */
    public static AppsFlyerProvider2 getInstance() {
        if (instance == null) {
            synchronized (lock.getClass()) {
                if (instance == null) {
                    instance = new AppsFlyerProvider2();
                }
            }
        }
        return instance;
    }

    /**
     * Empty fields are left out. A non-numeric errotype is dropped rather than failing the event.
     * A message over 200 characters is cut to its first 198, e.g. 250 characters become 198.
     */
    private void reportCallback(String type, String status, String name, String errotype, String error_msg) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("type", type);
        if (!TextUtils.isEmpty(status)) {
            map.put("status", status);
        }
        if (!TextUtils.isEmpty(name)) {
            map.put("name", name);
        }
        if (!TextUtils.isEmpty(errotype)) {
            try {
                map.put("errotype", Integer.parseInt(errotype));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        if (!TextUtils.isEmpty(error_msg)) {
            if (error_msg.length() > 200) {
                error_msg = error_msg.substring(0, 198);
            }
            map.put("error_msg", error_msg);
        }
        EventTracker.trackEvent("af_callback", map, 1);
    }

    /**
     * Any nonzero config value enables reporting; a missing value falls back to 0, which disables
     * it.
     */
    private boolean isEventReportEnable() {
        if (this.event_report_state == null) {
            this.event_report_state = Boolean.valueOf(StringUtils.toInt(CommonEventSender.getOnlineConfigParams("report_af_event_state"), 0) != 0);
        }
        return this.event_report_state.booleanValue();
    }

    /**
     * Timer path for delay mode. No consent is set here because the timer is only scheduled when
     * location is disabled, where configureAFConsent would set nothing anyway. The customer id
     * takes the form "deviceIdentifier|umengKey".
     */
    private void delayReport() {
        this.isDelayDone = true;
        logDebug("延时上报结束");
        String imei = DevicesUtils.getDeviceIdentifier(false);
        String sysid = imei + "|" + AppIdentity.getInstance().getUmengAppKey();
        AppsFlyerLib.getInstance().setCustomerIdAndLogSession(sysid, this.mApp);
        this.readyReport = true;
        logInfo("AppsFlyer init success");
        retryOnEventNextDayStart();
    }

    /**
     * Reads the cached UID first. When it is empty, the UID is asked from the SDK and stored even
     * if still empty, so the next call asks again.
     */
    private String getAppsFlyerId() {
        this.appsFlyerId = prefs().getString(this.mApp, "APPSFLY_ID", "");
        if (TextUtils.isEmpty(this.appsFlyerId)) {
            this.appsFlyerId = AppsFlyerLib.getInstance().getAppsFlyerUID(UserApp.curApp());
            prefs().setString(this.mApp, "APPSFLY_ID", this.appsFlyerId);
            logMessage("" + this.appsFlyerId);
        }
        return this.appsFlyerId;
    }

    /**
     * Starts with the top activity when there is one, otherwise with the application. readyReport
     * is set before the start callback returns, so without delay mode events flow at once.
     */
    private void startAppsFlyer() {
        ContextWrapper mContext = UserAppHelper.getTopActivity();
        ContextWrapper context = mContext == null ? this.mApp : mContext;
        AppsFlyerLib.getInstance().start(context, (String) null, new AppsFlyerRequestListener() {
            public void onSuccess() {
                AppsFlyerProvider2.this.reportCallback("track_init", "success", (String) null, (String) null, (String) null);
                AppsFlyerProvider2.this.getAppsFlyerIdRetry();
            }

            public void onError(int errotype, @NonNull String error_msg) {
                AppsFlyerProvider2.this.reportCallback("track_init", "fail", (String) null, errotype + "", error_msg);
                AppsFlyerProvider2.this.getAppsFlyerIdRetry();
            }
        });
        this.readyReport = !this.delayReport;
    }

    // First attempt runs immediately, later ones every 30 seconds until the id is known or retries run out
    private void getAppsFlyerIdRetry() {
        // Each run lowers the counter and reschedules while the UID is empty. Starting from 10,
        // runs happen at 0s, 30s, 60s and so on, and the tenth run at 270s brings the counter to 0
        // and stops. The counter is never reset.
        this.mHandler.postDelayed(new Runnable() {
            public void run() {
                AppsFlyerProvider2.logMessage("getAppsFlyerIdRetry CURR_RETRY_COUNT " + AppsFlyerProvider2.this.CURR_RETRY_COUNT);
                AppsFlyerProvider2.this.getAppsFlyerId();
                AppsFlyerProvider2.this.CURR_RETRY_COUNT = AppsFlyerProvider2.this.CURR_RETRY_COUNT - 1;
                if (TextUtils.isEmpty(AppsFlyerProvider2.this.appsFlyerId) && AppsFlyerProvider2.this.CURR_RETRY_COUNT > 0) {
                    AppsFlyerProvider2.this.getAppsFlyerIdRetry();
                }
            }
        }, (long) (this.CURR_RETRY_COUNT == 10 ? 0 : 30000));
    }

    /**
     * Replays the held day-start event once reporting is ready.
     */
    private void retryOnEventNextDayStart() {
        if (this.pendingToSendNextDay) {
            onEventNextDayStart(UserApp.curApp());
        }
    }

    /**
     * The day number comes from days since first launch; e.g. day 3 checks pref "common_3_day"
     * and, if not yet true, sends "day_3_start" to AppsFlyer and Firebase and then marks it true,
     * so each day is sent once. Days 0 and 8 and above are only logged and not marked.
     */
    public void onEventNextDayStart(Context ctx) {
        if (!this.readyReport) {
            this.pendingToSendNextDay = true;
            logMessage("AF延迟没有结束onEventNextDayStart直接return");
            return;
        }
        this.pendingToSendNextDay = false;
        int DAY_OF_LIFE = LaunchStats.getInstance().getDaysSinceFirstLaunch(ctx);
        String key = String.format(Locale.ENGLISH, "common_%d_day", new Object[]{Integer.valueOf(DAY_OF_LIFE)});
        String saveValStr = prefs().getString(this.mApp, key, String.valueOf(false));
        if (!StringUtils.toBoolean(saveValStr)) {
            if (!(DAY_OF_LIFE < 1 || DAY_OF_LIFE > 7)) {
                String eventKey = String.format(Locale.ENGLISH, "day_%d_start", new Object[]{Integer.valueOf(DAY_OF_LIFE)});
                logSimpleEvent(ctx, eventKey);
                FirebaseHelper.trackEventBundle(eventKey, new Bundle());
                prefs().setString(this.mApp, key, String.valueOf(true));
                return;
            }
            logDebug(String.format(Locale.ENGLISH, "第%d天打开，不用上报", new Object[]{Integer.valueOf(DAY_OF_LIFE)}));
            return;
        }
        logDebug(String.format(Locale.ENGLISH, "%d日留存已经上报", new Object[]{Integer.valueOf(DAY_OF_LIFE)}));
    }

    public void logUserDuration(Long realTime, int total) {
        logDebug("AF获取用户时长：" + realTime);
    }

    /**
     * Sends both af_level_achieved with the level and a simple "time_level_N" event, the latter
     * also to Firebase. Dropped, not held, when reporting is not ready.
     */
    public void onEventTimeStaticByAppsflyer(int level) {
        if (!this.readyReport) {
            logMessage("AF延迟没有结束onEventTimeStaticByAppsflyer直接return");
            return;
        }
        Context ctx = UserApp.curApp();
        Map<String, Object> mapStrObj = new HashMap<>();
        mapStrObj.put("af_level", Integer.valueOf(level));
        logEvent2(ctx, "af_level_achieved", mapStrObj);
        String str = "time_level_" + level;
        logSimpleEvent(ctx, str);
        FirebaseHelper.trackEventBundle(str, new Bundle());
        logMessage("上报给AF服务器时长事件级：" + level);
    }

    /**
     * The proportion comes from the online config; -1 means missing, so it then falls back to the
     * pay constant and to 0.7 if that is absent or unparsable. For example, revenue 10.0 at 0.7
     * sends af_revenue 7.0. A configured value of exactly -1 is treated as missing. The whole
     * event is dropped when reporting is not ready.
     */
    public void onEventRevenueProtected(Context ctx, Float revenue, String currency_name, String contentId, String currency) {
        if (!this.readyReport) {
            logMessage("AF延迟没有结束onEventRevenueProtected直接return");
            return;
        }
        float proportion = StringUtils.toFloat(CommonEventSender.getOnlineConfigParams("revenue_proportion"), -1.0f);
        if (proportion == -1.0f) {
            String proStr = PayConstantReader.getString("revenue_proportion", (String) null);
            if (proStr != null) {
                try {
                    proportion = Float.parseFloat(proStr);
                } catch (NumberFormatException e) {
                    proportion = 0.7f;
                }
            } else {
                proportion = 0.7f;
            }
        }
        float revenue2 = revenue.floatValue() * proportion;
        Map<String, Object> mapStrObj = new HashMap<>();
        mapStrObj.put("af_revenue", Float.valueOf(revenue2));
        mapStrObj.put("af_content_type", currency_name);
        mapStrObj.put("af_content_id", contentId);
        mapStrObj.put("af_currency", currency);
        logEvent2(ctx, "in_app_purchase", mapStrObj);
        logDebug("Appsflyer触发了收入统计contentId/amount/proportion/currency/：" + contentId + "," + revenue + "," + proportion + "," + currency + ";");
    }

    /**
     * Acts only in delay mode before the delay has ended. Consent is applied before the customer
     * id is sent, so the released session carries it.
     */
    public void triggerDelayReport() {
        logMessage("调用主动触发延时");
        if (!this.delayReport || this.isDelayDone) {
            logMessage("主动触发延时结束失败...delayReport.>" + this.delayReport + "<....isDelayDone>" + this.isDelayDone);
            return;
        }
        configureAFConsent();
        String imei = DevicesUtils.getDeviceIdentifier(false);
        String sysid = imei + "|" + AppIdentity.getInstance().getUmengAppKey();
        AppsFlyerLib.getInstance().setCustomerIdAndLogSession(sysid, this.mApp);
        this.readyReport = true;
        this.isDelayDone = true;
        logMessage("主动触发延时结束....");
        logInfo("AppsFlyer init success");
        retryOnEventNextDayStart();
    }

    /**
     * Sets nothing when location is disabled. With TCF the SDK reads TCF data itself. Otherwise
     * EEA users get GDPR consent from the two stored choices, and other users get non-GDPR
     * consent.
     */
    private void configureAFConsent() {
        if (!LocationUtils.isLocationEnabled()) {
            logMessage("local is not in foreign,return !");
        } else if (PrivacyDelegate.useTcf()) {
            AppsFlyerLib.getInstance().enableTCFDataCollection(true);
        } else {
            AppsFlyerConsent afc;
            if (PrivacyDelegate.isInEea()) {
                boolean isAgree = PrivacyDelegate.hasConsentForDataUsage(UserApp.curApp());
                boolean isAdsAgree = PrivacyDelegate.hasConsentForAdsPersonalization(UserApp.curApp());
                logMessage("In eea hasConsentForDataUsage = " + isAgree + ", hasConsentForAdsPersonalization = " + isAdsAgree);
                afc = AppsFlyerConsent.forGDPRUser(isAgree, isAdsAgree);
            } else {
                logMessage("Not in eea hasConsentForDataUsage ");
                afc = AppsFlyerConsent.forNonGDPRUser();
            }
            AppsFlyerLib.getInstance().setConsentData(afc);
        }
    }

    /**
     * A second call is ignored even with a different delay flag. mApp must be set before
     * initAppsFlyer, since prefs access and delayReport use it.
     */
    public void init2(Application application, boolean delayReport2) {
        if (this.initialized) {
            logMessage("已经初始化AF直接返回");
            return;
        }
        this.delayReport = delayReport2;
        this.mApp = application;
        logDebug("AppsFlyer init begin ,是否延时:" + delayReport2);
        initAppsFlyer(application);
    }

    public void logSimpleEvent(Context ctx, String eventName) {
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("", 1);
        logEvent2(ctx, eventName, paramMap);
    }

    /**
     * A null context drops the event without sending. Send results are reported only when event
     * reporting is enabled in the online config.
     */
    public void logEvent2(Context ctx, final String eventName, Map<String, Object> paramMap) {
        if (ctx == null) {
            logMessage("AF事件上报,ctx为空");
            return;
        }
        AppsFlyerLib.getInstance().logEvent(ctx, eventName, paramMap, new AppsFlyerRequestListener() {
            public void onSuccess() {
                if (AppsFlyerProvider2.this.isEventReportEnable()) {
                    AppsFlyerProvider2.this.reportCallback("send_event", "success", eventName, (String) null, (String) null);
                }
            }

            public void onError(int errotype, @NonNull String error_msg) {
                if (AppsFlyerProvider2.this.isEventReportEnable()) {
                    AppsFlyerProvider2.this.reportCallback("send_event", "fail", eventName, errotype + "", error_msg);
                }
            }
        });
        logMessage("" + eventName + (paramMap != null ? ",param" + paramMap.toString() : ""));
    }

    public void initAppsFlyer(Application application) {
        logDebug("开始AF性能事件【performance_AF_INIT_TIME】时间统计");
        // The key comes from the pay constants, falling back to decryptString's result when the
        // constant is absent or empty.
        String api3key = PayConstantReader.getString("APPSFLYER_ID", decryptString(""));
        if (TextUtils.isEmpty(api3key)) {
            api3key = decryptString("");
        }
        String af_route_host = StringUtils.valueOrDefault(CommonEventSender.getOnlineConfigParams("af_route_host"), "");
        // A custom host is applied only when the online config supplies a non-empty one.
        if (!TextUtils.isEmpty(af_route_host)) {
            DevLogger.debug("COM-AppsFlyerProvider", "New af route host make effects!");
            AppsFlyerLib.getInstance().setHost("", af_route_host);
        } else {
            DevLogger.debug("COM-AppsFlyerProvider", "Default af route host make effects!");
        }
        AppsFlyerLib.getInstance().init(api3key, null, application);
        // Device-id settings are applied after init and before start, so the first launch uses
        // them.
        configAfDeviceId();
        boolean haveDebugLog = false;
        if (UserApp.isDebugVersion() || DevLogger.isEnabled()) {
            haveDebugLog = true;
        }
        if (haveDebugLog) {
            logDebug("");
            AppsFlyerLib.getInstance().setLogLevel(AFLogger.LogLevel.VERBOSE);
            AppsFlyerLib.getInstance().setDebugLog(true);
        }
        // waitForCustomerUserId holds the launch until setCustomerIdAndLogSession runs. The 240000
        // ms (4 minute) timer is scheduled only when location is disabled; otherwise only
        // triggerDelayReport ends the wait.
        if (this.delayReport) {
            AppsFlyerLib.getInstance().waitForCustomerUserId(true);
            if (!LocationUtils.isLocationEnabled()) {
                this.mHandler.postDelayed(new Runnable() {
                    public void run() {
                        AppsFlyerProvider2.this.delayReport();
                    }
                }, 240000);
            }
        } else {
            // Without delay, the customer id is set directly before start, using getDeviceId
            // rather than getDeviceIdentifier.
            AppsFlyerLib.getInstance().setCustomerUserId(DevicesUtils.getDeviceId() + "|" + AppIdentity.getInstance().getUmengAppKey());
            logInfo("AppsFlyer init success");
        }
        // Set before start, so a repeated init2 returns early even while the start is in flight.
        this.initialized = true;
        startAppsFlyer();
    }

    /**
     * For a known non-google channel, the SDK's own IMEI and Android ID collection is turned off
     * and values from DevicesUtils are supplied instead. OAID collection is enabled on API 29 and
     * above. A null channel changes nothing.
     */
    public void configAfDeviceId() {
        String channel = ChannelUtil.getInstance().getChannel();
        if (channel != null && !channel.contains("google")) {
            AppsFlyerLib.getInstance().setCollectIMEI(false);
            AppsFlyerLib.getInstance().setCollectAndroidID(false);
            AppsFlyerLib.getInstance().setImeiData(DevicesUtils.getImei());
            AppsFlyerLib.getInstance().setAndroidIdData(DevicesUtils.getSysProperty());
            if (Build.VERSION.SDK_INT > 28) {
                AppsFlyerLib.getInstance().setCollectOaid(true);
            }
        }
    }

    public void setServerUninstallToken(String token) {
        logDebug("updateServerUninstallToken：" + token);
        AppsFlyerLib.getInstance().updateServerUninstallToken(UserApp.curApp(), token);
    }

    // Reverses the input and decrypts it with a lazily derived key; returns "" on failure
    public String decryptString(String api3key2) {
        String reverseApi3key = "";
        try {
            // Derivation is retried on each call until it succeeds, since tempDcl stays empty when
            // decrypt throws.
            if (TextUtils.isEmpty(this.tempDcl)) {
                this.tempDcl = AesCipher.decrypt("", "0000000000000000", (String) null);
            }
            return new String(AesCipher.decrypt(CommonUtil.reverseString(api3key2), this.tempDcl, "0000000000000000"));
        } catch (Exception e) {
            e.printStackTrace();
            return reverseApi3key;
        }
    }

    private SharedPreferencesUtil prefs() {
        return SharedPreferencesUtil.getInstance();
    }
}
