// Stand-in for Google's User Messaging Platform SDK (outside code): the consent form's dismiss
// listener.
package com.google.android.ump;

public interface ConsentForm {
    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError error);
    }
}
