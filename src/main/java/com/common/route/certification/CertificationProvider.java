/*
 * Declares real-name certification as a RouteService. Each check starts from a Context, and only
 * startCheckForResult reports its outcome, through a CertificationResultCallback that gives a
 * success flag and an adult flag.
 */
package com.common.route.certification;

import android.content.Context;
import android.content.res.Configuration;
import route.RouteService;

/**
 * Real-name certification.
 */
public interface CertificationProvider extends RouteService {
    void startCheck(Context context);
    void showLimitPayDialog(Context context);
    void onConfigurationChanged(Context context, Configuration newConfig);
    void startCheckForResult(Context context, boolean isAntiAddiction, CertificationResultCallback callback);
    void startCheckFromPayLimit(Context context);
}
