package com.google.android.gms.ads;

import android.os.Bundle;

/** Stand-in for the Google Mobile Ads request: carries the extras bundles given to its builder. */
public class AdRequest {
    public static final int ERROR_CODE_INTERNAL_ERROR = 0;
    public static final int ERROR_CODE_INVALID_REQUEST = 1;
    public static final int ERROR_CODE_NETWORK_ERROR = 2;
    public static final int ERROR_CODE_NO_FILL = 3;

    private final Bundle extras;

    private AdRequest(Bundle extras) {
        this.extras = extras;
    }

    /**
     * The adapter class is ignored: all extras share one merged bundle, whereas the SDK keeps one
     * per class.
     */
    public Bundle getNetworkExtrasBundle(Class<?> adapterClass) {
        return extras;
    }

    public static class Builder {
        private final Bundle extras = new Bundle();

        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle bundle) {
            extras.putAll(bundle);
            return this;
        }

        public AdRequest build() {
            return new AdRequest(extras);
        }
    }
}
