package com.amazon.device.ads;

/** Stand-in for the APS mediation network names. */
public enum DTBAdNetwork {
    CUSTOM_MEDIATION
}
