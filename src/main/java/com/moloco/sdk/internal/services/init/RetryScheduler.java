/*
 * Declares two suspending waits, each given a delay in milliseconds; scheduleRetry also receives
 * an InitError.
 */
package com.moloco.sdk.internal.services.init;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface RetryScheduler {
    @Nullable
    Object awaitDelay(long delayMs, @NotNull Continuation<? super Unit> continuation);

    @Nullable
    Object scheduleRetry(@NotNull InitError error, long delayMs, @NotNull Continuation<? super Unit> continuation);
}
