/*
 * Imitates the ironSource demand-only API without network traffic: static flags decide each load,
 * and ready ads sit in two maps until shown.
 */
package com.ironsource.mediationsdk;

import adtest.FullScreenPlaceholder;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyInterstitialListener;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyRewardedVideoListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the ironSource SDK's static entry point, demand-only instances. Test mode: init
 * succeeds at once; a load fills after a post to the main looper (it fails for an empty instance
 * id, before init, or when a test switched the network to no-fill); show opens a plain full-screen
 * Dialog and reports opened, and closing it reports closed (videos: rewarded, then closed) to the
 * app's listener. Consent and meta data are only logged; pause/resume do nothing.
 */
public final class IronSource {
    static final String TAG = "IronSource";
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());
    /** Ready instances: instance id to the activity it was loaded for. */
    private static final Map<String, Activity> readyInterstitials = new HashMap<>();
    private static final Map<String, Activity> readyVideos = new HashMap<>();
    private static ISDemandOnlyInterstitialListener interstitialListener;
    private static ISDemandOnlyRewardedVideoListener videoListener;
    private static boolean initialized;
    private static boolean noFill;

    public enum AD_UNIT {
        INTERSTITIAL, REWARDED_VIDEO
    }

    private IronSource() {
    }

    /**
     * Ignores the app key and ad units, which the real SDK uses for its setup; only the flag that
     * loads check is set.
     */
    public static synchronized void initISDemandOnly(Context context, String appKey, AD_UNIT... adUnits) {
        Log.d(TAG, "initISDemandOnly appKey=" + appKey);
        initialized = true;
    }

    /** Test switch: every load of the network ends in no-fill. */
    public static synchronized void setTestNoFill(boolean enabled) {
        noFill = enabled;
    }

    public static void setISDemandOnlyInterstitialListener(ISDemandOnlyInterstitialListener listener) {
        interstitialListener = listener;
    }

    public static void setISDemandOnlyRewardedVideoListener(ISDemandOnlyRewardedVideoListener listener) {
        videoListener = listener;
    }

    public static void setConsent(boolean consent) {
        Log.d(TAG, "setConsent " + consent);
    }

    public static void setMetaData(String key, String value) {
        Log.d(TAG, "setMetaData " + key + "=" + value);
    }

    public static void onPause(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    /** The error a load of the instance ends in, or null when it fills. */
    private static synchronized IronSourceError loadError(String instanceId) {
        if (instanceId == null || instanceId.isEmpty()) {
            return new IronSourceError(510, "empty instance id");
        }
        if (!initialized) {
            return new IronSourceError(508, "not initialized");
        }
        return noFill ? new IronSourceError(509, "no fill") : null;
    }

    /**
     * The outcome is decided locally, not by an ad request; the load's activity is kept to host
     * the placeholder dialog at show time.
     */
    public static void loadISDemandOnlyInterstitial(final Activity activity, final String instanceId) {
        HANDLER.post(() -> {
            IronSourceError error = loadError(instanceId);
            Log.d(TAG, "interstitial " + instanceId + (error == null ? " loaded" : " load error " + error));
            if (error == null) {
                readyInterstitials.put(instanceId, activity);
            }
            if (interstitialListener == null) {
                return;
            }
            if (error == null) {
                interstitialListener.onInterstitialAdReady(instanceId);
            } else {
                interstitialListener.onInterstitialAdLoadFailed(instanceId, error);
            }
        });
    }

    public static boolean isISDemandOnlyInterstitialReady(String instanceId) {
        return readyInterstitials.containsKey(instanceId);
    }

    public static void showISDemandOnlyInterstitial(final String instanceId) {
        Activity activity = readyInterstitials.remove(instanceId);
        if (activity == null) {
            if (interstitialListener != null) {
                interstitialListener.onInterstitialAdShowFailed(instanceId, new IronSourceError(509, "no ad to show"));
            }
            return;
        }
        Log.d(TAG, "interstitial " + instanceId + " show");
        FullScreenPlaceholder.show(activity, "ironSource interstitial " + instanceId, () -> {
            if (interstitialListener != null) {
                interstitialListener.onInterstitialAdClosed(instanceId);
            }
        });
        if (interstitialListener != null) {
            interstitialListener.onInterstitialAdOpened(instanceId);
        }
    }

    public static void loadISDemandOnlyRewardedVideo(final Activity activity, final String instanceId) {
        HANDLER.post(() -> {
            IronSourceError error = loadError(instanceId);
            Log.d(TAG, "rewarded video " + instanceId + (error == null ? " loaded" : " load error " + error));
            if (error == null) {
                readyVideos.put(instanceId, activity);
            }
            if (videoListener == null) {
                return;
            }
            if (error == null) {
                videoListener.onRewardedVideoAdLoadSuccess(instanceId);
            } else {
                videoListener.onRewardedVideoAdLoadFailed(instanceId, error);
            }
        });
    }

    public static boolean isISDemandOnlyRewardedVideoAvailable(String instanceId) {
        return readyVideos.containsKey(instanceId);
    }

    /**
     * The reward is reported when the placeholder closes, whether or not anything was watched,
     * unlike a real video, which rewards on completion.
     */
    public static void showISDemandOnlyRewardedVideo(final String instanceId) {
        Activity activity = readyVideos.remove(instanceId);
        if (activity == null) {
            if (videoListener != null) {
                videoListener.onRewardedVideoAdShowFailed(instanceId, new IronSourceError(509, "no ad to show"));
            }
            return;
        }
        Log.d(TAG, "rewarded video " + instanceId + " show");
        FullScreenPlaceholder.show(activity, "ironSource rewarded video " + instanceId, () -> {
            if (videoListener != null) {
                videoListener.onRewardedVideoAdRewarded(instanceId);
                videoListener.onRewardedVideoAdClosed(instanceId);
            }
        });
        if (videoListener != null) {
            videoListener.onRewardedVideoAdOpened(instanceId);
        }
    }
}
