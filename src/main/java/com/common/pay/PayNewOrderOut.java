package com.common.pay;

/**
 * A new order made on this device: its number and its sign.
 */
public class PayNewOrderOut extends NetResultBean {
    /**
     * The order number is the local table's primary key. Inserting the same number again replaces
     * the earlier row.
     */
    private String orderNo;
    private String orderSign;

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getOrderSign() {
        return orderSign;
    }

    public void setOrderSign(String orderSign) {
        this.orderSign = orderSign;
    }
}
