package com.common.common.utils;

import app.payment.config.PayConstantReader;

/**
 * Where the app is published and where the device is, as far as the app can tell.
 */
public class LocationUtils {

    /** Answer of an IP location lookup: a JSON text with "isoCode", or the failure message. */
    public interface LocationCallback {
        void onSuccess(String locationInfo);

        void onFail(String msg);
    }

    /** True for a build published abroad (PayConstant AppLocation 1). */
    public static boolean isLocationEnabled() {
        // Any other value, including the default 0 when the key is absent, counts as not published
        // abroad.
        return PayConstantReader.getInt("AppLocation", 0) == 1;
    }

    /** No IP location service is configured for this app, so the lookup fails at once. */
    public static void requestLocation(LocationCallback callback) {
        // The callback fails synchronously on the caller's thread, before this method returns.
        callback.onFail("no location service configured");
    }
}
