package com.zeus.gmc.sdk.mobileads.columbus.ad.splashad;

/** Stand-in for the Columbus splash load error: a code and a message. */
public class SplashAdError {
    private final int code;
    private final String message;

    public SplashAdError(int code, String message) {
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
