package com.fyber.inneractive.sdk.external;

/** Stand-in for the Fyber unit controller type. */
public interface InneractiveUnitController {
    class AdDisplayError extends Exception {
        public AdDisplayError(String message) {
            super(message);
        }
    }
}
