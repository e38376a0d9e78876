/*
 * Static hooks, one per rewarded-video event, each pass a fixed event name and the ad to one
 * private helper that writes a debug log line; nothing else is done with the event.
 */
package e1;

import com.five_corp.ad.FiveAdVideoReward;
import com.five_corp.ad.FiveAdVideoRewardEventListener;

import ad.policy.LogUtil;

/**
 * The Five rewarded video events as the adapter sees them; they are only logged here.
 */
public final class FiveAdListenerDefaults {
    /**
     * Private so that the class, which holds only static methods, is never instantiated.
     */
    private FiveAdListenerDefaults() {
    }

    public static void onClick(FiveAdVideoRewardEventListener listener, FiveAdVideoReward ad) {
        log("onClick", ad);
    }

    public static void onFullScreenOpen(FiveAdVideoRewardEventListener listener, FiveAdVideoReward ad) {
        log("onFullScreenOpen", ad);
    }

    public static void onFullScreenClose(FiveAdVideoRewardEventListener listener, FiveAdVideoReward ad) {
        log("onFullScreenClose", ad);
    }

    public static void onImpression(FiveAdVideoRewardEventListener listener, FiveAdVideoReward ad) {
        log("onImpression", ad);
    }

    public static void onPause(FiveAdVideoRewardEventListener listener, FiveAdVideoReward ad) {
        log("onPause", ad);
    }

    public static void onPlay(FiveAdVideoRewardEventListener listener, FiveAdVideoReward ad) {
        log("onPlay", ad);
    }

    public static void onViewThrough(FiveAdVideoRewardEventListener listener, FiveAdVideoReward ad) {
        log("onViewThrough", ad);
    }

    /**
     * Builds the line from the prefix, the event name, a space and the slot id. A null ad leaves
     * the id empty, so onPlay with no ad logs the prefix, "onPlay" and a trailing space.
     */
    private static void log(String event, FiveAdVideoReward ad) {
        LogUtil.LogDByDebug("Five rewarded video " + event + " " + (ad == null ? "" : ad.getSlotId()));
    }
}
