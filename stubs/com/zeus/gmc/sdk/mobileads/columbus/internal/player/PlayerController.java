package com.zeus.gmc.sdk.mobileads.columbus.internal.player;

/** Stand-in for the Columbus SDK's player controller: starting and stopping play nothing. */
public class PlayerController {
    public void start() {
    }

    public void stop() {
    }
}
