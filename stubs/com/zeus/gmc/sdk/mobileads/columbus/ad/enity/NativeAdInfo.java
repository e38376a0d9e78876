package com.zeus.gmc.sdk.mobileads.columbus.ad.enity;

/** Stand-in for a cached Columbus native ad record (read from JSON). */
public class NativeAdInfo {
    private String tagId;
    private String encryptedIcon;
    private String encryptedImage;
    private String iconUrl;
    private String imageUrl;
    private int sourceType;
    private boolean loaded;

    public String getTagId() {
        return tagId;
    }

    public String getEncryptedIcon() {
        return encryptedIcon;
    }

    public String getEncryptedImage() {
        return encryptedImage;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }
}
