package sampling;

import java.util.HashMap;

/**
 * Callback passed to SamplingManager.init. It receives stats maps and log lines.
 */
public interface LogCallback {
    void report(HashMap params);

    void log(String msg, String message);
}
