// Stand-in for Google Play Billing (outside code): hears the end of an in-app message.
package com.android.billingclient.api;

public interface InAppMessageResponseListener {
    void onInAppMessageResponse(InAppMessageResult inAppMessageResult);
}
