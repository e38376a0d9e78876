package com.zeus.gmc.sdk.mobileads.columbus.remote.module;

import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the Columbus SDK's servers. They are not part of this build: the config server is
 * on this machine (nothing answers there) and there are no fallback domains.
 */
public final class Servers {
    private Servers() {
    }

    public static String getSdkConfigServer() {
        return "http://localhost/columbus/config";
    }

    public static List<String> getDomainList() {
        return Collections.emptyList();
    }
}
