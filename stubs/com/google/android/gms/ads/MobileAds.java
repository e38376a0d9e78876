package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

/** Stand-in for the Google Mobile Ads entry point: initialisation succeeds at once. */
public class MobileAds {
    public static void initialize(Context context, final OnInitializationCompleteListener listener) {
        Log.d(GoogleAds.TAG, "MobileAds.initialize");
        GoogleAds.setInitialized();
        if (listener != null) {
            // Called before initialize returns here.
            listener.onInitializationComplete();
        }
    }
}
