package com.vungle.ads;

/** Stand-in for the Vungle SDK's InterstitialAdListener. */
public interface InterstitialAdListener extends BaseAdListener {
}
