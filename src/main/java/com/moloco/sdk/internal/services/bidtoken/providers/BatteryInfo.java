/*
 * An immutable value holding a maximum battery level, a battery status code and a power-save flag,
 * with value equality, 31-based hashing and a text form. component1 to component3 return the
 * fields in constructor order for positional destructuring.
 */
package com.moloco.sdk.internal.services.bidtoken.providers;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class BatteryInfo {
    public final int maxBatteryLevel;
    public final int batteryStatus;
    public final boolean isPowerSaveMode;

    public BatteryInfo(int maxBatteryLevel, int batteryStatus, boolean isPowerSaveMode) {
        this.maxBatteryLevel = maxBatteryLevel;
        this.batteryStatus = batteryStatus;
        this.isPowerSaveMode = isPowerSaveMode;
    }

    public final boolean component3() {
        return this.isPowerSaveMode;
    }

    public final int component2() {
        return this.batteryStatus;
    }

    public final int component1() {
        return this.maxBatteryLevel;
    }

    @Override
    public boolean equals(@Nullable Object other) {
        if (this == other) return true;
        if (!(other instanceof BatteryInfo)) return false;
        BatteryInfo that = (BatteryInfo) other;
        if (this.maxBatteryLevel != that.maxBatteryLevel) return false;
        if (this.batteryStatus != that.batteryStatus) return false;
        return this.isPowerSaveMode == that.isPowerSaveMode;
    }

    public int hashCode() {
        int result = Integer.hashCode(this.maxBatteryLevel);
        result = 31 * result + Integer.hashCode(this.batteryStatus);
        // Example: level 100, status 2 and power save true give (100*31+2)*31+1 = 96163.
        result = 31 * result + (this.isPowerSaveMode ? 1 : 0);
        return result;
    }

    @NotNull
    public String toString() {
        // The printed label is BatteryInfoSignal, not the class name, so log searches need that
        // label.
        return "BatteryInfoSignal(maxBatteryLevel=" + this.maxBatteryLevel + ", batteryStatus=" + this.batteryStatus + ", isPowerSaveMode=" + this.isPowerSaveMode + ")";
    }
}
