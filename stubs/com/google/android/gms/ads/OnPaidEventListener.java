package com.google.android.gms.ads;

/** Stand-in for the Google Mobile Ads paid-event callback. */
public interface OnPaidEventListener {
    void onPaidEvent(AdValue adValue);
}
