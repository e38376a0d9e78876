/*
 * Static front over ThreadPoolManager and SamplingManager: it sets up sampling, sends tasks to the
 * cached or bounded pool, reports collected task timings when sampling is on, and builds named
 * single-thread schedulers.
 */
package app.threadpool;

import androidx.annotation.NonNull;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import sampling.LogCallback;
import sampling.SamplingManager;

public class TaskExecutor {

    public static void setDebugCallback(boolean sampled, String token, LogCallback callback) {
        SamplingManager.init(sampled, token, callback);
    }

    public static void dumpThreadInfo() {
        if (SamplingManager.sampled) {
            ThreadPoolManager.getInstance().reportThreadStats();
        }
    }

    public static MonitoredThreadPool getExecutor() {
        return ThreadPoolManager.getInstance().obtainCachedPool();
    }

    /**
     * Each call builds a new scheduler whose thread is named after the prefix.
     */
    public static ScheduledExecutorService newSingleThreadScheduler(String prefix) {
        return Executors.newSingleThreadScheduledExecutor(new NamedThreadFactory(prefix));
    }

    public static void executeCached(@NonNull NamedTask Task) {
        ThreadPoolManager.getInstance().executeOnCachedPool(Task);
    }

    /**
     * Sampling is switched off first, so tasks that finish afterwards add nothing while the pools'
     * timing lists are dropped.
     */
    public static void stopMonitoring() {
        SamplingManager.sampled = false;
        ThreadPoolManager.getInstance().clearPools();
    }

    public static void executeBounded(@NonNull NamedTask Task) {
        ThreadPoolManager.getInstance().executeOnBoundedPool(Task);
    }

}
