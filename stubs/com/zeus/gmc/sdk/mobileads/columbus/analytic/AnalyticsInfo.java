package com.zeus.gmc.sdk.mobileads.columbus.analytic;

/** Stand-in for the Columbus SDK's tracked event record. */
public class AnalyticsInfo {
    public int error_code;
    public String adEvent;
    public String tagId;
    public String configKey;
}
