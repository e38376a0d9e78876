package com.common.pay;

/**
 * Failures a request callback reports when the server gives no answer of its own.
 */
public enum ErrorCode {
    /**
     * The code is a numeric string. tellFailure turns it into an int for the game, e.g. "-3" to
     * -3.
     */
    NET_ERR("-1", "network error"),
    SERVER_ERR("-2", "server error"),
    PARAM_ERR("-3", "param error"),
    PAY_FAIL("-4", "pay failed");

    public final String code;
    public final String msg;

    ErrorCode(String code, String msg) {
        this.code = code;
        this.msg = msg;
    }
}
