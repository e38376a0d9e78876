/*
 * Singleton facade that forwards feed and native ad calls to a FeedNativeProvider: loading,
 * showing, sizing, coloring and removing feed widgets, plus game-over big ads and icon or streamer
 * ads. The provider is fetched once by the private constructor on the first getInstance call and
 * kept in a static field; if none was registered then, every call stays a no-op. Int-returning
 * methods then give 0 and loadFeedNative gives false, so a 0 may mean either a provider result or
 * that no provider exists.
 */
package app.bridge;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.common.route.feednative.FeedNativeProvider;

import app.router.ServiceLocator;

/**
 * Feed流  Feed
 */
public class FeedNativeBridge {
    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed instance
     * across threads.
     */
    private static volatile FeedNativeBridge instance;

    /**
     * The field is static but written only by the constructor, which runs once, so the lookup
     * result is fixed for the whole process.
     */
    private static FeedNativeProvider feedProvider;

    private FeedNativeBridge() {
        feedProvider = ServiceLocator.getInstance().getService(FeedNativeProvider.class);
    }

    public static FeedNativeBridge getInstance() {
        if (instance == null) {
            synchronized (FeedNativeBridge.class) {
                if (instance == null) {
                    instance = new FeedNativeBridge();
                }
            }
        }
        return instance;
    }

    public void setFeedVisibleStatic(int type, boolean visible) {
        if (feedProvider != null) {
            feedProvider.setFeedVisibleStatic(type, visible);
        }
    }

    /**
     * Returns the provider's status for the type pair, or 0 without a provider.
     */
    public int getFeedStatus(int type, int uiType) {
        if (feedProvider != null) {
            return feedProvider.getFeedStatusStatic(type, uiType);
        }
        return 0;
    }

    /**
     * Unlike loadFeedNative, this variant returns the provider's int result, with 0 when no
     * provider exists.
     */
    public int loadFeedNew(int feedType, int width, int height) {
        if (feedProvider != null) {
            return feedProvider.loadFeedNativeNew(feedType, width, height);
        }
        return 0;
    }

    public void requestGameOverBigAds() {
        if (feedProvider != null) {
            feedProvider.requestGameOverBigAdsStatic();
        }
    }

    public void removeFeedWidget(int isbig) {
        if (feedProvider != null) {
            feedProvider.removeFeedWidgetStatic(isbig);
        }
    }

    public void showFeedNative(int type, int width, int height) {
        if (feedProvider != null) {
            feedProvider.showFeedNative(type, width, height);
        }
    }

    public void setFeedVisible(int type, boolean visible) {
        if (feedProvider != null) {
            feedProvider.setFeedVisible(type, visible);
        }
    }

    public void removeNewIconAndStreamerAds(String appId, int type) {
        if (feedProvider != null) {
            feedProvider.removeNewIconAndStreamerAdsStatic(appId, type);
        }
    }

    public void setFeedWidgetRect(int widget, int x, int y, int width, int height) {
        if (feedProvider != null) {
            feedProvider.setFeedWidgetRect(widget, x, y, width, height);
        }
    }

    /**
     * Returns the provider's widget value, or 0 when there is no provider.
     */
    public int createFeedWidget() {
        if (feedProvider != null) {
            return feedProvider.createFeedWidget();
        }
        return 0;
    }

    public void setBigFeedViewColor(int id, String color, int width, int height, int gameW) {
        if (feedProvider != null) {
            feedProvider.setBigFeedViewColor(id, color, width, height, gameW);
        }
    }

    public void initGameOverBigAds() {
        if (feedProvider != null) {
            feedProvider.initGameOverBigAdsStatic();
        }
    }

    /**
     * The provider's answer is an int rather than a boolean; with no provider it is 0.
     */
    public int canLoadAdsData(int adsType, int type) {
        if (feedProvider != null) {
            return feedProvider.canLoadAdsDataStatic(adsType, type);
        }
        return 0;
    }

    /**
     * The six int arrays are handed to the provider as the same references; the bridge neither
     * checks their lengths nor copies them.
     */
    public int showFeed(int feedType, int enable, int[] adsType, int[] toLeftMargin, int[] useLeftMargin, int[] toTopMargin, int[] useTopMargin, int[] useRightMargin) {
        if (feedProvider != null) {
            return feedProvider.showFeedStatic(feedType, enable, adsType, toLeftMargin, useLeftMargin, toTopMargin, useTopMargin, useRightMargin);
        }
        return 0;
    }


    public void removeNativeWidget(int feedType) {
        if (feedProvider != null) {
            feedProvider.removeNativeWidget(feedType);
        }
    }

    public boolean loadFeedNative(int feedType, int width, int height) {
        if (feedProvider != null) {
            return feedProvider.loadFeedNative(feedType, width, height);
        }
        return false;
    }

    /**
     * The caller's container is passed along with the two type codes; nothing is removed when no
     * provider exists.
     */
    public void removeAds(int adsType, int type, ViewGroup  modalContainerLayout) {
        if (feedProvider != null) {
            feedProvider.removeAdsStatic(adsType, type, modalContainerLayout);
        }
    }

    /**
     * The ad info JSON array string and the size counts go through unparsed and unchecked; the
     * result is 0 without a provider.
     */
    public int loadAndShowNewIconAndStreamerAds(String adInfoJsonArr, int count, int height, int gameW, int gameH, int allCount) {
        if (feedProvider != null) {
            return feedProvider.loadAndShowNewIconAndStreamerAdsStatic(adInfoJsonArr, count, height, gameW, gameH, allCount);
        }
        return 0;
    }

    public void initFeedAds(int gameId, int adsType) {
        if (feedProvider != null) {
            feedProvider.initFeedAdsStatic(gameId, adsType);
        }
    }

    public void setFeedWidgetRectNew(int adsType, String varArr, int count, int type, int width, int height) {
        if (feedProvider != null) {
            feedProvider.setFeedWidgetRectNew(adsType, varArr, count, type, width, height);
        }
    }

    /**
     * init does not repeat the lookup, so a provider that was missing at the first getInstance
     * call stays missing even after init runs.
     */
    public void init(Activity activity, FrameLayout layout) {
        if (feedProvider != null) {
            feedProvider.init(activity, layout);
        }
    }
}
