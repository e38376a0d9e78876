package com.zeus.gmc.sdk.mobileads.columbus.internal.session;

/** Stand-in for a Columbus measurement session seen by the volume controller. */
public interface Session {
    StateNotifier getStateNotifier();

    /** Where a session's player state (its volume) is sent. */
    interface StateNotifier {
        void setVolume(float volume);
    }
}
