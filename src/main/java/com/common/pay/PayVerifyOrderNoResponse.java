package com.common.pay;

/**
 * The order server's verdict on a purchase; success means the goods may be given.
 */
public class PayVerifyOrderNoResponse extends NetResultBean {
}
