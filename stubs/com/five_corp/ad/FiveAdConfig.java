package com.five_corp.ad;

/**
 * Stand-in for the Five SDK init config: the app id only.
 */
public class FiveAdConfig {
    public final String appId;

    public FiveAdConfig(String appId) {
        this.appId = appId;
    }
}
