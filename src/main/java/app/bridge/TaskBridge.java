/*
 * Three static hooks that look up TaskProvider on each call and run its resume, launch or game
 * tasks; each does nothing when no provider is registered.
 */
package app.bridge;

import com.common.route.task.TaskProvider;

import app.router.ServiceLocator;

/**
 * 任务执行接口
 */
public class TaskBridge {
    public static void resumeExecute() {
        // The lookup is repeated on every call, so a provider registered after startup still
        // receives later calls.
        TaskProvider taskProvider = ServiceLocator.getInstance().getService(TaskProvider.class);
        if(taskProvider != null){
            taskProvider.executeResume();
        }
    }
    public static void launchExecute() {
        TaskProvider taskProvider = ServiceLocator.getInstance().getService(TaskProvider.class);
        if(taskProvider != null){
            taskProvider.executeLaunch();
        }
    }
    public static void gameExecute() {
        TaskProvider taskProvider = ServiceLocator.getInstance().getService(TaskProvider.class);
        if(taskProvider != null){
            taskProvider.executeGame();
        }
    }
}
