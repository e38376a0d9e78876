package com.vungle.ads;

/** Stand-in for the Vungle SDK's BannerAdListener. */
public interface BannerAdListener extends BaseAdListener {
}
