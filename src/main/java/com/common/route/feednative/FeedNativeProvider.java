/*
 * Declares the native feed ad service as a RouteService. It is set up with an Activity and a
 * FrameLayout, then loads, shows, hides, resizes, recolors and removes feed ads and widgets by
 * type or id. Several of these calls return an int instead of a boolean.
 */
package com.common.route.feednative;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import route.RouteService;

/**
 * Native feed ads placed in the game screen.
 */
public interface FeedNativeProvider extends RouteService {
    void setFeedVisibleStatic(int type, boolean visible);
    int getFeedStatusStatic(int type, int uiType);
    int loadFeedNativeNew(int feedType, int width, int height);
    void requestGameOverBigAdsStatic();
    void removeFeedWidgetStatic(int isbig);
    void showFeedNative(int type, int width, int height);
    void setFeedVisible(int type, boolean visible);
    void removeNewIconAndStreamerAdsStatic(String appId, int type);
    void setFeedWidgetRect(int widget, int x, int y, int width, int height);
    int createFeedWidget();
    void setBigFeedViewColor(int id, String color, int width, int height, int gameW);
    void initGameOverBigAdsStatic();
    int canLoadAdsDataStatic(int adsType, int type);
    /**
     * Takes the ad types and the margins as six separate int arrays, not one structure, and takes
     * the enable flag as an int, not a boolean.
     */
    int showFeedStatic(int feedType, int enable, int[] adsType, int[] toLeftMargin, int[] useLeftMargin, int[] toTopMargin, int[] useTopMargin, int[] useRightMargin);
    void removeNativeWidget(int feedType);
    boolean loadFeedNative(int feedType, int width, int height);
    void removeAdsStatic(int adsType, int type, ViewGroup container);
    /**
     * Takes the ad info as a JSON array string, with count and allCount passed as separate ints.
     */
    int loadAndShowNewIconAndStreamerAdsStatic(String adInfoJsonArr, int count, int height, int gameW, int gameH, int allCount);
    void initFeedAdsStatic(int gameId, int adsType);
    void setFeedWidgetRectNew(int adsType, String varArr, int count, int type, int width, int height);
    void init(Activity activity, FrameLayout layout);
}
