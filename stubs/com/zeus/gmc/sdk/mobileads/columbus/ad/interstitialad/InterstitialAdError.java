package com.zeus.gmc.sdk.mobileads.columbus.ad.interstitialad;

/** Stand-in for the Columbus interstitial load error: a code and a message. */
public class InterstitialAdError {
    private final int code;
    private final String message;

    public InterstitialAdError(int code, String message) {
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
