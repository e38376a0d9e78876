/*
 * Static banner-ad event hooks, each forwarding a fixed event name and the ad to one private
 * logging helper; no event changes state or is passed on.
 */
package helper;

import com.five_corp.ad.FiveAdCustomLayout;
import com.five_corp.ad.FiveAdCustomLayoutEventListener;

import ad.policy.LogUtil;

/**
 * The Five banner events the adapter has no action for; they are only logged.
 */
public final class FiveAdListenerHelper {
    /**
     * Private: the class is used only through its static hooks.
     */
    private FiveAdListenerHelper() {
    }

    public static void onClick(FiveAdCustomLayoutEventListener listener, FiveAdCustomLayout ad) {
        log("onClick", ad);
    }

    public static void onImpression(FiveAdCustomLayoutEventListener listener, FiveAdCustomLayout ad) {
        log("onImpression", ad);
    }

    public static void onRemove(FiveAdCustomLayoutEventListener listener, FiveAdCustomLayout ad) {
        log("onRemove", ad);
    }

    public static void onPause(FiveAdCustomLayoutEventListener listener, FiveAdCustomLayout ad) {
        log("onPause", ad);
    }

    public static void onPlay(FiveAdCustomLayoutEventListener listener, FiveAdCustomLayout ad) {
        log("onPlay", ad);
    }

    public static void onViewThrough(FiveAdCustomLayoutEventListener listener, FiveAdCustomLayout ad) {
        log("onViewThrough", ad);
    }

    /**
     * A null ad is accepted and logs an empty slot id, so onRemove with no ad still writes a line.
     */
    private static void log(String event, FiveAdCustomLayout ad) {
        LogUtil.LogDByDebug("Five banner " + event + " " + (ad == null ? "" : ad.getSlotId()));
    }
}
