/*
 * Wraps a View in a SafeRunnable that calls UiUtils.GPIB on it; run goes through f_2.aGD, which
 * forwards any throwable to onThrows.
 */
package io.bidmachine.rendering.utils;

import android.view.View;


public final class GPIB_2 implements SafeRunnable {
    public final View f;

    public GPIB_2(View view) {
        this.f = view;
    }

    @Override
    public final void onRun() {
        UiUtils.GPIB(f);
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
