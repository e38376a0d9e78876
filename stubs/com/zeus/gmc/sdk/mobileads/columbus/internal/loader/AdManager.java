package com.zeus.gmc.sdk.mobileads.columbus.internal.loader;

import com.zeus.gmc.sdk.mobileads.columbus.ad.nativead.NativeAd;

/** Stand-in for the Columbus SDK's ad holder: the native ad loaded last. */
public final class AdManager {
    private static final AdManager INSTANCE = new AdManager();
    private NativeAd nativeAd;

    public static AdManager getInstance() {
        return INSTANCE;
    }

    public synchronized NativeAd getNativeAd() {
        return nativeAd;
    }

    public synchronized void setNativeAd(NativeAd ad) {
        nativeAd = ad;
    }
}
