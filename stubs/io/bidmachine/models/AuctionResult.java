package io.bidmachine.models;

/** Stand-in for the BidMachine SDK's auction result: the winning price (CPM) and creative. */
public interface AuctionResult {
    double getPrice();

    String getCreativeId();
}
