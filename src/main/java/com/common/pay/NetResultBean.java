package com.common.pay;

/**
 * The result fields every answer of the app's servers (pay, announcement, given gift) carries: a code
 * and its message.
 */
public class NetResultBean {
    /**
     * No setters: these fields are filled only by parsing the server's JSON.
     */
    private String code;
    private String msg;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
