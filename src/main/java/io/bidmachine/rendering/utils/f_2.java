package io.bidmachine.rendering.utils;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;

public final class f_2 {

    // Runs the task and hands any failure to its onThrows; errors from onThrows are swallowed.
    @CallSuper
    public static void aGD(SafeRunnable safeRunnable) {
        try {
            safeRunnable.onRun();
        } catch (Throwable t) {
            try {
                safeRunnable.onThrows(t);
            } catch (Throwable ignored) {
            }
        }
    }

    public static void f(SafeRunnable safeRunnable, @NonNull Throwable t) {
    }
}
