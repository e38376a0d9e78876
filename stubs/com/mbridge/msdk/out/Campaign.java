package com.mbridge.msdk.out;

/**
 * Stand-in for the Mintegral SDK native ad content (texts of the placeholder ad).
 */
public class Campaign {
    private final String unitId;

    Campaign(String unitId) {
        this.unitId = unitId;
    }

    public String getAppName() {
        return "Mintegral native " + unitId;
    }

    public String getAppDesc() {
        return "Test ad";
    }

    public String getImageUrl() {
        return "";
    }

    public String getAdCall() {
        return "Open";
    }
}
