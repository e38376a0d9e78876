package com.zeus.gmc.sdk.mobileads.columbus.internal.adid;

/** Stand-in for the Columbus SDK's advertising id source: no id, and ad tracking limited. */
public final class AdIdProvider {
    private static final AdIdProvider INSTANCE = new AdIdProvider();

    public static AdIdProvider getInstance() {
        return INSTANCE;
    }

    public String getGaid() {
        return "";
    }

    public boolean isLimited() {
        return true;
    }
}
