package com.amazon.aps.ads;

/** Stand-in for the APS ad type (no member is called). */
public class ApsAd {
}
