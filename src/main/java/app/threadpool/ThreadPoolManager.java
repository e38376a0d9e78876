/*
 * Owns two lazily built MonitoredThreadPool instances and gathers their sampled task timings. The
 * cached pool has no core threads, up to 400 threads, a 30 ms keep-alive and a SynchronousQueue,
 * so each task needs an idle or new thread; a rejected task runs on the submitting thread. The
 * bounded pool sends its overflow to the cached pool. reportThreadStats merges both pools' timing
 * lists and passes a summary map to SamplingManager.report.
 */
package app.threadpool;

import androidx.annotation.NonNull;

import com.common.common.workmanager.monitor.ThreadInfoBean;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import sampling.SamplingManager;

public class ThreadPoolManager {

    private static volatile ThreadPoolManager instance;
    private MonitoredThreadPool cachedPool;

    private MonitoredThreadPool boundedPool;

    public static ThreadPoolManager getInstance() {
        if (instance == null) {
            // The lock is TaskExecutor.class; volatile lets the outer null check see a fully built
            // instance.
            synchronized (TaskExecutor.class) {
                if (instance == null) {
                    instance = new ThreadPoolManager();
                }
            }
        }
        return instance;
    }

    public synchronized MonitoredThreadPool obtainCachedPool() {
        if (cachedPool == null) {
            cachedPool = new MonitoredThreadPool(0, 400,
                    30L, TimeUnit.MILLISECONDS,
                    new SynchronousQueue<>(),
                    new NamedThreadFactory(),
                    new RejectedExecutionHandler() {
                        @Override
                        public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
                            // Once the pool has been shut down, a rejected task is dropped without
                            // running.
                            if (!executor.isShutdown()) {
                                // A SynchronousQueue stores nothing, so this poll normally returns
                                // null. The task then runs directly on the calling thread.
                                executor.getQueue().poll();
                                r.run();
                                if (r instanceof NamedTask) {
                                    SamplingManager.log("rejectedExecution----name:" + ((NamedTask) r).name);
                                }
                            }
                        }
                    });
        }
        return cachedPool;
    }

    public void clearPools() {
        // A pool that has not been built yet is skipped.
        if (cachedPool != null) {
            cachedPool.clearThreadInfos();
        }
        if (boundedPool != null) {
            boundedPool.clearThreadInfos();
        }
    }

    public synchronized void executeOnCachedPool(NamedTask task) {
        obtainCachedPool().execute(task);
    }


    public synchronized MonitoredThreadPool obtainBoundedPool() {
        if (boundedPool == null) {
            // The core size follows the device. With 8 processors there are 8 core threads; with 8
            // busy and 20 queued, the 29th concurrent task starts a ninth thread. Once 64 threads
            // are busy and the queue is full, the next task goes to the cached pool.
            int deviceCoreCount = Runtime.getRuntime().availableProcessors();
            boundedPool = new MonitoredThreadPool(deviceCoreCount, 64,
                    30L, TimeUnit.SECONDS,
                    new ArrayBlockingQueue<>(20),
                    new NamedThreadFactory(),
                    new RejectedExecutionHandler() {
                        @Override
                        public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
                            if (!executor.isShutdown()) {
                                // overflow of the bounded pool falls back to the cached pool
                                obtainCachedPool().execute(r);
                            }
                        }
                    });
        }
        return boundedPool;
    }

    public synchronized void executeOnBoundedPool(@NonNull NamedTask task) {
        obtainBoundedPool().execute(task);
    }

    public void reportThreadStats() {
        try {
            List<ThreadInfoBean> allThreadInfos = new ArrayList<>();
            // Each pool's list stays null until that pool has timed a sampled task, hence the null
            // checks.
            if (cachedPool != null && cachedPool.getThreadInfos() != null) {
                allThreadInfos.addAll(cachedPool.getThreadInfos());
            }
            if (boundedPool != null && boundedPool.getThreadInfos() != null) {
                allThreadInfos.addAll(boundedPool.getThreadInfos());
            }
            SamplingManager.report(buildStats(new Gson().toJson(allThreadInfos), allThreadInfos));
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @NonNull
    private HashMap<String, Object> buildStats(String json, List<ThreadInfoBean> allThreadInfos) {
        HashMap<String, Object> stats = new HashMap<>();
        stats.put("thread_info", json);
        // The entry with the largest rt wins, and ties keep the first: rt values 5, 9, 9 report
        // the name of the first 9. An empty list leaves out both max keys.
        if (!allThreadInfos.isEmpty()) {
            long maxTime = allThreadInfos.get(0).rt;
            String maxName = allThreadInfos.get(0).nm;
            for (ThreadInfoBean Task : allThreadInfos) {
                if (Task.rt > maxTime) {
                    maxTime = Task.rt;
                    maxName = Task.nm;
                }
            }
            stats.put("max_runnable_time", maxTime);
            stats.put("max_runnable_name", maxName);
        }
        // count is the sum of completed and currently active tasks over the pools built so far.
        int count = 0;
        if (cachedPool != null) {
            count += cachedPool.getCompletedTaskCount() + cachedPool.getActiveCount();
        }
        if (boundedPool != null) {
            count += boundedPool.getCompletedTaskCount() + boundedPool.getActiveCount();
        }
        stats.put("count", count);
        return stats;
    }

}
