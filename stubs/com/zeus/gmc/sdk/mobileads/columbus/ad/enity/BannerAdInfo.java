package com.zeus.gmc.sdk.mobileads.columbus.ad.enity;

/** Stand-in for a cached Columbus banner record (read from JSON). */
public class BannerAdInfo {
    private String tagId;
    private int width;
    private int height;

    public String getTagId() {
        return tagId;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
