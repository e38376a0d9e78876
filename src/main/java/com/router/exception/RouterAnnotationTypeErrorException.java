package com.router.exception;

/**
 * Thrown when a service interface is registered in a way the locator does not allow.
 */
public class RouterAnnotationTypeErrorException extends RuntimeException {
    /**
     * Unchecked, so callers need not declare it; the message carries all detail.
     */
    public RouterAnnotationTypeErrorException(String message) {
        super(message);
    }
}
