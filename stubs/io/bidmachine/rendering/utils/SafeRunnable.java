package io.bidmachine.rendering.utils;

/** Stand-in for the BidMachine SDK's rendering task that hands its own failures to onThrows. */
public interface SafeRunnable extends Runnable {
    void onRun() throws Exception;

    void onThrows(Throwable throwable);
}
