package io.bidmachine.utils;

import io.bidmachine.core.Logger;
import io.bidmachine.internal.utils.LogSafeRunnable;

/** Stand-in for the BidMachine SDK helper that runs a task and logs what it throws. */
public final class f_2 {
    private f_2() {
    }

    public static void f(LogSafeRunnable runnable) {
        try {
            runnable.run();
        } catch (Throwable t) {
            Logger.w(t);
        }
    }
}
