/*
 * Fans each call out to every BuglyProvider that ServiceLocator has registered, such as crash
 * reports, game extras, active events and SDK start-up. The provider list is fetched fresh on
 * every call rather than cached. A null or empty list makes each method do nothing. hasException
 * returns false in that case.
 */
package app.statistic;

import android.content.Context;

import com.common.route.statistic.bugly.BuglyProvider;

import java.util.List;
import java.util.Map;

import app.router.ServiceLocator;

public class BuglyHelper {

    public static void reportCaughtException(Throwable e) {
        // All registered providers receive the same Throwable, in the order the locator returns
        // them.
        final List<BuglyProvider> buglyProviders = ServiceLocator.getInstance().getProviders(BuglyProvider.class);
        if (buglyProviders != null && !buglyProviders.isEmpty()) {
            for (BuglyProvider buglyProvider : buglyProviders) {
                buglyProvider.postCatchedException(e);
            }
        }
    }

    /**
     * Returns true as soon as any provider reports an exception, and stops asking the rest.
     */
    public static boolean hasException() {
        final List<BuglyProvider> buglyProviders = ServiceLocator.getInstance().getProviders(BuglyProvider.class);
        if (buglyProviders != null && !buglyProviders.isEmpty()) {
            for (BuglyProvider buglyProvider : buglyProviders) {
                if (buglyProvider.isHappenException()){
                    return true;
                }
            }
        }
        return false;
    }

    public static void initBugly(Context context) {
        // Each provider gets the same context. Providers registered after this call are not
        // started by it.
        final List<BuglyProvider> buglyProviders = ServiceLocator.getInstance().getProviders(BuglyProvider.class);
        if (buglyProviders != null && !buglyProviders.isEmpty()) {
            for (BuglyProvider buglyProvider : buglyProviders) {
                buglyProvider.initBugly(context);
            }
        }
    }



    /**
     * eventParams is passed through unchanged and may be null, as StatisticHelper does for the
     * foreground and background events.
     */
    public static void reportActiveEvent(String eventName, Map<String, Object> eventParams) {
        final List<BuglyProvider> buglyProviders = ServiceLocator.getInstance().getProviders(BuglyProvider.class);
        if (buglyProviders != null && !buglyProviders.isEmpty()) {
            for (BuglyProvider buglyProvider : buglyProviders) {
                buglyProvider.reportActiveEvent(eventName, eventParams);
            }
        }
    }


    public static void setExtrasFromGame(String name, String id) {
        final List<BuglyProvider> buglyProviders = ServiceLocator.getInstance().getProviders(BuglyProvider.class);
        if (buglyProviders != null && !buglyProviders.isEmpty()) {
            for (BuglyProvider buglyProvider : buglyProviders) {
                buglyProvider.setExceptionExtrasFromGameStatic(name, id);
            }
        }
    }

    /**
     * All arguments, including the crash flag, are forwarded as given to every provider.
     */
    public static void reportException(int type, String name, String message, String content, boolean crash) {
        final List<BuglyProvider> buglyProviders = ServiceLocator.getInstance().getProviders(BuglyProvider.class);
        if (buglyProviders != null && !buglyProviders.isEmpty()) {
            for (BuglyProvider buglyProvider : buglyProviders) {
                buglyProvider.reportException(type, name, message, content, crash);
            }
        }
    }

}
