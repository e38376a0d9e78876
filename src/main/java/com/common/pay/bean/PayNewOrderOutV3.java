package com.common.pay.bean;

import com.common.pay.NetResultBean;
import com.common.pay.PayNewOrderOut;

/**
 * The order server's answer to a pre-order (V3): the new order under data.
 */
public class PayNewOrderOutV3 extends NetResultBean {
    private PayNewOrderOut data;

    /**
     * Null when the answer carried no data object.
     */
    public PayNewOrderOut getData() {
        return data;
    }
}
