package com.applovin.mediation;

import com.applovin.mediation.nativeAds.MaxNativeAd;

/** Stand-in for a loaded MAX ad. */
public interface MaxAd {
    String getAdUnitId();

    String getNetworkName();

    String getNetworkPlacement();

    double getRevenue();

    String getRevenuePrecision();

    /** The native assets of a native ad (null for other formats). */
    default MaxNativeAd getNativeAd() {
        return null;
    }
}
