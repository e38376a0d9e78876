package com.maticoo.sdk.ad.banner;

/** Stand-in for the Maticoo SDK's banner request: its placement (the stand-in never refreshes). */
public class BannerAdOptions {
    final String placementId;

    BannerAdOptions(String placementId) {
        this.placementId = placementId;
    }

    public static class Builder {
        private final String placementId;

        public Builder(String placementId) {
            this.placementId = placementId;
        }

        public Builder setAutoRefresh(boolean autoRefresh) {
            return this;
        }

        public BannerAdOptions build() {
            return new BannerAdOptions(placementId);
        }
    }
}
