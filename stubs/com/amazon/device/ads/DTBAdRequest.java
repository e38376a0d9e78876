package com.amazon.device.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/** Stand-in for the APS bid request: answers after a post to the main looper. */
public class DTBAdRequest {
    private DTBAdSize size;

    public DTBAdRequest(Context context, DTBAdNetworkInfo networkInfo) {
    }

    public void setSizes(DTBAdSize... sizes) {
        // Only the first size is kept; APS bids for every size given.
        this.size = sizes.length > 0 ? sizes[0] : null;
    }

    public void loadAd(final DTBAdCallback callback) {
        final String slot = size == null ? null : size.slotUUID;
        new Handler(Looper.getMainLooper()).post(() -> {
            boolean fills = AdRegistration.fills(slot);
            Log.d(AdRegistration.TAG, "bid " + slot + (fills ? " answered" : " no bid"));
            if (fills) {
                callback.onSuccess(new DTBAdResponse(slot, AdRegistration.pricePoint(slot)));
            } else {
                callback.onFailure(new AdError("no bid"));
            }
        });
    }
}
