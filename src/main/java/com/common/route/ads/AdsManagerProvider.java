package com.common.route.ads;

import route.RouteService;

/**
 * The ad manager, told about the game's events.
 */
public interface AdsManagerProvider extends RouteService {
    void onNewEvent(String eventId);

    void onEnterGame(String gameName);

    /**
     * The level is passed as a string, so any level format goes through.
     */
    void modeLevel(String eventId, String gameLevel);
}
