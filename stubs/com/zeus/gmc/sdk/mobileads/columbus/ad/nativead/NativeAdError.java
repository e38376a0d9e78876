package com.zeus.gmc.sdk.mobileads.columbus.ad.nativead;

/** Stand-in for the Columbus load error: a code and a message. */
public class NativeAdError {
    public static final NativeAdError GET_ADSENSE_SUCCESS = new NativeAdError(2000, "adsense ad found");
    public static final NativeAdError GET_ADSENSE_NO_CONFIG = new NativeAdError(2001, "no adsense config");
    public static final NativeAdError GET_ADSENSE_NO_TAG_ID = new NativeAdError(2002, "no adsense ad for the tag id");
    private final int code;
    private final String message;

    public NativeAdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getErrorCode() {
        return code;
    }

    public String getErrorMessage() {
        return message;
    }
}
