// Stand-in for Google's User Messaging Platform SDK (outside code), consent state: an update
// request answers at once with "not required" and logs (tag UMP).
package com.google.android.ump;

import android.app.Activity;
import android.util.Log;

/**
 * Unlike the real SDK, which asks its server, each update request sets NOT_REQUIRED and reports
 * success at once; the parameters and the failure listener go unused.
 */
public class ConsentInformation {
    private int consentStatus = ConsentStatus.UNKNOWN;

    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
                                         OnConsentInfoUpdateSuccessListener successListener,
                                         OnConsentInfoUpdateFailureListener failureListener) {
        consentStatus = ConsentStatus.NOT_REQUIRED;
        Log.i(UserMessagingPlatform.TAG, "requestConsentInfoUpdate from " + activity.getClass().getName() + ": consent not required");
        successListener.onConsentInfoUpdateSuccess();
    }

    public int getConsentStatus() {
        return consentStatus;
    }

    public boolean canRequestAds() {
        return consentStatus == ConsentStatus.NOT_REQUIRED || consentStatus == ConsentStatus.OBTAINED;
    }

    public interface ConsentStatus {
        int UNKNOWN = 0;
        int NOT_REQUIRED = 1;
        int REQUIRED = 2;
        int OBTAINED = 3;
    }

    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError error);
    }
}
