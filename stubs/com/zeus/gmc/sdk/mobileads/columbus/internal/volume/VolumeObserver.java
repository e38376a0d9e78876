package com.zeus.gmc.sdk.mobileads.columbus.internal.volume;

/** Stand-in for the Columbus SDK's volume observer: only its listener type is used. */
public final class VolumeObserver {
    private VolumeObserver() {
    }

    public interface Listener {
        void onVolumeChanged(float volume);
    }
}
