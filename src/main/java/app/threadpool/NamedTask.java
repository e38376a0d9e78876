/*
 * Runnable base class that renames the running thread to "cmwm-" plus the given name, then calls
 * execute.
 */
package app.threadpool;

import androidx.annotation.NonNull;

public abstract class NamedTask implements Runnable {

    public static final String THREAD_PREFIX = "cmwm-";

    public final String name;

    public NamedTask(@NonNull String name) {
        this.name = THREAD_PREFIX + name;
    }

    @Override
    public final void run() {
        Thread.currentThread().setName(name);
        execute();
    }

    public abstract void execute();
}
