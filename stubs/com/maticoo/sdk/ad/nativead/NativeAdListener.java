package com.maticoo.sdk.ad.nativead;

import com.maticoo.sdk.ad.utils.error.Error;

/** Stand-in for the Maticoo SDK's native ad listener. */
public interface NativeAdListener {
    void onAdLoadSuccess(String placementId, NativeAd ad);

    void onAdLoadFailed(String placementId, Error error);

    void onAdClicked(String placementId);

    void onAdClosed(String placementId);

    void onAdDisplayFailed(String placementId, Error error);

    void onAdDisplayed(String placementId);
}
