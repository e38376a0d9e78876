package com.applovin.mediation.adapter;

import com.applovin.mediation.MaxError;

/** Stand-in for the error an adapter reports to MAX: a MAX error kind, optionally with the network's own code and message. */
public class MaxAdapterError implements MaxError {
    public static final MaxAdapterError BAD_REQUEST = new MaxAdapterError(-5001, "Bad request");
    public static final MaxAdapterError NO_FILL = new MaxAdapterError(204, "No fill");
    public static final MaxAdapterError INTERNAL_ERROR = new MaxAdapterError(-5209, "Internal error");
    public static final MaxAdapterError AD_NOT_READY = new MaxAdapterError(-5205, "Ad not ready");
    private final int code;
    private final String message;

    private MaxAdapterError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public MaxAdapterError(MaxAdapterError kind, int networkCode, String networkMessage) {
        // The network's code and message are folded into the message here; the MAX class keeps
        // them apart, each with its own getter.
        this(kind.code, kind.message + " (" + networkCode + " " + networkMessage + ")");
    }

    @Override
    public int getCode() {
        return code;
    }

    @Override
    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return code + " " + message;
    }
}
