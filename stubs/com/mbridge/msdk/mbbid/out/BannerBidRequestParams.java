package com.mbridge.msdk.mbbid.out;

/**
 * Stand-in for the Mintegral SDK banner bid request: ids and the banner size in pixels.
 */
public class BannerBidRequestParams {
    final String placementId;
    final String unitId;

    public BannerBidRequestParams(String placementId, String unitId, int width, int height) {
        this.placementId = placementId;
        this.unitId = unitId;
    }
}
