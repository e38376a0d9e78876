/*
 * Ends the app by finishing the activity held by the exit listener's callback, then killing the
 * current process and calling System.exit(0).
 */
package com.common.common.login;

public class ExitRunnable implements Runnable {
    public final ExitClickListener exitClickListener;

    public ExitRunnable(ExitClickListener exitClickListener) {
        this.exitClickListener = exitClickListener;
    }

    @Override
    public void run() {
        exitClickListener.thirdLoginCallback.activity.finish();
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }
}
