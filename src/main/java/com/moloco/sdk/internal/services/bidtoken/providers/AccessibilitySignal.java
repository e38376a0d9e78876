/*
 * An immutable value holding three accessibility flags and a font scale, with value equality,
 * hashing and a readable text form. The componentN accessors return the fields by position, in
 * constructor order (captioning, large pointer, reduced bright colors, font scale), which Kotlin
 * destructuring relies on. Equality and hashing use all four fields, so two signals match only
 * when every flag and the exact float bits agree.
 */
package com.moloco.sdk.internal.services.bidtoken.providers;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class AccessibilitySignal {
    public final boolean captioningEnabled;
    public final boolean largePointerIcon;
    public final boolean reduceBrightColors;
    public final float fontScale;

    public AccessibilitySignal(boolean captioningEnabled, boolean largePointerIcon,
                               boolean reduceBrightColors, float fontScale) {
        this.captioningEnabled = captioningEnabled;
        this.largePointerIcon = largePointerIcon;
        this.reduceBrightColors = reduceBrightColors;
        this.fontScale = fontScale;
    }

    public final float component4() {
        return this.fontScale;
    }

    public final boolean component2() {
        return this.largePointerIcon;
    }

    public final boolean component1() {
        return this.captioningEnabled;
    }

    public final boolean component3() {
        return this.reduceBrightColors;
    }

    @Override
    public boolean equals(@Nullable Object other) {
        if (this == other) return true;
        if (!(other instanceof AccessibilitySignal)) return false;
        AccessibilitySignal that = (AccessibilitySignal) other;
        if (this.captioningEnabled != that.captioningEnabled) return false;
        if (this.largePointerIcon != that.largePointerIcon) return false;
        if (this.reduceBrightColors != that.reduceBrightColors) return false;
        // Float.compare treats NaN as equal to NaN and 0.0f as different from -0.0f, unlike ==,
        // which keeps equals consistent with the floatToIntBits hash below.
        return Float.compare(this.fontScale, that.fontScale) == 0;
    }

    public int hashCode() {
        int result = this.captioningEnabled ? 1 : 0;
        result = 31 * result + (this.largePointerIcon ? 1 : 0);
        result = 31 * result + (this.reduceBrightColors ? 1 : 0);
        // Example: all flags true and fontScale 1.0f give ((1*31+1)*31+1)*31 = 30783, plus
        // floatToIntBits(1.0f) = 1065353216, for 1065383999.
        result = 31 * result + Float.floatToIntBits(this.fontScale);
        return result;
    }

    @NotNull
    public String toString() {
        return "AccessibilitySignal(accessibilityCaptioningEnabled=" + this.captioningEnabled + ", accessibilityLargePointerIcon=" + this.largePointerIcon + ", reduceBrightColorsActivated=" + this.reduceBrightColors + ", fontScale=" + this.fontScale + ")";
    }
}
