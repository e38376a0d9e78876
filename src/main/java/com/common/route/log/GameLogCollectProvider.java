package com.common.route.log;

import route.RouteService;

/**
 * Collects the game log for feedback.
 */
public interface GameLogCollectProvider extends RouteService {
    void gameLogPathStatic(String keyId, String roundId);
    /**
     * Called when feedback ends, with its content as a string.
     */
    void feedbackOverCallback(String content);
}
