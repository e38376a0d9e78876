package com.moloco.sdk.internal.services.init;

/** Stand-in for the Moloco SDK's init error: why an init attempt failed. */
public final class InitError {
    private final String description;

    public InitError(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public String toString() {
        return "InitError(" + description + ")";
    }
}
