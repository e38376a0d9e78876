/*
 * Shows Android Toast messages through a lazily created shared instance. The two core methods
 * return without showing anything when given a null context, and the other variants pass their
 * arguments to showToastNow. showToastOnUiThread posts its toast to an activity's UI thread
 * instead.
 */
package app.util4;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import app.payment.config.UserAppHelper;

public class ToastUtils {
    private static ToastUtils instance;

    private ToastUtils() {

    }

    /**
     * Created on first call without locking.
     */
    public static ToastUtils getInstance() {
        if (instance == null) {
            instance = new ToastUtils();
        }
        return instance;
    }

    /**
     * m is handed to Toast.makeText unchanged as the duration.
     */
    public void showToastWithDuration(Context context, final String str, int m) {
        if (context == null) return;

        Toast.makeText(context, str, m).show();
    }


    public void showShortToast(Context context, final String str) {
        showToastNow(context, str, false);
    }

    public void showLongToast(Context context, final String str) {
        showToastNow(context, str, true);
    }

    public void showShortToastAppContext(final String str) {
        showToastNow(UserAppHelper.getApplication(), str, false);
    }

    public void showLongToastNoContext(final String str) {
        showToastNow(null, str, true);
    }

    /**
     * Show a toast on the UI thread of a running activity.
     */
    public void showToastOnUiThread(final Context context, final String str, final boolean long_status) {
        // Only a non-finishing Activity gets the toast; any other context, including the
        // application context, just produces a log line.
        if (context != null && context instanceof Activity) {
            Activity activity = (Activity) context;
            if (!activity.isFinishing()) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // showToastNow runs inside the posted Runnable, so the Toast is built on
                        // the UI thread even when the caller is on a background thread.
                        showToastNow(context, str, long_status);
                    }
                });
                return;
            }
        }
        DevLogger.debug("COM-ToastUtils", "");
    }


    /**
     * Show a toast immediately.
     */
    public void showToastNow(Context context, final String str, boolean long_status) {
        if (context == null) return;

        Toast.makeText(context, str, long_status ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }
}
