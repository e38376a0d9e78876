package com.applovin.mediation;

/** Stand-in for the reward of a MAX rewarded ad (no member is read). */
public interface MaxReward {
}
