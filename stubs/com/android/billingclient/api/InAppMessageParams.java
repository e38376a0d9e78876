// Stand-in for Google Play Billing (outside code): which in-app message categories to show.
package com.android.billingclient.api;

public final class InAppMessageParams {
    public interface InAppMessageCategoryId {
        int TRANSACTIONAL = 2;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        public Builder addInAppMessageCategoryToShow(int category) {
            // The category is ignored here.
            return this;
        }

        public InAppMessageParams build() {
            return new InAppMessageParams();
        }
    }
}
