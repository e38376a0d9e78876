package com.applovin.mediation.nativeAds;

/**
 * Stand-in for the assets of a MAX native ad: the test-mode ad's texts and a 16:9 media placeholder.
 */
public class MaxNativeAd {
    final String title;
    final String body;
    final String callToAction;

    MaxNativeAd(String adUnitId) {
        this.title = "MAX native " + adUnitId;
        this.body = "Test ad";
        this.callToAction = "Learn more";
    }

    /**
     * Fixed 16:9 here; MAX reports the loaded media's own ratio.
     */
    public float getMediaContentAspectRatio() {
        return 16f / 9f;
    }
}
