/*
 * Declares crash reporting as a RouteService: init with a Context, post a caught Throwable or a
 * described exception with a crash flag, attach game extras, and report active events with
 * parameters.
 */
package com.common.route.statistic.bugly;

import android.content.Context;
import java.util.Map;
import route.RouteService;

/**
 * Crash reporting.
 */
public interface BuglyProvider extends RouteService {
    void postCatchedException(Throwable e);
    boolean isHappenException();
    void initBugly(Context context);
    void reportActiveEvent(String eventName, Map<String, Object> eventParams);
    void setExceptionExtrasFromGameStatic(String name, String id);
    void reportException(int type, String name, String message, String content, boolean crash);
}
