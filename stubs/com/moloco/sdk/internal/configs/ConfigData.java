package com.moloco.sdk.internal.configs;

/** Stand-in for the Moloco SDK's feature config (whether it is on, its key, its interval in seconds); only "on" is read. */
public final class ConfigData {
    private final boolean enabled;

    public ConfigData(boolean enabled, String key, int intervalSeconds) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
