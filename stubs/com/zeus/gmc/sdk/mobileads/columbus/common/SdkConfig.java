package com.zeus.gmc.sdk.mobileads.columbus.common;

/** Stand-in for the Columbus SDK's settings: the app key given at initialize and the staging switch. */
public final class SdkConfig {
    public static volatile String APP_KEY = "";
    public static volatile boolean USE_STAGING;

    private SdkConfig() {
    }
}
