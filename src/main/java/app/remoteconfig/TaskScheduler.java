/*
 * Runs a Task on its own HandlerThread with retries and a periodic rerun. start posts message 1. A
 * result with enabled true posts 3, which resets the retry count, hands the result to the callback
 * and schedules the next run 30 minutes later. A disabled result, or an interrupt, timeout or
 * execution exception, posts 2 after 5 seconds. Each 2 raises retryCount and reruns at once until
 * the count reaches 10. With a callback set, onGiveUp then fires and the cycle restarts in 30
 * minutes. Any other exception stops the scheduler.
 */
package app.remoteconfig;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;

public class TaskScheduler {
    private final Task task;
    
    private final HandlerThread workerThread;
    private Handler handler;
    /**
     * Checked first in handleMessage, so once stop clears it, messages already queued do nothing.
     */
    private boolean started = false;
    private int retryCount = 0;
    private TaskCallback callback;
    private boolean executing = false;

    public interface Task {
        
        ConfigFlags run() throws Exception;
    }

    public interface TaskCallback {
        
        void onStart();
        
        void onRetry(int retryCount);
        
        void onResult(ConfigFlags result);
        
        void onGiveUp();
    }


    public TaskScheduler(Task task) {
        this.task = task;
        // The worker thread starts here, so each scheduler owns one thread from construction,
        // before start is called.
        workerThread = new HandlerThread("OCTaskScheduler");
        workerThread.start();
        handler = new TaskHandler(workerThread.getLooper());
    }

    public void start() {
        // A repeated start is ignored while running. After stop, start runs again from a retry
        // count of 0.
        if (started) {
            return;
        }
        started = true;
        retryCount = 0;
        if (callback != null) {
            callback.onStart();
        }
        handler.sendEmptyMessage(1);
    }

    public void setCallback(TaskCallback callback) {
        this.callback = callback;
    }

    public void stop() {
        started = false;
        // Clears every pending message, so no scheduled retry or 30-minute rerun survives a stop.
        handler.removeCallbacksAndMessages(null);
    }

    public int getRetryCount() {
        return retryCount;
    }

    private class TaskHandler extends Handler {
        public TaskHandler(Looper looper) {
            super(looper);
        }

        private void runTask() {
            try {
                executing = true;
                ConfigFlags result = task.run();
                // A null result throws here and falls to the generic catch, which stops the
                // scheduler.
                if (result.enabled) {
                    Message message = new Message();
                    message.obj = result;
                    message.what = 3;
                    sendMessage(message);
                } else {
                    sendEmptyMessageDelayed(2, 5000);
                }
            } catch (InterruptedException | TimeoutException | ExecutionException e) {
                handleError(e);
            } catch (Exception e) {
                FileConfigUtil.logNewOnlineParams("" + e.getMessage());
                stop();
            } finally {
                executing = false;
            }
        }

        private void handleError(Exception e) {
            FileConfigUtil.logNewOnlineParams("" + e.getMessage());
            sendEmptyMessageDelayed(2, 5000);
        }

        // 1 执行任务，2 失败重试，3 执行成功
        @Override
        public void handleMessage(Message message) {
            if (!started) {
                return;
            }
            switch (message.what) {
                case 1:
                    runTask();
                    break;
                case 3:
                    retryCount = 0;
                    if (callback != null) {
                        ConfigFlags result = message.obj instanceof ConfigFlags ? (ConfigFlags) message.obj : null;
                        callback.onResult(result);
                    }
                    // 1800000 ms is 30 minutes between successful runs.
                    sendEmptyMessageDelayed(1, 1800000L);
                    break;
                case 2:
                    retryCount++;
                    // Retries run directly in this handler, so their 5-second spacing comes only
                    // from the delayed 2 posted by each failed run. For example, the first failure
                    // brings retryCount to 1, and the tenth 2 message gives up without running
                    // again.
                    if (retryCount >= 10) {
                        if (callback != null) {
                            callback.onGiveUp();
                            retryCount = 0;
                            sendEmptyMessageDelayed(1, 1800000L);
                        }
                    } else {
                        if (callback != null) {
                            callback.onRetry(retryCount);
                        }
                        runTask();
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
