package com.zeus.gmc.sdk.mobileads.columbus.internal.tracking;

/** Stand-in for the Columbus SDK's view-state tracker: it tracks nothing. */
public final class ViewStateTracker {
    private static final ViewStateTracker INSTANCE = new ViewStateTracker();

    public static ViewStateTracker getInstance() {
        return INSTANCE;
    }

    public void start() {
    }

    public void stop() {
    }

    public void pause() {
    }
}
