package com.zeus.gmc.sdk.mobileads.columbus.internal.player;

/** Stand-in for the Columbus SDK's player config source: a default config. */
public class ConfigProvider {
    public PlayerConfig getConfig() {
        return new PlayerConfig();
    }
}
