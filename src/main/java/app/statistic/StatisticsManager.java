/*
 * Holds a lazily created singleton and an initialized flag. init marks the manager ready, and
 * RetentionReporter checks that flag before sending retention events. Static record and onEvent
 * methods take event names, values, levels and durations.
 */
package app.statistic;

import android.content.Context;

import com.android.volley.RequestQueue;

import java.util.concurrent.ExecutorService;

public class StatisticsManager {

    private static volatile StatisticsManager instance;
    /**
     * Set only by init, and never cleared once set.
     */
    private static boolean initialized;

    private StatisticsManager() {
    }

    /**
     * Creates or reuses the singleton and marks the manager initialized; repeated calls return the
     * same instance.
     */
    public static StatisticsManager init(Context context, RequestQueue requestQueue, ExecutorService executorService) {
        instance = getInstance();
        initialized = true;
        return instance;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    /**
     * Double-checked locking on the volatile field, so concurrent first calls build only one
     * instance.
     */
    public static StatisticsManager getInstance() {
        if (instance == null) {
            synchronized (StatisticsManager.class) {
                if (instance == null) {
                    instance = new StatisticsManager();
                }
            }
        }
        return instance;
    }

    public static void recordSimpleEvent(String eventId) {
    }

    public static void recordValueEvent(String eventId, int value) {
    }

    public static void recordLevelEvent(String eventId, String type, int level) {

    }

    public static void recordTimedEvent(String eventId, String type, int endLevel, long duration) {

    }

    public static void recordDurationEvent(String eventId, long duration) {
    }

    public void flush() {
    }

    public void attach(Context context) {

    }

    public static void onEvent(String eventName, String msg) {
    }
}
