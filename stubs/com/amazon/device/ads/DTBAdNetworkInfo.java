package com.amazon.device.ads;

/** Stand-in for the APS mediation network info. */
public class DTBAdNetworkInfo {
    public DTBAdNetworkInfo(DTBAdNetwork network) {
    }
}
