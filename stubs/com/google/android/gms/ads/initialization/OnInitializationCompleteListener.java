package com.google.android.gms.ads.initialization;

/** Stand-in for the Google Mobile Ads init callback. */
public interface OnInitializationCompleteListener {
    void onInitializationComplete();
}
