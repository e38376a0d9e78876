package com.zeus.gmc.sdk.mobileads.columbus.internal.volume;

/** Stand-in for the Columbus SDK's monitor of active sessions: it watches nothing. */
public final class SessionMonitor {
    private static final SessionMonitor INSTANCE = new SessionMonitor();

    public static SessionMonitor getInstance() {
        return INSTANCE;
    }

    public void start() {
    }

    public void release() {
    }
}
