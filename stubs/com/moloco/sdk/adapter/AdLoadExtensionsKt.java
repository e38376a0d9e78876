package com.moloco.sdk.adapter;

import android.app.Activity;

import com.moloco.sdk.adapter.mediation.MediationType;
import com.moloco.sdk.publisher.AdFormatType;
import com.moloco.sdk.publisher.AdLoad;

/**
 * Stand-in for the Moloco SDK's mediation load helper: loads the ad for the given unit (the
 * format, SDK name/version and mediation type only describe the caller).
 */
public final class AdLoadExtensionsKt {
    private AdLoadExtensionsKt() {
    }

    public static void loadAd(AdLoad ad, Activity activity, AdFormatType format, String adUnitId, String bidResponse,
                              String sdkName, String sdkVersion, AdLoad.Listener listener, MediationType mediationType,
                              String adapterVersion) {
        ad.load(activity, bidResponse, listener);
    }
}
