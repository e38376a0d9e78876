package com.applovin.mediation;

/** Stand-in for the MAX impression-level revenue listener. */
public interface MaxAdRevenueListener {
    void onAdRevenuePaid(MaxAd ad);
}
