/*
 * Declares a typed signal source that reports readiness, collects a value, names itself and
 * resets.
 */
package com.moloco.sdk.internal.services.bidtoken.providers;

import org.jetbrains.annotations.NotNull;

public interface BidTokenProvider<T> {
    boolean isReady();

    T collectSignal();

    @NotNull
    String getSignalName();

    void reset();
}
