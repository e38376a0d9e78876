package com.fyber.inneractive.sdk.external;

/** Stand-in for the Fyber mediation names. */
public enum InneractiveMediationName {
    OTHER
}
