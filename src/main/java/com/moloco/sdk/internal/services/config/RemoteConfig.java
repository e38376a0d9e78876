/*
 * Declares remote configuration reads by feature flag, by string key or by config class with a
 * fallback, plus applying an SDK init response.
 */
package com.moloco.sdk.internal.services.config;

import com.moloco.sdk.Init;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface RemoteConfig {

    boolean isEnabled(@NotNull String featureName);

    @Nullable
    String getString(@NotNull String configKeyName);

    <T> T getOrDefault(@NotNull Class<T> configType, T defaultValue);

    void applyInitResponse(@NotNull Init.SDKInitResponse response);
}
