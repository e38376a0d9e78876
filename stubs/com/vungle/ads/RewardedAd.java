package com.vungle.ads;

import android.content.Context;

/** Stand-in for the Vungle SDK's rewarded ad: closing it rewards the user, then ends the ad. */
public class RewardedAd extends FullscreenAd {

    public RewardedAd(Context context, String placementId, AdConfig adConfig) {
        super(context, placementId);
    }

    public void setAdListener(RewardedAdListener adListener) {
        listener = adListener;
    }

    @Override
    void onClosed() {
        ((RewardedAdListener) listener).onAdRewarded(this);
    }
}
