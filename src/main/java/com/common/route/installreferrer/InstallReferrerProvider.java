/*
 * Declares the Play install-referrer service as a RouteService: init, read the ads UTM source, and
 * log an event with a game id and a parameter map.
 */
package com.common.route.installreferrer;

import android.content.Context;
import java.util.HashMap;
import route.RouteService;

/**
 * Play install referrer.
 */
public interface InstallReferrerProvider extends RouteService {
    void initInstallReferrer();
    String getAdsUtmSource();
    void onEvent(Context context, int appGameId, HashMap<String, Object> logMap);
}
