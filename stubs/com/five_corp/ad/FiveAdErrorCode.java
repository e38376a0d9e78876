package com.five_corp.ad;

/**
 * Stand-in for the Five SDK error codes; value is the numeric code.
 */
public enum FiveAdErrorCode {
    NO_AD(5),
    INVALID_CONFIG(9),
    NOT_INITIALIZED(11),
    INVALID_STATE(15);

    public final int value;

    FiveAdErrorCode(int value) {
        this.value = value;
    }
}
