package com.common.route.pay;

import android.app.Activity;

import listener.LoginListener;
import route.RouteService;

/**
 * The pay service.
 */
public interface PayProvider extends RouteService {
    /** Starts pay in the game activity. */
    void init(Activity activity);

    /**
     * Meant to be called from the host activity's onResume.
     */
    void onResume();

    /** Buys a product; the game hears of the order and its end through the game callbacks. */
    void pay(String productId);

    /** Asks whether a subscription is active; answered through the game callbacks. */
    void querySubscription(String productId);

    /**
     * Third-party sign-in; the result comes back through the LoginListener.
     */
    void thirdUserLogin(LoginListener listener);
}
