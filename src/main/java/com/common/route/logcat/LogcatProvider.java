package com.common.route.logcat;

import route.RouteService;

/**
 * Logcat service, registered for lookup by its interface.
 */
public interface LogcatProvider extends RouteService {
}
