package io.bidmachine.rendering.utils;

import android.view.View;

import io.bidmachine.rendering.internal.l_2;
import io.bidmachine.rendering.internal.zz;

public final class aGD implements l_2 {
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
        zz.f(this, e);
    }

    @Override
    public void run() {
        zz.aGD(this);
    }
}
