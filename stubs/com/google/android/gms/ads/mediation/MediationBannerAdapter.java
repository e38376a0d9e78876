package com.google.android.gms.ads.mediation;

/** Stand-in for the Google Mobile Ads mediation banner adapter type (no member is called). */
public interface MediationBannerAdapter {
}
