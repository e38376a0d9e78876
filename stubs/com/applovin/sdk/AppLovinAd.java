package com.applovin.sdk;

/** Stand-in for a loaded AppLovin (non-MAX) ad. */
public interface AppLovinAd {
    String getZoneId();
}
