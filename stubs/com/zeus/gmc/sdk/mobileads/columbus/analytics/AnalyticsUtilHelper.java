package com.zeus.gmc.sdk.mobileads.columbus.analytics;

import android.content.Context;
import android.util.Log;

import com.zeus.gmc.sdk.mobileads.columbus.common.TestMode;

/** Stand-in for the Columbus SDK's analytics uploader: nothing is uploaded, the interval is logged. */
public final class AnalyticsUtilHelper {
    private AnalyticsUtilHelper() {
    }

    public static void setUploadInterval(Context context, int interval) {
        Log.d(TestMode.TAG, "analytics upload interval " + interval);
    }
}
