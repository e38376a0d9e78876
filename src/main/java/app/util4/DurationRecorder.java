package app.util4;

import java.util.HashMap;
import java.util.Map;

/**
 * Start times by key; getDuration gives the time passed since the recorded start, once.
 */
public class DurationRecorder {

    private static final DurationRecorder INSTANCE = new DurationRecorder();
    private final Map<String, Long> startTimes = new HashMap<>();

    public static DurationRecorder getInstance() {
        return INSTANCE;
    }

    public synchronized void record(String key, long startMillis) {
        // A second record under the same key replaces the first start.
        startTimes.put(key, startMillis);
    }

    /** Milliseconds since the start recorded under the key (and forgets it); null if none. */
    public synchronized Long getDuration(String key) {
        // remove makes each start readable once; a second call returns null. Wall-clock time, so a
        // clock change in between skews the result.
        Long start = startTimes.remove(key);
        return start == null ? null : System.currentTimeMillis() - start;
    }
}
