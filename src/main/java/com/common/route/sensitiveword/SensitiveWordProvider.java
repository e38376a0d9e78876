/*
 * Declares the sensitive-word check as a RouteService; a check answers through a ResultCallback of
 * String, not through a return value.
 */
package com.common.route.sensitiveword;

import app.util4.ResultCallback;
import route.RouteService;

/**
 * Sensitive-word check.
 */
public interface SensitiveWordProvider extends RouteService {
    void init();
    void checkThirdSensitiveInfo(int type, String eventName, String sensitiveInfo, ResultCallback<String> callback);
}
