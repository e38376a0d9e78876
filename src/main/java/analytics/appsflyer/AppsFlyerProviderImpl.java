/*
 * Forwards each AppsFlyer provider call unchanged to the AppsFlyerProvider2 instance, often under
 * a different method name, and keeps no state of its own.
 */
package analytics.appsflyer;

import android.app.Application;
import android.content.Context;

import com.common.route.statistic.af.AppsFlyerProvider;

import java.util.Map;

/**
 * The AppsFlyer provider the service registrar binds; it forwards to the AppsFlyer integration
 * {@link AppsFlyerProvider2}.
 */
public class AppsFlyerProviderImpl implements AppsFlyerProvider {

    @Override
    public void initSDK(Application application, boolean isDelayReport) {
        AppsFlyerProvider2.getInstance().init2(application, isDelayReport);
    }

    @Override
    public void onEventNextDayStart(Context context) {
        AppsFlyerProvider2.getInstance().onEventNextDayStart(context);
    }

    @Override
    public void onEventOnLineTimeNum(int level) {
        AppsFlyerProvider2.getInstance().onEventTimeStaticByAppsflyer(level);
    }

    @Override
    public void onEvent(Context context, String eventName) {
        // The two onEvent overloads go to different methods: without extras to logSimpleEvent,
        // with extras to logEvent2.
        AppsFlyerProvider2.getInstance().logSimpleEvent(context, eventName);
    }

    @Override
    public void onEvent(Context context, String eventName, Map<String, Object> extras) {
        AppsFlyerProvider2.getInstance().logEvent2(context, eventName, extras);
    }

    @Override
    public void manualStartLogSession() {
        // A manual session start maps to triggerDelayReport, which pairs with the isDelayReport
        // flag given to initSDK.
        AppsFlyerProvider2.getInstance().triggerDelayReport();
    }
}
