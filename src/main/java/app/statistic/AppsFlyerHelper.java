/*
 * Forwards tracking calls to an AppsFlyerProvider looked up through ServiceLocator, gated by a
 * static flag. initSdk hands the app context and the delay flag to the provider and then marks the
 * helper initialized. Every tracking method checks that flag first; before it is set they only log
 * and drop the event. The provider lookup is cached in a static field and shared by all methods.
 */
package app.statistic;

import android.app.Application;
import android.content.Context;

import com.common.route.statistic.af.AppsFlyerProvider;

import app.payment.config.UserAppHelper;
import app.util4.DevLogger;
import app.router.ServiceLocator;

import java.util.Map;

public class AppsFlyerHelper {

    /**
     * Filled on first use by getProvider; it stays null, and is looked up again on the next call,
     * while no provider is registered.
     */
    private static AppsFlyerProvider provider;
    private static boolean initialized = false;

    public static void initSdk(Application context, boolean isDelayReport){
        log("initSDK");
        final AppsFlyerProvider provider = getProvider();
        if (provider != null) {
            provider.initSDK(context, isDelayReport);
        }
        // Set even when no provider was found, so later calls pass the gate but then find no
        // provider and do nothing.
        initialized = true;
    }

    public static void trackNextDayStart(Context context) {
        if (!isInitialized()) {
            log("Appsflyer 未初始化，不入库事件");
            return;
        }
        log("上报留存");
        AppsFlyerProvider provider = getProvider();
        if (provider != null) {
            provider.onEventNextDayStart(context);
        }
    }

    public static void trackAdClickCount(Context context, String eventName, int num) {
        if (!isInitialized()) {
            log("Appsflyer 未初始化，不入库事件");
            return;
        }
        log("上报广告点击次数事件集 eventName:" + eventName + " pLevel:" + num);
        // The count is joined to the name, so ("ad_click", 5) is sent as the event "ad_click_5".
        // trackEvent checks the gate a second time.
        trackEvent(eventName + "_" + num);
    }

    public static void trackOnLineLevel(int level) {
        if (!isInitialized()) {
            log("Appsflyer 未初始化，不入库事件");
            return;
        }
        log("上报在线时长等级 level:" + level);
        AppsFlyerProvider provider = getProvider();
        if (provider != null) {
            provider.onEventOnLineTimeNum(level);
        }
    }

    private static AppsFlyerProvider getProvider() {
        if (provider == null) {
            provider = ServiceLocator.getInstance().getProvider(AppsFlyerProvider.class);
        }
        return provider;
    }

    public static void trackEvent(String eventName) {
        if (!isInitialized()) {
            log("Appsflyer 未初始化，不入库事件");
            return;
        }
        log("onEvent事件统计:" + eventName);
        final AppsFlyerProvider provider = getProvider();
        if (provider != null) {
            provider.onEvent(UserAppHelper.getApplication(), eventName);
        }
    }

    public static void trackEventMap(String eventName, Map<String, Object> extras) {
        if (!isInitialized()) {
            log("Appsflyer 未初始化，不入库事件");
            return;
        }
        // extras must be non-null, because it is turned into a string for the log before the
        // provider is checked.
        log("onEvent事件统计:" + eventName + " map:" + extras.toString());
        final AppsFlyerProvider provider = getProvider();
        if (provider != null) {
            // Events always go out with the application context from UserAppHelper, not a
            // caller-supplied context.
            provider.onEvent(UserAppHelper.getApplication(), eventName, extras);
        }
    }

    public static void startLogSession() {
        if (!isInitialized()) {
            log("Appsflyer 未初始化，manualStartLogSession事件不通知");
            return;
        }
        final AppsFlyerProvider provider = getProvider();
        if (provider != null) {
            provider.manualStartLogSession();
        }
    }

    private static boolean isInitialized() {
        return initialized;
    }
    public static void log(String msg){
        DevLogger.debug("COM-AppsFlyerProvider", msg);
    }

}
