package com.applovin.impl;

import adtest.FullScreenPlaceholder;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * Part of the AppLovin / MAX SDK stand-in (not of the SDK's API): its test-mode behaviour. Loads
 * answer after a post to the main looper (after the test load delay, if one is set); an empty ad
 * unit id, or the no-fill switch, ends a load in no-fill. Full-screen ads are a plain full-screen
 * Dialog with a close button (tag "close").
 */
public final class TestMode {
    public static final String TAG = "AppLovinSdk";
    public static final int NO_FILL = 204;
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());
    private static boolean noFill;
    private static long loadDelayMs;

    private TestMode() {
    }

    /** Test switch: every load of the network ends in no-fill. */
    public static synchronized void setNoFill(boolean enabled) {
        noFill = enabled;
    }

    /** Test switch: loads answer only after this many milliseconds (0: right after a post). */
    public static synchronized void setLoadDelay(long ms) {
        loadDelayMs = ms;
    }

    /** Whether a load of this ad unit fills. */
    public static synchronized boolean fills(String adUnitId) {
        return adUnitId != null && !adUnitId.isEmpty() && !noFill;
    }

    /** Runs the load answer on the main looper. */
    public static synchronized void answerLoad(Runnable answer) {
        HANDLER.postDelayed(answer, loadDelayMs);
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

    /** Opens the full-screen placeholder; dismissing it runs onClose once. */
    public static Dialog showFullScreen(Activity activity, String label, final Runnable onClose) {
        Log.d(TAG, "show " + label);
        return FullScreenPlaceholder.show(activity, label, onClose);
    }
}
