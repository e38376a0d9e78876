/*
 * Installs a process-wide handler for uncaught exceptions and sorts each crash before deciding the
 * outcome. init stores the context and saves the previous default handler, then registers this
 * singleton. Each crash goes through uncaughtException into handleException. Socket errors and
 * finalizer-watchdog timeouts are reported and then return early. Other crashes show an error
 * hint, and an OutOfMemoryError first sends a memory event. Without a previous handler, the
 * process is then killed.
 */
package com.common.common;

import app.payment.config.UserAppHelper;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import app.statistic.EventFilter;
import app.statistic.BuglyHelper;

import com.common.common.utils.DevicesUtils;

import app.util4.DevLogger;
import app.util4.EventTracker;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.SocketException;
import java.util.HashMap;
import java.util.concurrent.TimeoutException;

import app.threadpool.TaskExecutor;
import app.threadpool.NamedTask;

public class AppExceptionHandler implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "COM-AppExceptionHandler";

    /**
     * Compared by exact match against the crashing thread's name.
     */
    private String finalizerThreadName = "FinalizerWatchdogDaemon";
    /**
     * Matched as a substring of the exception message, so any message containing "timed out"
     * counts.
     */
    private String timeoutMessage = "timed out";

    private Context context;
    /**
     * Holds the handler that was the default before init. When present, the final handling step is
     * passed to it.
     */
    private Thread.UncaughtExceptionHandler defaultHandler;

    private static AppExceptionHandler instance;

    /**
     * Creates the instance lazily on first call. Every caller then shares it and the context
     * stored by init.
     */
    public static AppExceptionHandler getInstance() {
        if (instance == null) {
            instance = new AppExceptionHandler();
        }

        return instance;
    }

    private void showErrorHint(Throwable ex) {
        if (ex == null) {
            return;
        }
        final String message = ex.getLocalizedMessage();
        // Runs on a separate task because the crashing thread is being torn down. Looper.prepare
        // gives that worker a message queue, and Looper.loop then blocks it for as long as the
        // queue runs.
        NamedTask showErrorHintThread = new NamedTask("ShowErrorHintThread") {
            @Override
            public void execute() {
                Looper.prepare();
                DevLogger.errorTagged(TAG, "程序出现异常："+message);
                UserAppHelper.setPrompt(context, UserAppHelper.getApplication().getString(R.string.exception_exist));
                Looper.loop();
            }
        };
        TaskExecutor.executeBounded(showErrorHintThread);
    }

    /**
     * Sends one "app_exception" event with memory and game-mode details. The memory sizes are
     * divided by 1024*1024 before the int cast, so 3221225472 becomes 3072.
     */
    private void reportLowMemory() {
        String eventId = "app_exception";
        HashMap<String, Object> paramsIntMap = new HashMap<>();
        paramsIntMap.put("exception_type", 8);
        paramsIntMap.put("device_low_memory", DevicesUtils.isLowMemory(UserAppHelper.getApplication()));
        paramsIntMap.put("device_memory_size", (int)(DevicesUtils.getTotalMemory(UserAppHelper.getApplication()) / (1024 * 1024)));
        paramsIntMap.put("device_avail_memory_size", (int)(DevicesUtils.getAvailableMemory(UserAppHelper.getApplication()) / (1024 * 1024)));
        paramsIntMap.put("game_name", EventFilter.getInstance().getGameName());
        paramsIntMap.put("mode_name", EventFilter.getInstance().getModeName());
        paramsIntMap.put("mode_level", EventFilter.getInstance().getModeLevel());
        EventTracker.onEvent(eventId, paramsIntMap);

        // Blocks the crashing thread for 100 ms before handleException goes on to the hint and
        // shutdown steps.
        SystemClock.sleep(100L);
    }

    public void handleException(Thread thread, Throwable ex) {
        // 打印出当前调用栈信息
        ex.printStackTrace();

        // Keeps the stack trace as a string, since reportError needs it later in the kill path.
        ByteArrayOutputStream bs = new ByteArrayOutputStream();
		ex.printStackTrace(new PrintStream(bs));
		
		String stackTrace = new String(bs.toByteArray());
        // Checked first, so a SocketException returns before the hint and shutdown steps and does
        // not kill the process here.
        if (ex instanceof SocketException) {
            DevLogger.errorTagged(TAG, "网络连接出错");
            BuglyHelper.reportCaughtException(ex);
            UserAppHelper.putBooleanWithContext(context, UserAppHelper.getApplication().getString(R.string.net_error), false);
            return;
        }
        // FinalizerWatchdogDaemon 线程的超时异常只上报, 不结束进程
        if (TextUtils.equals(finalizerThreadName, thread.getName()) &&
                (ex instanceof TimeoutException || ex instanceof java.lang.Error ||
                        (!TextUtils.isEmpty(ex.getMessage()) && ex.getMessage().contains(timeoutMessage)))) {
            // Any java.lang.Error passes this check, so an OutOfMemoryError on the watchdog thread
            // also returns here and never reaches the low-memory report.
            Log.e(TAG, "finalizer recovery timeout, ex.class: " + ex.getClass().getName());
            BuglyHelper.reportCaughtException(ex);
            return;
        }

        // After the memory event, an OutOfMemoryError falls through to the same hint and shutdown
        // steps as other crashes.
        if (ex instanceof OutOfMemoryError) {
            Log.e(TAG, "happen OutOfMemoryError : " + ex.getClass().getName());
            reportLowMemory();
        }
        showErrorHint(ex);

        // With a previous handler, the rest of the handling is left to it. The Bugly report and
        // the kill sequence below run only when there was none.
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        } else {
            BuglyHelper.reportCaughtException(ex);
            // 上报错误后结束进程
            UserAppHelper.reportError(stackTrace);
            try {
                // Waits 3 seconds before killing the process. If interrupted, it restores the flag
                // and still kills the process.
                Thread.sleep(3000);
            } catch (InterruptedException ignore) {
                Thread.currentThread().interrupt();
            }
            CommonEventSender.onKillProcess(UserAppHelper.getApplication());
            UserAppHelper.logInfo("killing self 1");
            // killProcess ends the process, so the log calls after it and System.exit run only if
            // it returns.
            android.os.Process.killProcess(android.os.Process.myPid());
            UserAppHelper.logInfo("killing self 2");
            System.exit(0);
            UserAppHelper.logInfo("killing self 3");
        }
    }

    /**
     * The context is replaced on every call. Installation happens only while defaultHandler is
     * still null.
     */
    public void init(Context context) {
        this.context = context;
        if (defaultHandler == null) {
            defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // Catches every Throwable thrown during handling, so a failure here is printed and does
        // not escape the handler.
        try {
            handleException(thread, ex);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }
}
