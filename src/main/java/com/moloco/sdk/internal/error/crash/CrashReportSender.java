/*
 * Declares one suspending operation that sends reports and completes with Unit through the
 * Continuation.
 */
package com.moloco.sdk.internal.error.crash;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface CrashReportSender {
    @Nullable
    Object sendReports(@NotNull Continuation<? super Unit> continuation);
}
