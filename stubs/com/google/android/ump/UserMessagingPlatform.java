// Stand-in for Google's User Messaging Platform SDK (outside code), entry point: consent is not
// required here, so no consent form is ever shown; each call answers at once and logs (tag UMP).
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public final class UserMessagingPlatform {
    static final String TAG = "UMP";
    private static ConsentInformation consentInformation;

    private UserMessagingPlatform() {
    }

    public static synchronized ConsentInformation getConsentInformation(Context context) {
        if (consentInformation == null) {
            consentInformation = new ConsentInformation();
        }
        return consentInformation;
    }

    public static void loadAndShowConsentFormIfRequired(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        Log.i(TAG, "loadAndShowConsentFormIfRequired in " + activity.getClass().getName() + ": not required");
        listener.onConsentFormDismissed(null);
    }

    public static void showPrivacyOptionsForm(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        Log.i(TAG, "showPrivacyOptionsForm in " + activity.getClass().getName() + ": not required");
        listener.onConsentFormDismissed(null);
    }
}
