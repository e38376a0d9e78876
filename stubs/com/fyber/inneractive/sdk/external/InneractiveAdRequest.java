package com.fyber.inneractive.sdk.external;

/** Stand-in for the Fyber ad request: names its spot. */
public class InneractiveAdRequest {
    final String spotId;

    public InneractiveAdRequest(String spotId) {
        this.spotId = spotId;
    }
}
