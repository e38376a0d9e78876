package com.zeus.gmc.sdk.mobileads.columbus.util;

import android.content.Context;
import android.util.Log;

import com.zeus.gmc.sdk.mobileads.columbus.analytic.AnalyticsInfo;
import com.zeus.gmc.sdk.mobileads.columbus.common.TestMode;

/** Stand-in for the Columbus SDK's event tracking: the event is only logged, nothing is sent. */
public final class TrackUtils {
    private TrackUtils() {
    }

    public static boolean trackAction(Context context, AnalyticsInfo info) {
        Log.d(TestMode.TAG, "track " + info.adEvent + " tagId=" + info.tagId + " code=" + info.error_code);
        return false;
    }
}
