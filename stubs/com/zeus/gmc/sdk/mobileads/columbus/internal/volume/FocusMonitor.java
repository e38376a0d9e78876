package com.zeus.gmc.sdk.mobileads.columbus.internal.volume;

import com.zeus.gmc.sdk.mobileads.columbus.internal.player.FocusListener;

/** Stand-in for the Columbus SDK's window-focus monitor: it watches nothing. */
public final class FocusMonitor {
    private static final FocusMonitor INSTANCE = new FocusMonitor();

    public static FocusMonitor getInstance() {
        return INSTANCE;
    }

    public void setListener(FocusListener listener) {
    }

    public void start() {
    }

    public void stop() {
    }
}
