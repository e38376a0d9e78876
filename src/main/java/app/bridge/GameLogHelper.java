/*
 * Forwards game-log path and feedback-over events to the log collection provider, which is looked
 * up lazily and cached in a static field.
 */
package app.bridge;

import com.common.route.log.GameLogCollectProvider;

import app.router.ServiceLocator;

public class GameLogHelper {
    private static GameLogCollectProvider provider;

    private static GameLogCollectProvider getProvider() {
        // A null lookup is not cached, so later calls retry the lookup until a provider is
        // registered.
        if (provider == null) {
            provider = ServiceLocator.getInstance().getProvider(GameLogCollectProvider.class);
        }
        return provider;
    }

    public static void setGameLogPath(String keyId, String roundId) {
        GameLogCollectProvider p = getProvider();
        if (p != null) {
            p.gameLogPathStatic(keyId, roundId);
        }
    }

    public static void onFeedbackOver(String content) {
        GameLogCollectProvider p = getProvider();
        if (p != null) {
            p.feedbackOverCallback(content);
        }
    }
}
