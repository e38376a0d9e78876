package com.utils;

/**
 * How an adapter takes part in a request: waterfall, client-side bid, server-side bid or the
 * server auction of the bid server (BKS).
 */
public enum AdsBidType {
    /**
     * Renaming a constant changes what name() returns and valueOf() accepts.
     */
    WTF, C2S, S2S, BKS
}
