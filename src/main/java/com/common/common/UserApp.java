/*
 * Application subclass that makes itself reachable through curApp() and runs the framework's
 * start-up chain in onCreate. The remaining members are thin pass-throughs to UserAppHelper and
 * SharedPreferencesUtil, plus a helper that launches an activity.
 */
package com.common.common;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.common.common.utils.SharedPreferencesUtil;

import ads.manager.AdsFacade;
import app.bridge.AccountLoginBridge;
import app.bridge.GaidHelper;
import app.bridge.InstallReferrerBridge;
import app.bridge.MiitBridge;
import app.bridge.PurchaseReportHelper;
import app.bridge.PushSdkInitializer;
import app.payment.config.UserAppHelper;
import app.remoteconfig.OnlineConfigManager;
import app.statistic.BuglyHelper;
import app.statistic.FirebaseHelper;
import app.statistic.StatisticHelper;
import app.threadpool.TaskExecutor;
import app.util4.ForegroundTracker;

/**
 * The Application base of the game shell: keeps the running instance and starts the framework.
 */
public class UserApp extends Application {
    private static UserApp instance;

    public static UserApp curApp() {
        return instance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Set here as well as in onCreate because attachBaseContext runs before onCreate, so code
        // that runs while the context is attached already gets a non-null curApp().
        instance = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // The helper is started before any other start-up step; the later steps follow in a fixed
        // order after it.
        UserAppHelper.getInstance().init(this);
        // Registered before the SDKs start, so the tracker receives lifecycle callbacks from the
        // first activity on. AdsManagerImp later asks this tracker for the top activity to show
        // the hot splash.
        registerActivityLifecycleCallbacks(ForegroundTracker.getInstance(this).getLifecycleCallbacks());
        AppExceptionHandler.getInstance().init(this);
        BuglyHelper.initBugly(this);
        FirebaseHelper.initFirebase(this);
        FirebaseHelper.initConfig();
        StatisticHelper.initSdk(this, TaskExecutor.getExecutor());
        StatisticHelper.reportRetention(this);
        OnlineConfigManager.getInstance().reloadCache();
        AccountLoginBridge.init(this);
        MiitBridge.init(this);
        GaidHelper.initGaid();
        InstallReferrerBridge.getInstance().initInstallReferrer();
        PurchaseReportHelper.getInstance();
        PushSdkInitializer.initPushSdks();
        // Ad configuration is set up first, then the ad SDKs, then the network config sync, all as
        // the last start-up steps.
        AdsFacade.getInstance().initConfig(this);
        AdsFacade.getInstance().initAdsSdk(this);
        AdsFacade.getInstance().startSynNetConfig(this);
    }

    public boolean isRestored() {
        return UserAppHelper.getInstance().isRestored();
    }

    public int getSharePrefParamIntValue(String key, int defValue) {
        return SharedPreferencesUtil.getInstance().getInt(key, defValue);
    }

    public void setSharePrefParamIntValue(String key, int value) {
        SharedPreferencesUtil.getInstance().setInt(key, value);
    }

    public static String getAppType() {
        return UserAppHelper.getAppTypeName();
    }

    public static boolean isDebugVersion() {
        return UserAppHelper.isDebug();
    }

    /**
     * Opens {@code to} from {@code from}, with {@code extras} when given, and closes {@code from} when
     * {@code finishFrom} is set.
     */
    public static void startActivity(Activity from, Class<?> to, boolean finishFrom, Bundle extras) {
        Intent intent = new Intent(from, to);
        // With a null extras bundle the intent is started without extras.
        if (extras != null) {
            intent.putExtras(extras);
        }
        from.startActivity(intent);
        // finish() runs only after startActivity has been called, so the caller closes once the
        // new activity has already been requested.
        if (finishFrom) {
            from.finish();
        }
    }
}
