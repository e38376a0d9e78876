package com.fyber.inneractive.sdk.external;

/** Stand-in for the Fyber impression data. */
public class ImpressionData {
    private final String creativeId;

    ImpressionData(String creativeId) {
        this.creativeId = creativeId;
    }

    public String getCreativeId() {
        return creativeId;
    }
}
