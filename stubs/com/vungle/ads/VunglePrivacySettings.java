package com.vungle.ads;

import android.util.Log;

/** Stand-in for the Vungle SDK's privacy settings: logs what it is given. */
public final class VunglePrivacySettings {
    private VunglePrivacySettings() {
    }

    public static void setGDPRStatus(boolean optIn, String consentMessageVersion) {
        Log.d(VungleAds.TAG, "GDPR status " + optIn);
    }

    public static void setCOPPAStatus(boolean isUserCoppa) {
        Log.d(VungleAds.TAG, "COPPA status " + isUserCoppa);
    }
}
