package com.common.route.task;

import route.RouteService;

/**
 * Tasks run at launch, on resume and when the game starts.
 */
public interface TaskProvider extends RouteService {
    /**
     * One call per stage: resume, launch and game start.
     */
    void executeResume();
    void executeLaunch();
    void executeGame();
}
