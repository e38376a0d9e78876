/*
 * Declares OneSignal push as a RouteService with a single init call.
 */
package com.common.route.onesignal;

import route.RouteService;

/**
 * OneSignal push.
 */
public interface OneSignalProvider extends RouteService {
    void initSDK();
}
