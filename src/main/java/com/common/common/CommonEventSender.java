package com.common.common;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import app.payment.config.PayConstantReader;
import app.payment.config.UserAppHelper;
import app.remoteconfig.OnlineConfigManager;
import app.statistic.BuglyHelper;
import app.statistic.EventReporter;
import app.statistic.StatisticHelper;
import app.util4.CommonUtil;
import app.util4.LaunchStats;
import app.util4.VersionProvider;
import com.common.common.utils.SharedPreferencesUtil;

/**
 * The framework's front for events and online parameters: events go to {@link StatisticHelper},
 * online parameters come from {@link OnlineConfigManager}.
 */
public class CommonEventSender {
    private static final String INSTALL_VERSION_KEY = "install_version";

    public static String getOnlineConfigParams(String key) {
        return OnlineConfigManager.getInstance().getConfigValue(key);
    }

    public static String getOnlineConfigParams(Context context, String key) {
        // The context is ignored; this gives the same result as the one-argument form.
        return getOnlineConfigParams(key);
    }

    public static void onNewEvent(String eventId) {
        StatisticHelper.trackSimpleEvent(eventId);
    }

    public static void onNewEvent(String eventId, Map<String, Object> params, int... platforms) {
        // The params are copied, so later changes by the caller do not reach the event. Null
        // params throw a NullPointerException from the HashMap copy.
        StatisticHelper.trackEventWithParams(eventId, new HashMap<>(params), platforms);
    }

    public static void onEvent(String category, String label) {
        StatisticHelper.trackPageEvent(UserAppHelper.getApplication(), category, label);
    }

    /**
     * Reports an error message to the crash reporters.
     */
    public static void reportError(Context context, String message) {
        // The context is unused. The message is wrapped in a new exception, so the reported stack
        // trace is this method's, not the caller's.
        BuglyHelper.reportCaughtException(new RuntimeException(message));
    }

    /**
     * Sends the pending events before the process is killed.
     */
    public static void onKillProcess(Context context) {
        EventReporter.flush();
    }

    public static String getAdzConfigAppId() {
        return CommonUtil.getDauAppId();
    }

    public static int getAppDebugStatic() {
        return UserAppHelper.resolveDebugLevel(UserAppHelper.getDebugFlag());
    }

    /**
     * The version name the app was first started with; the running version on the first start.
     */
    public static String getInstallVersion(Context context) {
        String installVersion = SharedPreferencesUtil.getInstance().getString(INSTALL_VERSION_KEY, "");
        // The first call stores the running version. For example, if 1.0 is stored and the app is
        // updated to 1.1, this still returns 1.0.
        if (installVersion.isEmpty()) {
            installVersion = VersionProvider.getInstance().getVersionName(context);
            SharedPreferencesUtil.getInstance().setString(INSTALL_VERSION_KEY, installVersion);
        }
        return installVersion;
    }

    /**
     * Whether the running version is the one the app was first started with (not an update).
     */
    public static boolean isInstallVersion(Context context) {
        // Continuing that example, this is false on 1.1. It is true on any call that comes before
        // the first update.
        return getInstallVersion(context).equals(VersionProvider.getInstance().getVersionName(context));
    }

    public static int getLauncherDays(Context context) {
        return LaunchStats.getInstance().getDaysSinceFirstLaunch(context);
    }

    public static int getScreenWidth(Context context) {
        return CommonUtil.getScreenWidth(context);
    }

    public static boolean isAdsABTest() {
        // False when the parameter is not configured.
        return PayConstantReader.getBoolean("isAdsABTest", false);
    }
}
