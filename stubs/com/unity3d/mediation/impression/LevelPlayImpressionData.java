package com.unity3d.mediation.impression;

import com.unity3d.mediation.LevelPlayAdInfo;

/** Stand-in for the LevelPlay SDK's impression data: the shown ad's unit, network and revenue. */
public class LevelPlayImpressionData {
    private final LevelPlayAdInfo adInfo;

    public LevelPlayImpressionData(LevelPlayAdInfo adInfo) {
        this.adInfo = adInfo;
    }

    public String getAdUnitId() {
        return adInfo.getAdUnitId();
    }

    public String getAdNetwork() {
        return adInfo.getAdNetwork();
    }

    public double getRevenue() {
        return adInfo.getRevenue();
    }

    /** Test-mode revenue comes from the bid, so its precision is "BID". */
    public String getPrecision() {
        return "BID";
    }

    @Override
    public String toString() {
        return "LevelPlayImpressionData{" + adInfo + "}";
    }
}
