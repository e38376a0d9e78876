/*
 * Exposes one shared composable overlay from NativeAdOverlays through a static field and a getter.
 */
package com.moloco.sdk.internal.publisher.nativead.ui;

import androidx.compose.foundation.layout.BoxScope;
import androidx.compose.runtime.Composer;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function5;

import org.jetbrains.annotations.NotNull;

public final class NativeAdUi {

    /**
     * The overlay is fetched once, during static initialization, so every getNativeAdOverlay call
     * returns that same instance rather than asking NativeAdOverlays again.
     */
    @NotNull
    public static final Function5<BoxScope, Boolean, Function0<Unit>, Composer, Integer, Unit> nativeAdOverlay = NativeAdOverlays.INSTANCE.getOverlay();

    @NotNull
    public static final Function5<BoxScope, Boolean, Function0<Unit>, Composer, Integer, Unit> getNativeAdOverlay() {
        return nativeAdOverlay;
    }
}
