package com.common.pay.bean;

import com.common.pay.NetResultBean;

/**
 * The order server's answer to the pending-orders query (V3).
 */
public class PayQryPendingOrderOutV3 extends NetResultBean {
}
