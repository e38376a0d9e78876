package com.maticoo.sdk.ad.interstitial;

import adtest.FullScreenPlaceholder;

import android.app.Activity;
import android.util.Log;

import com.maticoo.sdk.ad.utils.error.Error;
import com.maticoo.sdk.core.MaticooAds;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the Maticoo SDK's interstitials, kept by placement id (test mode: loads as
 * {@link MaticooAds} says). Show opens a plain full-screen Dialog over the current activity with a
 * close button (tag "close") and reports the display; closing it reports the close.
 */
public final class InterstitialAd {
    private static final Map<String, InterstitialAdListener> listeners = new HashMap<>();
    private static final Set<String> ready = new HashSet<>();

    private InterstitialAd() {
    }

    public static synchronized void setAdListener(String placementId, InterstitialAdListener listener) {
        listeners.put(placementId, listener);
    }

    public static void setLocalExtra(String placementId, Map<String, Object> extras) {
        Log.d(MaticooAds.TAG, "interstitial " + placementId + " local extras " + extras);
    }

    public static void loadAd(String placementId) {
        MaticooAds.load("interstitial", placementId, () -> {
            synchronized (InterstitialAd.class) {
                ready.add(placementId);
            }
            InterstitialAdListener listener = listener(placementId);
            if (listener != null) {
                listener.onAdLoadSuccess(placementId);
            }
        }, error -> {
            InterstitialAdListener listener = listener(placementId);
            if (listener != null) {
                listener.onAdLoadFailed(placementId, error);
            }
        });
    }

    /** A load of the ad a won bid names: the stand-in fills it as any other load. */
    public static void loadAd(String placementId, String payload) {
        loadAd(placementId);
    }

    public static synchronized boolean isReady(String placementId) {
        return ready.contains(placementId);
    }

    public static void showAd(String placementId) {
        InterstitialAdListener listener = listener(placementId);
        Activity activity = MaticooAds.currentActivity();
        synchronized (InterstitialAd.class) {
            if (!ready.remove(placementId) || activity == null) {
                if (listener != null) {
                    listener.onAdDisplayFailed(placementId, new Error(5, "no ad to show"));
                }
                return;
            }
        }
        FullScreenPlaceholder.show(activity, "Maticoo interstitial " + placementId, () -> {
            InterstitialAdListener closeListener = listener(placementId);
            if (closeListener != null) {
                closeListener.onAdClosed(placementId);
            }
        });
        Log.d(MaticooAds.TAG, "interstitial " + placementId + " show");
        if (listener != null) {
            listener.onAdDisplayed(placementId);
        }
    }

    public static synchronized void destroy(String placementId) {
        ready.remove(placementId);
        listeners.remove(placementId);
    }

    private static synchronized InterstitialAdListener listener(String placementId) {
        return listeners.get(placementId);
    }
}
