package com.vungle.ads;

/** Stand-in for the Vungle SDK's error: a code and a message. */
public class VungleError extends Exception {
    static final int INVALID_APP_ID = 2;
    static final int NOT_INITIALIZED = 6;
    static final int INVALID_PLACEMENT = 201;
    static final int NO_FILL = 10001;
    static final int NOT_READY = 210;

    private final int code;

    VungleError(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public String getErrorMessage() {
        return getMessage();
    }
}
