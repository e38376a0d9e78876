package io.bidmachine;

/** Stand-in for the BidMachine SDK's init callback. */
public interface InitializationCallback {
    void onInitialized();
}
