package com.zeus.gmc.sdk.mobileads.columbus.internal.task;

import android.util.Log;

/**
 * Stand-in for the Columbus SDK's named task: running it runs execute(), which by default runs
 * runTask() (subclasses override one of them); an exception is logged with the task's names.
 */
public abstract class NamedTask implements Runnable {
    private final String owner;
    private final String name;

    public NamedTask(String owner, String name) {
        this.owner = owner;
        this.name = name;
    }

    @Override
    public final void run() {
        try {
            execute();
        } catch (Exception e) {
            Log.e(owner, "task " + name + " failed", e);
        }
    }

    protected void execute() throws Exception {
        runTask();
    }

    protected void runTask() throws Exception {
    }
}
