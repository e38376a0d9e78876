package com.amazon.aps.ads.listeners;

/** Stand-in for the APS ad listener type (no member is called). */
public interface ApsAdListener {
}
