/*
 * Holds one shared ConfigData built from fixed values, which the static getter returns unchanged.
 */
package com.moloco.sdk.internal.configs;

import org.jetbrains.annotations.NotNull;

public final class ConfigDefaults {

    @NotNull
    public static final ConfigData defaultConfig = new ConfigData(false, "", 600);

    @NotNull
    public static ConfigData getDefaultConfig() {
        return defaultConfig;
    }
}
