package analytics.appsflyer;

import com.common.route.logcat.LogcatProvider;

/**
 * The logcat service ServiceRegistrar registers; the app looks it up by its interface only.
 */
public class DateUtil implements LogcatProvider {
}
