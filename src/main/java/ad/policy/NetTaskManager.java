package ad.policy;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

import app.payment.config.UserAppHelper;

/**
 * Network state for the ad requests and the timed request tasks of the controllers: a task added
 * under a key runs once on the main thread, replacing a task still pending under that key.
 */
public class NetTaskManager {
    private static final NetTaskManager INSTANCE = new NetTaskManager();
    /**
     * Bound to the main looper, so every task runs on the UI thread, whichever thread added it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, Runnable> pending = new HashMap<>();

    /** A timed request step of a controller. */
    public interface TimeTask {
        void taskTimeDown();
    }

    public static NetTaskManager getInstance() {
        return INSTANCE;
    }

    public synchronized void addTimeTask(final String key, final TimeTask task) {
        // Cancelling the pending runnable keeps at most one task queued per key. The newer task
        // replaces the older one.
        Runnable old = pending.remove(key);
        if (old != null) {
            handler.removeCallbacks(old);
        }
        Runnable run = new Runnable() {
            @Override
            public void run() {
                // Removed before the task runs, so a task that adds itself again under the same
                // key keeps its new entry. The lock is needed because pending is a plain HashMap.
                synchronized (NetTaskManager.this) {
                    pending.remove(key);
                }
                task.taskTimeDown();
            }
        };
        pending.put(key, run);
        // Posted with no delay, so it runs on the next pass of the main loop.
        handler.post(run);
    }

    /** True when a network connection is up. */
    public boolean getNetStatus() {
        Context context = UserAppHelper.getApplication();
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // No active network gives false.
        return info != null && info.isConnected();
    }

    /** New request rounds are not started while there is no network. */
    public boolean isStopRequestWithNoNet() {
        return !getNetStatus();
    }
}
