package com.maticoo.sdk.ad.nativead;

import com.maticoo.sdk.ad.utils.AdSize;

import java.util.List;

/** Stand-in for the Maticoo SDK's native request settings: the won bid's request id and the listener. */
public class NativeAdOptions {
    final String requestId;
    final NativeAdListener listener;

    NativeAdOptions(String requestId, NativeAdListener listener) {
        this.requestId = requestId;
        this.listener = listener;
    }

    public enum AdElement {
        TITLE, CALL_TO_ACTION, DESCRIBE
    }

    public static class Builder {
        private String requestId;
        private NativeAdListener listener;

        public Builder setRequestId(String requestId) {
            this.requestId = requestId;
            return this;
        }

        public Builder setAdSize(AdSize size) {
            return this;
        }

        public Builder setRequiredElements(List<AdElement> elements) {
            return this;
        }

        public Builder setLoadListener(NativeAdListener listener) {
            this.listener = listener;
            return this;
        }

        public NativeAdOptions build() {
            return new NativeAdOptions(requestId, listener);
        }
    }
}
