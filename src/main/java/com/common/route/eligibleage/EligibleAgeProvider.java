/*
 * Declares the eligible-age alert as a RouteService; showing the alert takes an Activity and a
 * dismissal listener.
 */
package com.common.route.eligibleage;

import android.app.Activity;
import route.RouteService;

/**
 * Eligible-age alert.
 */
public interface EligibleAgeProvider extends RouteService {
    void showEligibleAgeAlert(Activity activity, OnEligibleDismissListener listener);
    int getUnderAgeLimitLevelStatic();
}
