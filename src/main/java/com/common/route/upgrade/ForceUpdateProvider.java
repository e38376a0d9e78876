/*
 * Declares the forced update check as a RouteService; the check starts on an Activity, and a
 * boolean query reports whether it is showing.
 */
package com.common.route.upgrade;

import android.app.Activity;
import route.RouteService;

/**
 * Forced update check.
 */
public interface ForceUpdateProvider extends RouteService {
    boolean isShowing();
    void startCheck(Activity activity);
}
