package com.common.common.helper;

import android.app.Activity;

import com.common.route.pay.PayProvider;

import app.router.ServiceLocator;
import listener.LoginListener;

/**
 * Reaches the pay service registered in the locator.
 */
public class PayManagerHelper {
    private static final PayManagerHelper INSTANCE = new PayManagerHelper();

    public static PayManagerHelper getInstance() {
        return INSTANCE;
    }

    /** Starts pay in the game activity (from its onCreate). */
    public void init(Activity activity) {
        // Without a registered provider, init, resume, pay and query do nothing, and the game gets
        // no answer back.
        PayProvider provider = ServiceLocator.getInstance().getProvider(PayProvider.class);
        if (provider != null) {
            provider.init(activity);
        }
    }

    public void onResume() {
        PayProvider provider = ServiceLocator.getInstance().getProvider(PayProvider.class);
        if (provider != null) {
            provider.onResume();
        }
    }

    /** The game buys a product. */
    public void pay(String productId) {
        PayProvider provider = ServiceLocator.getInstance().getProvider(PayProvider.class);
        if (provider != null) {
            provider.pay(productId);
        }
    }

    /** The game asks whether a subscription is active. */
    public void querySubscription(String productId) {
        PayProvider provider = ServiceLocator.getInstance().getProvider(PayProvider.class);
        if (provider != null) {
            provider.querySubscription(productId);
        }
    }

    /**
     * Starts a third-party login through the pay service; without one the login fails at once.
     */
    public void thirdUserLogin(LoginListener listener) {
        PayProvider provider = ServiceLocator.getInstance().getProvider(PayProvider.class);
        if (provider != null) {
            provider.thirdUserLogin(listener);
        } else {
            // listener must be non-null. It hears the failure with code -1 on the calling thread,
            // before this method returns.
            listener.onLoginFailed(-1, "no pay provider");
        }
    }
}
