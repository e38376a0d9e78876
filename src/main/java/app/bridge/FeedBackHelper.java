/*
 * Passes game info to the feedback provider, reads it back and shows the feedback screen. Each
 * call looks the provider up through the service locator, and the helper stores nothing itself.
 */
package app.bridge;

import android.content.Context;

import com.common.route.feedback.FeedBackProvider;

import app.router.ServiceLocator;

public class FeedBackHelper {
    public static void setGameInfo(String gameInfo) {
        FeedBackProvider provider =
                ServiceLocator.getInstance().getProvider(FeedBackProvider.class);
        if (provider != null) {
            // Without a provider the info is dropped, not kept for a provider registered later.
            provider.setGameInfo(gameInfo);
        }
    }

    /**
     * Returns false when no provider exists.
     */
    public static boolean isShowFeedback2() {
        FeedBackProvider provider =
                ServiceLocator.getInstance().getProvider(FeedBackProvider.class);
        return provider != null && provider.isShowFeedback();
    }

    public static String getGameInfo() {
        FeedBackProvider provider =
                ServiceLocator.getInstance().getProvider(FeedBackProvider.class);
        // Returns an empty string rather than null when no provider exists, so callers can use the
        // result without a null check.
        return provider != null ? provider.getGameInfo() : "";
    }

    /**
     * Does nothing when no provider exists.
     */
    public static void showFeedback2(Context context) {
        FeedBackProvider provider =
                ServiceLocator.getInstance().getProvider(FeedBackProvider.class);
        if (provider != null) {
            provider.showFeedback(context);
        }
    }
}
