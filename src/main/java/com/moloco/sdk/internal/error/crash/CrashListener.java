/*
 * Declares a single callback that receives the Throwable behind a crash.
 */
package com.moloco.sdk.internal.error.crash;

import org.jetbrains.annotations.NotNull;

public interface CrashListener {

    void onCrash(@NotNull Throwable throwable);
}
