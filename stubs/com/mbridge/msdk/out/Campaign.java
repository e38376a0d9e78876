package com.mbridge.msdk.out;

/**
 * Stand-in for the Mintegral SDK native ad content (texts and image URL of the placeholder ad).
 */
public class Campaign {
    private final String unitId;
    private final String imageUrl;

    Campaign(String unitId, String imageUrl) {
        this.unitId = unitId;
        this.imageUrl = imageUrl;
    }

    /**
     * The texts are fixed in this stub; the SDK's campaign carries the loaded ad's own.
     */
    public String getAppName() {
        return "Mintegral native " + unitId;
    }

    public String getAppDesc() {
        return "Test ad";
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getAdCall() {
        return "Open";
    }
}
