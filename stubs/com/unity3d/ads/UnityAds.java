package com.unity3d.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import adtest.FullScreenPlaceholder;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the Unity Ads SDK entry point. Test mode: init succeeds at once (it fails only for
 * an empty game id); a load fills after a post to the main looper (it fails for an empty
 * placement id, before init, or when a test switched the network to no-fill); show opens a plain
 * full-screen Dialog, and closing it completes the show.
 */
public final class UnityAds {
    static final String TAG = "UnityAds";
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());
    private static final Set<String> loaded = new HashSet<>();
    private static boolean initialized;
    private static boolean noFill;

    public enum UnityAdsInitializationError {
        INVALID_ARGUMENT
    }

    public enum UnityAdsLoadError {
        INVALID_ARGUMENT, INITIALIZE_FAILED, NO_FILL
    }

    public enum UnityAdsShowError {
        NOT_READY
    }

    public enum UnityAdsShowCompletionState {
        COMPLETED
    }

    private UnityAds() {
    }

    public static void initialize(Context context, String gameId, IUnityAdsInitializationListener listener) {
        Log.d(TAG, "initialize gameId=" + gameId);
        if (gameId == null || gameId.isEmpty()) {
            listener.onInitializationFailed(UnityAdsInitializationError.INVALID_ARGUMENT, "empty game id");
            return;
        }
        synchronized (UnityAds.class) {
            initialized = true;
        }
        listener.onInitializationComplete();
    }

    /** Test switch: every load of the network ends in no-fill. */
    public static synchronized void setTestNoFill(boolean enabled) {
        noFill = enabled;
    }

    private static synchronized UnityAdsLoadError loadError(String placementId) {
        if (placementId == null || placementId.isEmpty()) {
            return UnityAdsLoadError.INVALID_ARGUMENT;
        }
        if (!initialized) {
            return UnityAdsLoadError.INITIALIZE_FAILED;
        }
        return noFill ? UnityAdsLoadError.NO_FILL : null;
    }

    public static void load(final String placementId, final IUnityAdsLoadListener listener) {
        HANDLER.post(() -> {
            UnityAdsLoadError error = loadError(placementId);
            Log.d(TAG, "interstitial " + placementId + (error == null ? " loaded" : " load error " + error));
            if (error == null) {
                loaded.add(placementId);
                listener.onUnityAdsAdLoaded(placementId);
            } else {
                listener.onUnityAdsFailedToLoad(placementId, error, error.name());
            }
        });
    }

    public static void show(Activity activity, final String placementId, final IUnityAdsShowListener listener) {
        if (!loaded.remove(placementId)) {
            listener.onUnityAdsShowFailure(placementId, UnityAdsShowError.NOT_READY, "no ad loaded");
            return;
        }
        Log.d(TAG, "interstitial " + placementId + " show");
        FullScreenPlaceholder.show(activity, "Unity Ads " + placementId,
                () -> listener.onUnityAdsShowComplete(placementId, UnityAdsShowCompletionState.COMPLETED));
        listener.onUnityAdsShowStart(placementId);
    }
}
