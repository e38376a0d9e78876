/*
 * Callback for purchase updates from the billing client, plus a query for whether the listener's
 * connection is up.
 */
package app.billing;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import java.util.List;

/**
 * Billing/Purchase callback interface.
 */
public interface PurchaseListener {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);

    boolean isConnected();
}
