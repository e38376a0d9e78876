package com.zeus.gmc.sdk.mobileads.columbus.internal.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Stand-in for the Columbus SDK's thread pools: the network pool. */
public final class ThreadExecutors {
    public static final ExecutorService NETWORK_EXECUTOR = Executors.newCachedThreadPool();

    private ThreadExecutors() {
    }
}
