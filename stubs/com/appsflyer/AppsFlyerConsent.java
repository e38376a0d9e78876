// Stand-in for the AppsFlyer SDK (outside code): the user's consent as handed to AppsFlyerLib.setConsentData.
package com.appsflyer;

public final class AppsFlyerConsent {
    private final boolean gdprUser;
    private final boolean dataUsage;
    private final boolean adsPersonalization;

    private AppsFlyerConsent(boolean gdprUser, boolean dataUsage, boolean adsPersonalization) {
        this.gdprUser = gdprUser;
        this.dataUsage = dataUsage;
        this.adsPersonalization = adsPersonalization;
    }

    public static AppsFlyerConsent forGDPRUser(boolean hasConsentForDataUsage,
                                               boolean hasConsentForAdsPersonalization) {
        return new AppsFlyerConsent(true, hasConsentForDataUsage, hasConsentForAdsPersonalization);
    }

    public static AppsFlyerConsent forNonGDPRUser() {
        return new AppsFlyerConsent(false, false, false);
    }

    @Override
    public String toString() {
        return gdprUser ? "GDPR user, data usage=" + dataUsage + ", ads personalization=" + adsPersonalization
                : "non-GDPR user";
    }
}
