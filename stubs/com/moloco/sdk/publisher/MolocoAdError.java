package com.moloco.sdk.publisher;

/** Stand-in for the Moloco SDK's ad error: a type with a code, and a description. */
public final class MolocoAdError {
    public enum ErrorType {
        AD_LOAD_FAILED(1000), AD_SHOW_ERROR(2000);

        private final int errorCode;

        ErrorType(int errorCode) {
            this.errorCode = errorCode;
        }

        public int getErrorCode() {
            return errorCode;
        }
    }

    /** Why an ad could not be created (here: the SDK is not initialized). */
    public static final class AdCreateError {
        @Override
        public String toString() {
            return "AdCreateError(SDK not initialized)";
        }
    }

    private final ErrorType errorType;
    private final String description;

    public MolocoAdError(ErrorType errorType, String description) {
        this.errorType = errorType;
        this.description = description;
    }

    public ErrorType getErrorType() {
        return errorType;
    }

    public String getDescription() {
        return description;
    }
}
