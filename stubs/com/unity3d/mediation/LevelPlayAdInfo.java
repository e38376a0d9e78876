package com.unity3d.mediation;

/**
 * Stand-in for the LevelPlay SDK's info on a filled ad. In test mode the SDK's own demand
 * ("ironSource") fills, and the revenue per impression comes from the request's bid floor.
 */
public class LevelPlayAdInfo {
    private final String adUnitId;
    private final String adFormat;
    private final double revenue;

    public LevelPlayAdInfo(String adUnitId, String adFormat, double revenue) {
        this.adUnitId = adUnitId;
        this.adFormat = adFormat;
        this.revenue = revenue;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public String getAdNetwork() {
        return "ironSource";
    }

    public String getAdFormat() {
        return adFormat;
    }

    public String getInstanceName() {
        return "Bidding";
    }

    public String getInstanceId() {
        return adUnitId;
    }

    public double getRevenue() {
        return revenue;
    }

    @Override
    public String toString() {
        return "LevelPlayAdInfo{adUnitId=" + adUnitId + ", adFormat=" + adFormat + ", revenue=" + revenue + "}";
    }
}
