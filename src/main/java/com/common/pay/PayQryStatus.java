package com.common.pay;

/**
 * One order's state in the order server's status answer; platStatus "1" means paid.
 */
public class PayQryStatus {
    private String orderNo;
    private String prodId;
    /**
     * All statuses are kept as the strings the server sends, so compare with "1", not with 1.
     */
    private String platStatus;
    private String clientStatus;
    private String clientPayStatus;

    public String getOrderNo() {
        return orderNo;
    }

    public String getProdId() {
        return prodId;
    }

    public String getPlatStatus() {
        return platStatus;
    }

    public String getClientStatus() {
        return clientStatus;
    }

    public String getClientPayStatus() {
        return clientPayStatus;
    }
}
