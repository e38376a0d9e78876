package service;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;

import java.util.List;

import app.billing.ProductDetailsListener;
import app.billing.PurchaseListener;

/**
 * The Google Play Billing calls GooglePayHelper makes once its client is connected.
 */
public interface BillingService {
    /**
     * All productIds are queried with the one productType; in-app and subscription ids need
     * separate calls.
     */
    void queryProductDetails(BillingClient client, String productType, List<String> productIds,
                             ProductDetailsListener listener);

    /** Owned purchases: in-app ones, plus subscriptions when listener.isConnected() says they are supported. */
    void queryPurchases(BillingClient client, PurchaseListener listener);

    /** Opens the purchase sheet for an order; orderSign goes with it as the obfuscated account id. */
    void launchBillingFlow(BillingClient client, Activity activity, String orderNo, Object productDetails,
                           String orderSign);
}
