package com.zeus.gmc.sdk.mobileads.columbus.common;

import adtest.FullScreenPlaceholder;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * Part of the Columbus SDK stand-in (not of the SDK's API): its test-mode behaviour. Loads answer
 * after a post to the main looper and fail for an empty placement id, before initialize, or after
 * the test's no-fill switch (AdGlobalSdk.setTestNoFill). Full-screen ads are a plain full-screen
 * Dialog with a close button (tag "close").
 */
public final class TestMode {
    public static final String TAG = "ColumbusSdk";
    public static final int NO_FILL = 1001;
    public static final int NOT_INITIALIZED = 1002;
    public static final int INVALID_PLACEMENT = 1003;
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());
    private static boolean initialized;
    private static boolean noFill;

    private TestMode() {
    }

    public static synchronized void setInitialized() {
        initialized = true;
    }

    public static synchronized void setNoFill(boolean enabled) {
        noFill = enabled;
    }

    /** The error code a load of this placement ends in, or 0 when it fills. */
    public static synchronized int loadError(String placementId) {
        if (placementId == null || placementId.isEmpty()) {
            return INVALID_PLACEMENT;
        }
        if (!initialized) {
            return NOT_INITIALIZED;
        }
        return noFill ? NO_FILL : 0;
    }

    public static void post(Runnable runnable) {
        HANDLER.post(runnable);
    }

    /** The activity a context stands for, or null. */
    public static Activity activityOf(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * Opens the full-screen placeholder over the activity; onShown runs once it shows, onClose once
     * it is dismissed. Without an activity nothing is shown and false is returned.
     */
    public static boolean showFullScreen(Context context, String label, Runnable onShown, final Runnable onClose) {
        Activity activity = activityOf(context);
        if (activity == null || activity.isFinishing()) {
            return false;
        }
        Log.d(TAG, "show " + label);
        FullScreenPlaceholder.show(activity, label, onClose);
        onShown.run();
        return true;
    }
}
