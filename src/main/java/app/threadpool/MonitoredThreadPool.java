/*
 * Extends ThreadPoolExecutor to time tasks while SamplingManager.sampled is true. beforeExecute
 * stores a start time and a task name in thread-locals of the worker thread, and afterExecute, on
 * that same thread, turns them into a ThreadInfoBean in a shared list. clearThreadInfos drops the
 * list, and the next sampled task creates a new one.
 */
package app.threadpool;

import com.common.common.workmanager.monitor.ThreadInfoBean;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import sampling.SamplingManager;

public class MonitoredThreadPool extends ThreadPoolExecutor {

    /**
     * Null until the first sampled task starts, and set back to null by clearThreadInfos.
     */
    private ArrayList<ThreadInfoBean> threadInfos;
    private final ThreadLocal<Long> threadTaskStartTime = new ThreadLocal<>();
    private final ThreadLocal<String> threadTaskName = new ThreadLocal<>();

    public MonitoredThreadPool(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, BlockingQueue<Runnable> workQueue, ThreadFactory threadFactory, RejectedExecutionHandler handler) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory, handler);
    }

    public List<ThreadInfoBean> getThreadInfos() {
        return threadInfos;
    }

    @Override
    public void afterExecute(Runnable r, Throwable t) {
        super.afterExecute(r, t);
        if (!SamplingManager.sampled) {
            return;
        }
        // A null start time means sampling was off when this task began, so nothing is recorded
        // for it.
        Long startTime = threadTaskStartTime.get();
        ArrayList<ThreadInfoBean> infos = this.threadInfos;
        if (startTime != null && infos != null) {
            synchronized (infos) {
                // last counts from SamplingManager.lastSampleTime and cost from this task's start:
                // a start at 1000 ms and an end at 1250 ms gives a cost of 250.
                long last = System.currentTimeMillis() - SamplingManager.lastSampleTime;
                long cost =  System.currentTimeMillis() - startTime;
                ThreadInfoBean threadInfoBean = new ThreadInfoBean(threadTaskName.get(), last, cost);
                infos.add(threadInfoBean);
            }
        }
        // Cleared after each task so that a reused worker thread does not carry one task's values
        // into the next.
        threadTaskStartTime.remove();
        threadTaskName.remove();
    }

    @Override
    public void beforeExecute(Thread t, Runnable r) {
        super.beforeExecute(t, r);
        if (!SamplingManager.sampled) {
            return;
        }
        if (threadInfos == null) {
            threadInfos = new ArrayList<>();
        }
        threadTaskStartTime.set(System.currentTimeMillis());
        if (r instanceof NamedTask) {
            threadTaskName.set(((NamedTask) r).name);
        }else {
            threadTaskName.set(r.toString());
        }
    }

    @Override
    @Deprecated
    public void shutdown() {

    }

    @Override
    @Deprecated
    public void terminated() {

    }

    /**
     * Locks on the list itself and checks the field again inside the lock before clearing the list
     * and dropping it.
     */
    public void clearThreadInfos() {
        if (this.threadInfos != null) {
            synchronized (threadInfos) {
                if (this.threadInfos != null) {
                    this.threadInfos.clear();
                    this.threadInfos = null;
                }
            }
        }
    }
}
