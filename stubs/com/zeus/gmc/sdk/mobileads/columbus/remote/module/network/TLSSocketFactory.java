package com.zeus.gmc.sdk.mobileads.columbus.remote.module.network;

import javax.net.ssl.SSLSocketFactory;

/**
 * Stand-in for the Columbus SDK's TLS 1.2 socket factory for Android 5.0 and older: not needed on
 * newer systems, so none is made.
 */
public abstract class TLSSocketFactory extends SSLSocketFactory {
    public static TLSSocketFactory create() {
        return null;
    }
}
