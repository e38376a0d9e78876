package app.util4;

import android.content.Context;

import app.statistic.EventReporter;
import app.statistic.StatisticHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * Static event front over {@link StatisticHelper}: an event with its params goes to the platforms
 * given (1 own sink, 3 AppsFlyer, 4 Firebase; none means all). The caller's map is copied, so it
 * is not changed.
 */
public class EventTracker {

    public static void trackEvent(String eventId, Map<String, ?> params, int... platforms) {
        // Copied so the helper never holds the caller's map; null params stay null.
        StatisticHelper.trackEventWithParams(eventId, params == null ? null : new HashMap<String, Object>(params), platforms);
    }

    public static void onEvent(String eventId, Map<String, ?> params, int... platforms) {
        trackEvent(eventId, params, platforms);
    }

    public static void sendEvent(String eventId, Map<String, ?> params) {
        // No platforms are given, so the event goes to all of them.
        trackEvent(eventId, params);
    }

    public static void sendEventWithType(String eventId, Map<String, ?> params, int... platforms) {
        trackEvent(eventId, params, platforms);
    }

    /** Sends the batched events before the app exits. */
    public static void onAppExit(Context context) {
        // Only the own sink's batch is flushed; the context is not used.
        EventReporter.flush();
    }
}
