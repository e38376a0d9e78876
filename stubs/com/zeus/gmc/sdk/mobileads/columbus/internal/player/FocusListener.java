package com.zeus.gmc.sdk.mobileads.columbus.internal.player;

/** Stand-in for the Columbus SDK's window-focus listener. */
public interface FocusListener {
    void onFocusChanged(boolean hasFocus);
}
