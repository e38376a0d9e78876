package com.common.pay;

/**
 * The order server's answer to a fix-order query (the V3 client sends none).
 */
public class PayQryFixOrderOut extends NetResultBean {
}
