/*
 * Declares GravityEngine pay reporting as a RouteService. onPayEvent is overloaded: a full form
 * with order, quantity, channel and extra, and a short form with an action; both pass amount as a
 * String.
 */
package com.common.route.ge;

import route.RouteService;

/**
 * GravityEngine pay events.
 */
public interface GravityEngineProvider extends RouteService {
    void onPayEvent(int payType, String orderId, String productId, String currency, String amount, int quantity, String channel, String extra);
    void onPayEvent(int payType, String action, String product, String currency, String amount);
}
