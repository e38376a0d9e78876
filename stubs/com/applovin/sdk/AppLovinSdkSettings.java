package com.applovin.sdk;

/** Stand-in for the AppLovin SDK settings: verbose logging is off. */
public final class AppLovinSdkSettings {
    public boolean isVerboseLoggingEnabled() {
        // The value is fixed at false; in the AppLovin SDK it follows what setVerboseLogging was
        // given.
        return false;
    }
}
