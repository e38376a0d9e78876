/*
 * Declares revenue reporting as a RouteService: an init, a combined ads-and-pay revenue report,
 * and a per-ad report with network details.
 */
package com.common.route.report;

import route.RouteService;

/**
 * Ad and pay revenue reports.
 */
public interface ReportAppPurchaseProvider extends RouteService {
    void init();
    void reportAdsAndPayRevenue(float revenue);
    void reportAdsRevenue(float amount, int adType, String adNetwork, String adUnitId, int precisionType);
}
