package com.unity3d.mediation;

import android.content.Context;
import android.util.Log;

import com.unity3d.mediation.impression.LevelPlayImpressionData;
import com.unity3d.mediation.impression.LevelPlayImpressionDataListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the LevelPlay (Unity / ironSource mediation) SDK entry point. Test mode: init
 * succeeds at once (it fails only for an empty app key); ads fill after a post to the main looper
 * unless a test switched the network to no-fill; each shown ad hands its impression data to the
 * registered impression listeners.
 */
public final class LevelPlay {
    static final String TAG = "LevelPlay";
    private static final List<LevelPlayImpressionDataListener> impressionListeners = new CopyOnWriteArrayList<>();
    private static boolean initialized;
    private static boolean noFill;

    private LevelPlay() {
    }

    public static void init(Context context, LevelPlayInitRequest request, LevelPlayInitListener listener) {
        Log.d(TAG, "init appKey=" + request.appKey);
        if (request.appKey == null || request.appKey.isEmpty()) {
            listener.onInitFailed(new LevelPlayInitError("empty app key"));
            return;
        }
        synchronized (LevelPlay.class) {
            initialized = true;
        }
        listener.onInitSuccess();
    }

    public static void addImpressionDataListener(LevelPlayImpressionDataListener listener) {
        impressionListeners.add(listener);
    }

    /** Test switch: every load of the network ends in no-fill. */
    public static synchronized void setTestNoFill(boolean enabled) {
        noFill = enabled;
    }

    static synchronized LevelPlayAdError loadError(String adUnitId) {
        if (adUnitId == null || adUnitId.isEmpty()) {
            return new LevelPlayAdError(626, "empty ad unit id");
        }
        if (!initialized) {
            return new LevelPlayAdError(627, "not initialized");
        }
        return noFill ? new LevelPlayAdError(509, "no fill") : null;
    }

    static void impression(LevelPlayImpressionData data) {
        for (LevelPlayImpressionDataListener listener : impressionListeners) {
            listener.onImpressionSuccess(data);
        }
    }
}
