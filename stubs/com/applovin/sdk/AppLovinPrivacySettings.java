package com.applovin.sdk;

import android.content.Context;
import android.util.Log;

import com.applovin.impl.TestMode;

/** Stand-in for the AppLovin SDK's privacy settings: the consent flag is only logged. */
public final class AppLovinPrivacySettings {
    private AppLovinPrivacySettings() {
    }

    public static void setHasUserConsent(boolean consent, Context context) {
        // The flag is only logged; the AppLovin SDK keeps it, and hasUserConsent reads it back.
        Log.d(TestMode.TAG, "hasUserConsent=" + consent);
    }
}
