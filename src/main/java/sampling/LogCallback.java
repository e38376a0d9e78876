/*
 * Receiver interface with one method for parameter maps and one for tagged log messages.
 */
package sampling;

import java.util.HashMap;

public interface LogCallback {
    void report(HashMap<String, Object> params);

    void log(String tag, String msg);
}
