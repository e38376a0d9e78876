/*
 * Declares the announcement service as a RouteService, with a config-change hook and a
 * first-scene-loaded hook that takes a Context.
 */
package com.common.route.announcement;

import android.content.Context;
import route.RouteService;

/**
 * In-game announcements.
 */
public interface AnnouncementProvider extends RouteService {
    void onConfigChanged();
    void initInGameFirstSceneLoadEnd(Context context);
}
