/*
 * Wraps a View in a SafeRunnable that calls UiUtils.f on it; run goes through f_2.aGD, so
 * throwables reach onThrows.
 */
package io.bidmachine.rendering.utils;

import android.view.View;


public final class aGD implements SafeRunnable {
    public final View f;

    public aGD(View view) {
        this.f = view;
    }

    @Override
    public final void onRun() {
        UiUtils.f(f);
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
