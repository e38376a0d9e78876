package com.maticoo.sdk.core;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.maticoo.sdk.InitConfiguration;
import com.maticoo.sdk.ad.utils.error.Error;
import com.maticoo.sdk.utils.error.InternalError;

import java.lang.ref.WeakReference;

/**
 * Stand-in for the Maticoo (zMaticoo) SDK entry point, in test mode: init succeeds at once (it
 * fails for an empty app key); consent is only logged; the bidding token names the placement and
 * the time it was asked for. Its ads load after a post to the main looper and fail for an empty
 * placement id, before init, or after {@link #setTestNoFill}. From init on it follows the app's
 * resumed activity, over which its full-screen ads show.
 */
public final class MaticooAds {
    public static final String TAG = "Maticoo";
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());
    private static boolean initialized;
    private static boolean noFill;
    private static WeakReference<Activity> current = new WeakReference<>(null);

    private MaticooAds() {
    }

    public static void init(Activity activity, InitConfiguration configuration, InitCallback callback) {
        String appKey = configuration.getAppKey();
        Log.d(TAG, "init appKey=" + appKey);
        if (appKey == null || appKey.isEmpty()) {
            callback.onError(new InternalError("empty app key"));
            return;
        }
        synchronized (MaticooAds.class) {
            if (!initialized) {
                initialized = true;
                current = new WeakReference<>(activity);
                activity.getApplication().registerActivityLifecycleCallbacks(new ActivityTracker());
            }
        }
        callback.onSuccess();
    }

    /** The activity the app shows now (the last one resumed since init); null before init. */
    public static synchronized Activity currentActivity() {
        return current.get();
    }

    public static void setGDPRConsent(boolean consent) {
        Log.d(TAG, "setGDPRConsent " + consent);
    }

    /**
     * This stub always answers "test", unlike the real SDK, which reports its own version number.
     */
    public static String getSDKVersion() {
        return "test";
    }

    public static String getBiddingToken(String placementId, long timestamp) {
        return "maticoo-test-token-" + placementId + "-" + timestamp;
    }

    /** Test switch: every load ends in no-fill. */
    public static synchronized void setTestNoFill(boolean enabled) {
        noFill = enabled;
    }

    /** Ends a test: the SDK is not initialized any more and fills again. */
    public static synchronized void resetTest() {
        initialized = false;
        noFill = false;
        current = new WeakReference<>(null);
    }

    /**
     * Runs a load of the placement's ad after a post to the main looper: the fill action, or the
     * failure action with the reason it cannot fill.
     */
    public static void load(String format, String placementId, Runnable fill, FailAction fail) {
        HANDLER.post(() -> {
            Error error;
            synchronized (MaticooAds.class) {
                error = placementId == null || placementId.isEmpty() ? new Error(1, "empty placement id")
                        : !initialized ? new Error(2, "not initialized")
                        : noFill ? new Error(3, "no fill") : null;
            }
            Log.d(TAG, format + " " + placementId + (error == null ? " loaded" : " load error " + error));
            if (error == null) {
                fill.run();
            } else {
                fail.failed(error);
            }
        });
    }

    private static final class ActivityTracker implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityResumed(Activity activity) {
            synchronized (MaticooAds.class) {
                current = new WeakReference<>(activity);
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }

    public interface FailAction {
        void failed(Error error);
    }
}
