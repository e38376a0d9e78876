package com.ads.adapters;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.ads.AdRequest;

import config.AdzConfig;

/**
 * Builds the Google Mobile Ads requests of the AdMob adapters, with the network extras given.
 */
public class AdRequestFactory {
    /** Mediation adapter class name of ads served by AdMob itself. */
    public static final String ADMOB_ADAPTER_NAME = "com.google.ads.mediation.admob.AdMobAdapter";

    private static final AdRequestFactory INSTANCE = new AdRequestFactory();

    public static AdRequestFactory getInstance() {
        return INSTANCE;
    }

    public AdRequest getRequest(Context context, Bundle extras, String pid) {
        AdRequest.Builder builder = new AdRequest.Builder();
        // A null bundle is skipped rather than passed, so the request then carries no network
        // extras.
        if (extras != null) {
            builder.addNetworkExtrasBundle(AdRequest.class, extras);
        }
        return builder.build();
    }

    /** The request for a slot; the slot's config adds no extras of its own. */
    public AdRequest getRequestWithBundle(Context context, Bundle extras, AdzConfig adzConfig, String pid) {
        // Same request as getRequest; adzConfig is not read.
        return getRequest(context, extras, pid);
    }
}
