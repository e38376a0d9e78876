package com.zeus.gmc.sdk.mobileads.columbus.internal.utils;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/** Stand-in for the Columbus SDK's executors: a background one and a network one. */
public final class ExecutorHolder {
    public static final Executor executor = Executors.newSingleThreadExecutor();
    public static final Executor networkExecutor = Executors.newCachedThreadPool();

    private ExecutorHolder() {
    }
}
