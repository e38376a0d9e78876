package com.vungle.ads;

/** Stand-in for the Vungle SDK's init callback. */
public interface InitializationListener {
    void onSuccess();

    void onError(VungleError vungleError);
}
