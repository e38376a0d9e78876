package io.bidmachine.util;

/** Stand-in for the BidMachine SDK's one-argument task. */
public interface Executable {
    void execute(Object argument);
}
