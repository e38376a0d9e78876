package analytics.appsflyer;

import android.content.Context;
import android.util.Log;

import com.common.route.statistic.bugly.BuglyProvider;

import java.util.Map;

/**
 * The crash-report (Bugly) provider the service registrar binds. The Bugly SDK is not part of this
 * app: this plain stand-in answers at once and logs what it is given (tag Bugly).
 */
public class BillingPeriodFormatter implements BuglyProvider {
    private static final String TAG = "Bugly";

    @Override
    public void postCatchedException(Throwable e) {
        // Only the exception's toString is logged: no stack trace, and it is not sent anywhere.
        Log.i(TAG, "caught exception " + e);
    }

    @Override
    public boolean isHappenException() {
        // Always false, because caught exceptions are only logged and never recorded.
        return false;
    }

    @Override
    public void initBugly(Context context) {
        Log.i(TAG, "init");
    }

    @Override
    public void reportActiveEvent(String eventName, Map<String, Object> eventParams) {
        Log.i(TAG, "active event " + eventName + " " + eventParams);
    }

    @Override
    public void setExceptionExtrasFromGameStatic(String name, String id) {
        Log.i(TAG, "game extras " + name + " " + id);
    }

    @Override
    public void reportException(int type, String name, String message, String content, boolean crash) {
        // The content argument is not logged; only the type, name, message and crash flag are.
        Log.i(TAG, "exception " + type + " " + name + " " + message + " crash=" + crash);
    }
}
