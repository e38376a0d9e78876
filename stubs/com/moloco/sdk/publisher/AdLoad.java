package com.moloco.sdk.publisher;

import android.app.Activity;

/** Stand-in for the Moloco SDK's loadable ad (banner, interstitial, rewarded interstitial). */
public interface AdLoad {
    void load(Activity activity, String bidResponse, Listener listener);

    interface Listener {
        void onAdLoadSuccess(MolocoAd molocoAd);

        void onAdLoadFailed(MolocoAdError molocoAdError);
    }
}
