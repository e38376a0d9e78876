package com.common.common.utils;

/**
 * Unchecked error of the framework's device and app checks.
 */
public class AppRuntimeException extends RuntimeException {
    /**
     * Carries a message only. No cause is attached.
     */
    public AppRuntimeException(String message) {
        super(message);
    }
}
