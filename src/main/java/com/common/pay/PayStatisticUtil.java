package com.common.pay;

import com.common.common.CommonEventSender;

import java.util.HashMap;

/**
 * The pay module's statistics events.
 */
public class PayStatisticUtil {
    /**
     * A single shared instance; the class has no fields, so the instance carries no state between
     * events.
     */
    private static final PayStatisticUtil INSTANCE = new PayStatisticUtil();

    public static PayStatisticUtil getInstance() {
        return INSTANCE;
    }

    /** One step's duration of the pay flow (see PayPerformanceTracker). */
    public static void payPerformanceEvent(HashMap<String, Object> params) {
        // Static, unlike the other events, so the performance tracker needs no instance; the map
        // is sent as given.
        CommonEventSender.onNewEvent("pay_performance", params);
    }

    /** An order-status answer of the order server. */
    public void queryPayStatusEvent(String productId, String orderNo, String msg) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("prodId", productId);
        params.put("orderNo", orderNo);
        params.put("msg", msg);
        CommonEventSender.onNewEvent("pay_query_status", params);
    }

    /** The billing service had to be connected again. */
    public void reconnectBillingServiceEvent() {
        CommonEventSender.onNewEvent("pay_reconnect_billing_service");
    }

    /** A Google in-app message changed a subscription. */
    public void inAppMessagingSubsEvent(int resultCode) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("code", resultCode);
        CommonEventSender.onNewEvent("pay_inapp_messaging_subs", params);
    }
}
