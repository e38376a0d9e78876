package com.zeus.gmc.sdk.mobileads.columbus.internal.util;

import android.content.Context;

/** Stand-in for the Columbus SDK's user-agent source: the system's http.agent. */
public final class UserAgentUtils {
    private UserAgentUtils() {
    }

    public static String getDefaultUserAgent(Context context) {
        return System.getProperty("http.agent");
    }
}
