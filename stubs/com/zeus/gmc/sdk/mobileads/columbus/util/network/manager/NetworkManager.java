package com.zeus.gmc.sdk.mobileads.columbus.util.network.manager;

import android.content.Context;

import com.zeus.gmc.sdk.mobileads.columbus.internal.volume.ContextHolder;

/** Stand-in for the Columbus SDK's network manager: the application context the SDK holds. */
public final class NetworkManager {
    private static final NetworkManager INSTANCE = new NetworkManager();

    public static NetworkManager getInstance() {
        return INSTANCE;
    }

    public Context getContext() {
        return ContextHolder.getInstance().getContext();
    }
}
