package sampling;

import java.util.HashMap;

public interface LogCallback {
    /**
     * Receives the parameter map that SamplingManager.report passes through unchanged.
     */
    void report(HashMap<String, Object> params);

    void log(String tag, String msg);
}
