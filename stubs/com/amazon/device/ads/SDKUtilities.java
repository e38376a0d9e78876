package com.amazon.device.ads;

/** Stand-in for the APS response helpers. */
public class SDKUtilities {
    public static String getPricePoint(DTBAdResponse response) {
        return response.pricePoint;
    }

    /** The bid info a DTBAdInterstitial fetches the creative with. */
    public static String getBidInfo(DTBAdResponse response) {
        return "bid:" + response.slotUUID;
    }
}
