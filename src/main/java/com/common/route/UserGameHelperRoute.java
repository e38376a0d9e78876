package com.common.route;

import callback.BillingPeriodFormatter;

/**
 * Hands the online-parameter load state and the attribution (UATT) config to the game, through the
 * game callback dispatcher.
 */
public class UserGameHelperRoute {
    /**
     * A single shared instance that only forwards both calls to the game callback dispatcher.
     */
    private static final UserGameHelperRoute INSTANCE = new UserGameHelperRoute();

    public static UserGameHelperRoute getInstance() {
        return INSTANCE;
    }

    /** 0 failed, 1 fresh parameters, 2 parameters unchanged (request cache hit). */
    public void onlineParamLoadStateCallBack(int state) {
        BillingPeriodFormatter.getInstance().onOnlineParamLoadState(state);
    }

    /**
     * The attribution config string is forwarded unchanged.
     */
    public void uattCallback(String config) {
        BillingPeriodFormatter.getInstance().onUattReceived(config);
    }
}
