package com.applovin.mediation;

/** Stand-in for the MAX creative-id (ad review) listener. */
public interface MaxAdReviewListener {
    void onCreativeIdGenerated(String creativeId, MaxAd ad);
}
