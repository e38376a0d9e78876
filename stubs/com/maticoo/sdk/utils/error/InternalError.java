package com.maticoo.sdk.utils.error;

/** Stand-in for the Maticoo SDK's init error. */
public class InternalError {
    private final String message;

    public InternalError(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return message;
    }
}
