// Stand-in for Google Play Billing (outside code): how an in-app message ended.
package com.android.billingclient.api;

public final class InAppMessageResult {
    private final int responseCode;

    public interface InAppMessageResponseCode {
        int NO_ACTION_NEEDED = 0;
        int SUBSCRIPTION_STATUS_UPDATED = 1;
    }

    InAppMessageResult(int responseCode) {
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }
}
