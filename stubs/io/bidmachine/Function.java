package io.bidmachine;

/** Stand-in for the BidMachine SDK's value mapper used by its data readers. */
public interface Function {
    Object apply(Object value) throws Exception;
}
