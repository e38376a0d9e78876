/*
 * Lazy double-checked singleton that reports ad and purchase revenue through the report provider.
 * Building the instance looks the provider up and calls its init, so the first getInstance also
 * triggers the provider's initialisation.
 */
package app.bridge;

import com.common.route.report.ReportAppPurchaseProvider;

import app.router.ServiceLocator;

public class PurchaseReportHelper {
    private static volatile PurchaseReportHelper instance;
    /**
     * Static field filled only by the constructor, so it is null until getInstance first runs.
     */
    private static ReportAppPurchaseProvider provider;

    private PurchaseReportHelper() {
        provider = ServiceLocator.getInstance().getProvider(ReportAppPurchaseProvider.class);
        init();
    }

    public static PurchaseReportHelper getInstance() {
        if (instance == null) {
            synchronized (PurchaseReportHelper.class) {
                if (instance == null) {
                    instance = new PurchaseReportHelper();
                }
            }
        }
        return instance;
    }

    public void reportPayRevenue(float revenue) {
        if (provider != null) {
            provider.reportAdsAndPayRevenue(revenue);
        }
    }

    /**
     * Public as well, so a second call runs the provider's init again.
     */
    public void init() {
        if (provider != null) {
            provider.init();
        }
    }

    /**
     * All five values go to the provider unchanged; nothing is reported without a provider.
     */
    public void reportAdsRevenue(float amount, int adType, String adNetwork,
                                 String adUnitId, int precisionType) {
        if (provider != null) {
            provider.reportAdsRevenue(amount, adType, adNetwork, adUnitId, precisionType);
        }
    }
}
