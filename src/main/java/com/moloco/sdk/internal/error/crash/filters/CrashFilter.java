/*
 * Declares a predicate that decides whether a given Throwable should be reported.
 */
package com.moloco.sdk.internal.error.crash.filters;

import org.jetbrains.annotations.NotNull;

public interface CrashFilter {
    boolean shouldReport(@NotNull Throwable throwable);
}
