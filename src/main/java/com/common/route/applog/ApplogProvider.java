/*
 * Declares AppLog reporting as a RouteService, covering next-day start, the online time count and
 * pay purchases.
 */
package com.common.route.applog;

import android.content.Context;
import route.RouteService;

/**
 * AppLog event reporting.
 */
public interface ApplogProvider extends RouteService {
    void onEventNextDayStart(Context context);
    /**
     * Reports one purchase; the isSuccess flag tells success from failure, and amount is a float.
     */
    void eventPayPurchase(String contentType, String contentName, String contentId, int contentNumber, String paymentChannel, boolean isSuccess, float amount);
    void onEventOnLineTimeNum(int lineTimeNum);
}
