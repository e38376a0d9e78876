/*
 * Declares a parser that turns an SDK init response into one config object of a stated class.
 */
package com.moloco.sdk.internal.services.config.handlers;

import com.moloco.sdk.Init;

import org.jetbrains.annotations.NotNull;

public interface ConfigHandler {

    @NotNull
    Class<?> getConfigType();

    @NotNull
    Object parseConfig(@NotNull Init.SDKInitResponse response);
}
