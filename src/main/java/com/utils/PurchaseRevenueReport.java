package com.utils;

import com.common.route.report.ReportAppPurchaseProvider;

import app.statistic.FirebaseHelper;
import app.util4.DevLogger;

/**
 * The revenue-report provider the service registrar binds: ad revenue goes to Firebase as its
 * ad_revenue event; a pay revenue is only logged, as no platform of this app takes it.
 */
public class PurchaseRevenueReport implements ReportAppPurchaseProvider {
    private static final String TAG = "COM-PurchaseRevenueReport";

    @Override
    public void init() {
        DevLogger.debug(TAG, "init");
    }

    @Override
    public void reportAdsAndPayRevenue(float revenue) {
        // This revenue reaches nothing but the debug log.
        DevLogger.debug(TAG, "pay revenue " + revenue);
    }

    @Override
    public void reportAdsRevenue(float amount, int adType, String adNetwork, String adUnitId, int precisionType) {
        // Every argument is passed on unchanged, so any mapping of adType or precisionType happens
        // in FirebaseHelper.
        FirebaseHelper.trackAdRevenue(amount, adType, adNetwork, adUnitId, precisionType);
    }
}
