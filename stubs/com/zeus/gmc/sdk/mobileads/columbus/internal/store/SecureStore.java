package com.zeus.gmc.sdk.mobileads.columbus.internal.store;

import android.content.Context;

import com.zeus.gmc.sdk.mobileads.columbus.ad.enity.NativeAdInfo;

/**
 * Stand-in for the Columbus SDK's encrypted store. The SDK keeps ad asset URLs encrypted and
 * decrypts them here at run time; the stand-in decrypts nothing and answers the default.
 */
public final class SecureStore {
    private static final SecureStore INSTANCE = new SecureStore();
    public static final KeyBuilder keyBuilder = new KeyBuilder();

    /** A stored value's key. */
    public static final class Key {
        private Key() {
        }
    }

    /** Makes the key of an ad's encrypted field. */
    public static final class KeyBuilder {
        public Key buildKey(String field, NativeAdInfo adInfo) {
            return new Key();
        }
    }

    public static SecureStore getInstance(Context context) {
        return INSTANCE;
    }

    public String get(Key key, int timeoutMs, String defaultValue) {
        return defaultValue;
    }
}
