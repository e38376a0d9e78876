/*
 * Provides one process-wide AttributionManager, created lazily on first access, and exposes static
 * entry points for setting it up and reporting events. init and getInstance both hand back that
 * same shared instance.
 */
package app.attribution;

import android.content.Context;

import com.android.volley.RequestQueue;

import java.util.concurrent.ExecutorService;

public class AttributionManager {
    private static volatile AttributionManager instance;

    private AttributionManager() {
    }

    /**
     * Double-checked locking: the volatile field lets later callers skip the lock, and the second
     * null check inside the lock stops two racing threads from each creating an instance.
     */
    public static AttributionManager getInstance() {
        if (instance == null) {
            synchronized (AttributionManager.class) {
                if (instance == null) {
                    instance = new AttributionManager();
                }
            }
        }
        return instance;
    }

    public static AttributionManager init(Context context, RequestQueue requestQueue, ExecutorService executorService) {
        return AttributionManager.getInstance();
    }

    public static synchronized void reportEvent(String eventName, String payload) {
    }

    public void refresh() {
    }
}
