package com.ads.adapters;

import android.content.Context;
import android.text.TextUtils;

import com.amazon.device.ads.AdRegistration;

/**
 * Init manager of the Amazon Publisher Services (APS) SDK; the app key is the first part of the
 * platform ids. APS answers a bid with a price point, not a price.
 */
public class AmazonSdkManager extends AppBaseInitManager {
    private static final AmazonSdkManager INSTANCE = new AmazonSdkManager();

    private AmazonSdkManager() {
        TAG = "AmazonSdkManager";
    }

    public static AmazonSdkManager getInstance() {
        return INSTANCE;
    }

    @Override
    public void initPlatforSDK(Context context) {
        // FIRSTID is used as the app key. Init is checked right after registration, synchronously.
        AdRegistration.getInstance(FIRSTID, context);
        // Success or failure is decided once here; nothing retries a failed registration.
        if (AdRegistration.isInitialized()) {
            OnInitSuccess("");
        } else {
            OnInitFaile("init failed");
        }
    }

    /**
     * The price, in thousandths of the currency unit, of a numeric price point; the app holds no
     * table for other price points, which count as 0.
     */
    public static double getPrice(String pricePoint) {
        if (TextUtils.isEmpty(pricePoint)) {
            return 0;
        }
        try {
            // Example: "1.5" gives 1.5; "abc", "" or null gives 0.
            return Double.parseDouble(pricePoint);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
