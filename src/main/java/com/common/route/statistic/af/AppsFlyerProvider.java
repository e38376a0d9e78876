/*
 * Declares AppsFlyer as a RouteService. initSDK takes the Application and a delayed-report flag,
 * and manualStartLogSession is exposed on its own. Events are logged by name, with or without an
 * extras map.
 */
package com.common.route.statistic.af;

import android.app.Application;
import android.content.Context;
import java.util.Map;
import route.RouteService;

/**
 * AppsFlyer attribution and events.
 */
public interface AppsFlyerProvider extends RouteService {
    void initSDK(Application application, boolean isDelayReport);
    void onEventNextDayStart(Context context);
    void onEventOnLineTimeNum(int level);
    void onEvent(Context context, String eventName);
    void onEvent(Context context, String eventName, Map<String, Object> extras);
    void manualStartLogSession();
}
