package io.bidmachine.rendering.utils;

import android.view.View;

import io.bidmachine.util.Executable;

/**
 * Stand-in for the BidMachine SDK's UI-thread helpers: the view tasks have nothing to do here;
 * the executable one runs its task with its argument.
 */
public final class UiUtils {
    private UiUtils() {
    }

    public static void GPIB(View view) {
    }

    public static void f(View view) {
    }

    public static void aGD(Executable executable, Object argument) {
        executable.execute(argument);
    }
}
