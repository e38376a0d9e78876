package com.common.pay.response;

import com.common.pay.NetResultBean;

/**
 * The order server's answer to a refunded-products query (the V3 client sends none).
 */
public class PayQryRefundProductOut extends NetResultBean {
}
