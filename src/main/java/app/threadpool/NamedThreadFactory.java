/*
 * Thread factory used by the pools. Each thread gets either the fixed prefix passed in or, when
 * none is given, "cmwm-" plus a running counter. Every thread gets an uncaught exception handler
 * that prints the stack trace and, when SamplingManager.enabled is true, posts a short toast on
 * the main thread.
 */
package app.threadpool;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.util4.ToastUtils;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

import sampling.SamplingManager;

public class NamedThreadFactory implements ThreadFactory {

    private AtomicInteger threadCount;
    private String threadNamePrefix;

    public NamedThreadFactory() {
        this(null);
    }

    public NamedThreadFactory(String threadNamePrefix) {
        // A null or empty prefix turns on numbering, so the first three threads are named cmwm-0,
        // cmwm-1 and cmwm-2.
        if (TextUtils.isEmpty(threadNamePrefix)) {
            threadCount = new AtomicInteger(0);
        }
        this.threadNamePrefix = threadNamePrefix;
    }

    private Thread.UncaughtExceptionHandler uncaughtHandler = NamedThreadFactory::handleUncaught;

    @Override
    public Thread newThread(@NonNull Runnable r) {
        if (threadCount != null) {
            this.threadNamePrefix = "cmwm-" + threadCount.getAndIncrement();
        }
        Thread thread = new Thread(null, r, threadNamePrefix, 0);
        thread.setUncaughtExceptionHandler(uncaughtHandler);
        return thread;
    }

    private static void handleUncaught(Thread t, Throwable e) {
        if (SamplingManager.enabled) {
            new Handler(Looper.getMainLooper()).post(() -> reportThreadError(e));
        }
        e.printStackTrace();
    }
    private static void reportThreadError(Throwable throwable) {
        ToastUtils.getInstance().showShortToastAppContext("线程异常(仅测试包出现)：" + throwable.getMessage());
    }
}
