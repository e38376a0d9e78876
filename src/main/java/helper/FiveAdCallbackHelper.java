/*
 * Static handlers for interstitial ad events. Each one routes to a private helper that writes one
 * debug log line with a fixed event name and the ad's slot id; none returns a value or changes any
 * state.
 */
package helper;

import com.five_corp.ad.FiveAdInterstitial;
import com.five_corp.ad.FiveAdInterstitialEventListener;

import ad.policy.LogUtil;

/**
 * The Five interstitial events as the adapter sees them; they are only logged here.
 */
public final class FiveAdCallbackHelper {
    private FiveAdCallbackHelper() {
    }

    public static void handleFullScreenOpen(FiveAdInterstitialEventListener listener, FiveAdInterstitial ad) {
        log("onFullScreenOpen", ad);
    }

    public static void handleClick(FiveAdInterstitialEventListener listener, FiveAdInterstitial ad) {
        log("onClick", ad);
    }

    public static void handlePause(FiveAdInterstitialEventListener listener, FiveAdInterstitial ad) {
        log("onPause", ad);
    }

    public static void handlePlay(FiveAdInterstitialEventListener listener, FiveAdInterstitial ad) {
        log("onPlay", ad);
    }

    public static void handleViewThrough(FiveAdInterstitialEventListener listener, FiveAdInterstitial ad) {
        log("onViewThrough", ad);
    }

    /**
     * handleClose logs under the name onFullScreenClose rather than its own name, so a log search
     * for this event must use that name.
     */
    public static void handleClose(FiveAdInterstitialEventListener listener, FiveAdInterstitial ad) {
        log("onFullScreenClose", ad);
    }

    public static void handleImpression(FiveAdInterstitialEventListener listener, FiveAdInterstitial ad) {
        log("onImpression", ad);
    }

    /**
     * A null ad still logs the prefix and the event name, followed by an empty id.
     */
    private static void log(String event, FiveAdInterstitial ad) {
        LogUtil.LogDByDebug("Five interstitial " + event + " " + (ad == null ? "" : ad.getSlotId()));
    }
}
