package com.common.route.feedback;

import android.content.Context;
import route.RouteService;

/**
 * Feedback page and the game info sent with it.
 */
public interface FeedBackProvider extends RouteService {
    /**
     * Check this before showFeedback to decide whether the entry appears.
     */
    boolean isShowFeedback();
    void showFeedback(Context context);
    void setGameInfo(String gameInfo);
    String getGameInfo();
}
