package com.five_corp.ad;

/**
 * Stand-in for the Five SDK's common ad type.
 */
public interface FiveAdInterface {
    /** The slot id the ad was made for. */
    String getSlotId();
}
