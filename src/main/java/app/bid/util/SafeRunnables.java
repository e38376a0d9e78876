/*
 * Static helpers for a LogSafeRunnable: execute passes the runnable to the f_2.f call, and
 * logError writes only the throwable as a warning through Logger.
 */
package app.bid.util;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;

import io.bidmachine.core.Logger;
import io.bidmachine.internal.utils.LogSafeRunnable;

public final class SafeRunnables {

    @CallSuper
    public static void execute(LogSafeRunnable runnable) {
        io.bidmachine.utils.f_2.f(runnable);
    }


    @CallSuper
    public static void logError(
        LogSafeRunnable runnable,
        @NonNull Throwable throwable) throws Throwable {
        Logger.w(throwable);
    }

}
