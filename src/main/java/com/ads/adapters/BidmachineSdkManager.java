package com.ads.adapters;

import android.content.Context;
import android.text.TextUtils;

import io.bidmachine.BidMachine;

/**
 * Init manager of the BidMachine SDK (platform 870); the seller id is the first part of the
 * platform ids.
 */
public class BidmachineSdkManager extends AppBaseInitManager {
    private static final BidmachineSdkManager INSTANCE = new BidmachineSdkManager();

    private BidmachineSdkManager() {
        TAG = "BidmachineSdkManager";
    }

    public static BidmachineSdkManager getInstance() {
        return INSTANCE;
    }

    @Override
    public void initPlatforSDK(Context context) {
        // An empty seller id fails the init at once, so BidMachine.initialize is never called
        // without one.
        if (TextUtils.isEmpty(FIRSTID)) {
            OnInitFaile("empty seller id");
            return;
        }
        // Success is reported from BidMachine's init callback, not when initialize returns.
        BidMachine.initialize(context, FIRSTID, () -> OnInitSuccess(""));
    }
}
