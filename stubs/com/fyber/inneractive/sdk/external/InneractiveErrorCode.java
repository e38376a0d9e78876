package com.fyber.inneractive.sdk.external;

/** Stand-in for the Fyber request error codes. */
public enum InneractiveErrorCode {
    /**
     * Only a subset of the real codes.
     */
    CONNECTION_ERROR, CONNECTION_TIMEOUT, NO_FILL, INVALID_INPUT, SDK_NOT_INITIALIZED
}
