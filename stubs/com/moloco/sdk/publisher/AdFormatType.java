package com.moloco.sdk.publisher;

/** Stand-in for the Moloco SDK's ad formats. */
public enum AdFormatType { BANNER, INTERSTITIAL, REWARDED }
