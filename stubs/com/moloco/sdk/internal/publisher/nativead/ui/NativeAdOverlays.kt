// Stand-in for the Moloco SDK's native ad overlays: the overlay composable drawn over a native ad (its box scope,
// a flag, a click action, the composer and its change flags); the stand-in's overlay draws nothing.
package com.moloco.sdk.internal.publisher.nativead.ui

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composer

object NativeAdOverlays {
    val overlay: (BoxScope, Boolean, () -> Unit, Composer, Int) -> Unit = { _, _, _, _, _ -> }
}
