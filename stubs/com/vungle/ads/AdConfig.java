package com.vungle.ads;

/** Stand-in for the Vungle SDK's per-ad options (none are set by the callers). */
public class AdConfig {
}
