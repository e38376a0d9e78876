package com.zeus.gmc.sdk.mobileads.columbus.ad.bannerad;

/** Stand-in for the Columbus banner load error: a code and a message. */
public class BannerAdError {
    private final int code;
    private final String message;

    public BannerAdError(int code, String message) {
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
