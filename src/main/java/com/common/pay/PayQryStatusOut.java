package com.common.pay;

import java.util.List;

/**
 * The order server's status answer for the orders asked for.
 */
public class PayQryStatusOut extends NetResultBean {
    /**
     * Gson leaves this null when the answer has no result list.
     */
    private List<PayQryStatus> result;

    public List<PayQryStatus> getResult() {
        return result;
    }
}
