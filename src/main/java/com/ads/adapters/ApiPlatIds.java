package com.ads.adapters;

/**
 * Platform ids served by the in-house API ads (platform 528): {platform id, API id}.
 */
public final class ApiPlatIds {
    private static final int API_PLAT_ID = 528;

    private ApiPlatIds() {
    }

    /** {platId, API id} for an API ad platform; null for every other platform. */
    public static int[] getApiIds(int platId) {
        // Example: 528 gives {528, 528}; a new array is built on every call.
        return platId == API_PLAT_ID ? new int[]{platId, API_PLAT_ID} : null;
    }
}
