package com.tradplus.ads.base.common;

/** Stand-in for the error a TradPlus custom network adapter hands to the SDK. */
public class TPError {
    private final String message;
    private String errorCode = "";
    private String errorMessage;

    public TPError(String message) {
        this.message = message;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    @Override
    public String toString() {
        return message + (errorMessage == null ? "" : " " + errorCode + " " + errorMessage);
    }
}
