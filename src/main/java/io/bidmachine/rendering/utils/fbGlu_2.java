package io.bidmachine.rendering.utils;

import io.bidmachine.rendering.internal.l_2;
import io.bidmachine.rendering.internal.zz;
import io.bidmachine.util.Executable;

public final class fbGlu_2 implements l_2 {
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
        zz.f(this, e);
    }

    @Override
    public void run() {
        zz.aGD(this);
    }
}
