package io.bidmachine.rendering.utils;

import android.view.View;

import io.bidmachine.rendering.internal.l_2;
import io.bidmachine.rendering.internal.zz;

public final class GPIB_2 implements l_2 {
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
        zz.f(this, e);
    }

    @Override
    public void run() {
        zz.aGD(this);
    }
}
