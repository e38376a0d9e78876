/*
 * Static report hook for a Bugly provider whose body performs no work.
 */
package bugly;

import com.common.route.statistic.bugly.BuglyProvider;

import java.util.Map;

public final class BuglyReporter {
    public static void report(BuglyProvider buglyProvider, String name, Map remoteConfig) {
    }
}
