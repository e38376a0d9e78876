/*
 * Declares Firebase analytics and remote config as a RouteService: init with a Context, remote
 * config init and lookup by name, DMA consent, user properties, and events sent as a Bundle or as
 * a Map.
 */
package com.common.route.statistic.firebase;

import android.content.Context;
import android.os.Bundle;
import java.util.Map;
import route.RouteService;

/**
 * Firebase analytics and remote config.
 */
public interface FirebaseProvider extends RouteService {
    void firebaseInit(Context context);
    void fireConfigInit();
    void setDMAConsent();
    String getFireConfigValue(String name);
    void setUserProperty(String name, String value);
    void onEventBundle(String eventName, Bundle extras);
    void onEventMap(String eventName, Map<String, Object> extras);
}
