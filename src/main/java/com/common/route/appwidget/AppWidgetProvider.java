/*
 * Declares the home-screen widget service as a RouteService. All four methods take a Context, and
 * two of them answer yes-or-no queries.
 */
package com.common.route.appwidget;

import android.content.Context;
import route.RouteService;

/**
 * Home-screen widget.
 */
public interface AppWidgetProvider extends RouteService {
    boolean isSupportQuickAdd(Context context);
    boolean isShowExternWidget(Context context);
    void notifyWidget(Context context);
    void setExternWidgetInfoStatic(Context context, String info);
}
