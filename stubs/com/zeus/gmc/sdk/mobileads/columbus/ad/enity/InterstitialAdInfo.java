package com.zeus.gmc.sdk.mobileads.columbus.ad.enity;

/** Stand-in for a cached Columbus interstitial record (read from JSON). */
public class InterstitialAdInfo {
    private String tagId;

    public String getTagId() {
        return tagId;
    }
}
