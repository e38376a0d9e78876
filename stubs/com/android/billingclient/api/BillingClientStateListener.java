// Stand-in for Google Play Billing (outside code): hears the end of a connection attempt.
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingServiceDisconnected();

    void onBillingSetupFinished(BillingResult billingResult);
}
