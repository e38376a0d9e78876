package com.moloco.sdk.publisher;

/** Stand-in for the Moloco SDK's init listener. */
public interface MolocoInitializationListener {
    void onMolocoInitializationStatus(MolocoInitStatus status);
}
