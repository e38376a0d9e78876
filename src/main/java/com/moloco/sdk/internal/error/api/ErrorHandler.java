/*
 * Declares two error paths: reporting a tagged message with ErrorReporterDefaults, and handling a
 * raw Throwable.
 */
package com.moloco.sdk.internal.error.api;

import com.moloco.sdk.internal.error.ErrorReporterDefaults;

import org.jetbrains.annotations.NotNull;

public interface ErrorHandler {

    void reportError(@NotNull String tag, @NotNull String str, @NotNull ErrorReporterDefaults errorReporterDefaults);
    void handleThrowable(@NotNull Throwable throwable);
}
