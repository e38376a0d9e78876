package com.common.ad.googlepay;

import com.common.pay.NetResultBean;

/**
 * The legacy subscription-status answer; its payload fields are not part of this code.
 */
public class QuerySubsResponse extends NetResultBean {
}
