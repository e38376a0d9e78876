/*
 * Forwards desktop widget queries and updates to an AppWidgetProvider that is looked up lazily and
 * cached in a static field. The boolean queries return false when no provider is available, and
 * the other calls then do nothing.
 */
package app.bridge;

import android.content.Context;

import com.common.route.appwidget.AppWidgetProvider;

import app.router.ServiceLocator;

/**
 * 桌面小部件接口
 */
public class AppWidgetBridge {
    public static boolean isQuickAddSupported(Context context) {
        // Goes through getProvider so the cached provider is reused instead of asking
        // ServiceLocator each time.
        AppWidgetProvider appWidgetProvider = getProvider();
        if (appWidgetProvider != null) {
            return appWidgetProvider.isSupportQuickAdd(context);
        }
        return false;
    }

    public static boolean isExternWidgetShown(Context context) {
        AppWidgetProvider appWidgetProvider = getProvider();
        if (appWidgetProvider != null) {
            return appWidgetProvider.isShowExternWidget(context);
        }
        return false;
    }

    private static AppWidgetProvider widgetProvider;

    /**
     * Only a non-null lookup result is kept: while ServiceLocator returns null, every call repeats
     * the lookup, and once a provider is found it is reused for the life of the class.
     */
    private static AppWidgetProvider getProvider(){
        if (widgetProvider == null) {
            widgetProvider = ServiceLocator.getInstance().getService(AppWidgetProvider.class);
        }
        return widgetProvider;
    }

    public static void notifyWidget(Context context) {
        AppWidgetProvider appWidgetProvider = getProvider();
        if (appWidgetProvider != null) {
            appWidgetProvider.notifyWidget(context);
        }
    }

    public static void setExternWidgetInfo(Context context, String s) {
        AppWidgetProvider appWidgetProvider = getProvider();
        if (appWidgetProvider != null) {
            appWidgetProvider.setExternWidgetInfoStatic(context, s);
        }
    }
}
