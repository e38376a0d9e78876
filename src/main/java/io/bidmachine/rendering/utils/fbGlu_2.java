/*
 * Binds an Executable and one argument into a SafeRunnable that passes both to UiUtils.aGD. run
 * goes through f_2.aGD, which catches any throwable and hands it to onThrows, and onThrows
 * forwards it to f_2.f.
 */
package io.bidmachine.rendering.utils;

import io.bidmachine.util.Executable;

public final class fbGlu_2 implements SafeRunnable {
    public final Executable f;
    public final Object qi;

    public fbGlu_2(Executable executable, Object argument) {
        this.f = executable;
        this.qi = argument;
    }

    @Override
    public final void onRun() {
        UiUtils.aGD(f, qi);
    }

    @Override
    public void onThrows(Throwable e) {
        f_2.f(this, e);
    }

    @Override
    public void run() {
        f_2.aGD(this);
    }
}
