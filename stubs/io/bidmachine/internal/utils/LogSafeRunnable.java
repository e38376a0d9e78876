package io.bidmachine.internal.utils;

/** Stand-in for the BidMachine SDK's task whose failures are logged. */
public interface LogSafeRunnable extends Runnable {
}
