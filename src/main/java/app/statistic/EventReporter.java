package app.statistic;

import android.app.Application;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The app's own event sink (platform 1 of {@link StatisticHelper}). Events named in the online
 * parameter nds_event_filter (see {@link EventFilter2}) are dropped; the others are logged and
 * batched until {@link #flush()}. This app has no upload endpoint for them, so a flush hands the
 * batch to the log (tag COM-EventReporter) and empties it.
 */
public class EventReporter {
    private static final String TAG = "COM-EventReporter";
    /**
     * Shared static list; the class-level synchronized on reportEvent and flush is its only guard.
     */
    private static final List<String> batch = new ArrayList<>();

    public static void init(Application application) {
        Log.i(TAG, "init " + application.getPackageName());
    }

    public static synchronized void reportEvent(String eventId, String json) {
        // Filtered events never enter the batch, so a flush can never contain them.
        if (EventFilter2.getInstance().isFiltered(eventId)) {
            Log.i(TAG, "filtered " + eventId);
            return;
        }
        batch.add(eventId + " " + json);
        Log.i(TAG, "event " + eventId + " " + json);
    }

    public static synchronized void flush() {
        Log.i(TAG, "flush " + batch);
        // Cleared right after logging; the events are kept nowhere else, so they are gone after a
        // flush.
        batch.clear();
    }

    /** User properties sent with the remote-config request; none are set in this app. */
    public static Map<String, Object> getUserProperties() {
        return Collections.emptyMap();
    }
}
