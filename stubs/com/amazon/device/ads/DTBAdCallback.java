package com.amazon.device.ads;

/** Stand-in for the APS bid callback. */
public interface DTBAdCallback {
    void onFailure(AdError adError);

    void onSuccess(DTBAdResponse dtbAdResponse);
}
