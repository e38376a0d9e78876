package com.vungle.ads;

/** Stand-in for the Vungle SDK's NativeAdListener. */
public interface NativeAdListener extends BaseAdListener {
}
