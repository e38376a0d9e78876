package com.common.tasks.manager;

import com.common.route.task.TaskProvider;

/**
 * The task service ServiceRegistrar registers. This app configures no launch, resume or game
 * tasks, so each stage has nothing to run.
 */
public class TaskProviderImpl implements TaskProvider {
    /**
     * Every stage is empty, so calling any of them, in any order or repeatedly, has no effect.
     */
    @Override
    public void executeResume() {
    }

    @Override
    public void executeLaunch() {
    }

    @Override
    public void executeGame() {
    }
}
