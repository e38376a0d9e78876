package com.amazon.device.ads;

/** Stand-in for the APS error. */
public class AdError {
    private final String message;

    /**
     * Keeps only a message; APS's AdError also carries an error code.
     */
    AdError(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return "AdError{" + message + "}";
    }
}
