package com.zeus.gmc.sdk.mobileads.columbus.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.View;

import java.util.Locale;

/** Stand-in for the Columbus SDK's Android helpers: layout direction, region, locale, versions. */
public final class AndroidUtils {
    private AndroidUtils() {
    }

    public static boolean isRTL(Context context) {
        return context.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    public static String getRegion(Context context) {
        return Locale.getDefault().getCountry();
    }

    public static String getLocale() {
        return Locale.getDefault().toString();
    }

    /** The app's version code (0 when unknown). */
    public static long getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).getLongVersionCode();
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            return 0;
        }
    }

    public static String getIncremenatalVersion() {
        return Build.VERSION.INCREMENTAL;
    }

    public static String getSystemBuild() {
        return Build.DISPLAY;
    }
}
