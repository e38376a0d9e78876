/*
 * Declares local notifications as a RouteService: show a delayed one, cancel one by tag, and read
 * whether notifications are open.
 */
package com.common.route.notification;

import route.RouteService;

/**
 * Local notifications.
 */
public interface NotificationProvider extends RouteService {
    void showDelayNotify(String content);
    boolean getNotifyOpenState();
    void cancelCurNotify(String tag);
}
