/*
 * Offers static notify methods for load, failure, click and expiry of an APS ad, each taking a
 * listener and an ad. Every body is empty, so nothing reaches the listener and null arguments
 * raise no error.
 */
package ads.aps;

import com.amazon.aps.ads.ApsAd;
import com.amazon.aps.ads.listeners.ApsAdListener;

/**
 * Helper for ApsAdListener callbacks; all methods are no-ops.
 */
public final class ApsAdListenerHelper {

    public static void notifyAdLoaded(final ApsAdListener listener, final ApsAd ad) {
    }

    public static void notifyAdFailed(final ApsAdListener listener, final ApsAd ad) {
    }

    public static void notifyAdClicked(final ApsAdListener listener, final ApsAd ad) {
    }

    public static void notifyAdExpired(final ApsAdListener listener, final ApsAd ad) {
    }
}
