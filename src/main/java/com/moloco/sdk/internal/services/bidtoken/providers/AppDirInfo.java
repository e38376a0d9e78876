/*
 * An immutable value wrapping one long directory size, from which equality, hashing and the text
 * form are all derived.
 */
package com.moloco.sdk.internal.services.bidtoken.providers;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class AppDirInfo {
    public final long appDirSize;

    public AppDirInfo(long appDirSize) {
        this.appDirSize = appDirSize;
    }

    public final long component1() {
        return this.appDirSize;
    }

    @Override
    public boolean equals(@Nullable Object other) {
        if (this == other) return true;
        if (!(other instanceof AppDirInfo)) return false;
        AppDirInfo that = (AppDirInfo) other;
        return this.appDirSize == that.appDirSize;
    }

    public int hashCode() {
        // Long.hashCode XORs the high and low 32-bit halves, so a size of 5 hashes to 5.
        return Long.hashCode(this.appDirSize);
    }

    @NotNull
    public String toString() {
        return "AppDirInfo(appDirSize=" + this.appDirSize + ")";
    }
}
