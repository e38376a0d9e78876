/*
 * Static bridge to the game-services provider from the service locator, covering sign-in, player
 * info, leaderboards, achievements and activity lifecycle events. Every method looks the provider
 * up anew, so a provider registered later is picked up without any re-initialisation. When none is
 * registered, void calls do nothing and queries return neutral defaults: an empty string, false or
 * 0. The signIn callback is not called in that case, so a caller waiting on it gets no answer.
 */
package app.bridge;

import android.app.Activity;
import android.content.Intent;

import com.common.route.other.GameServiceSignInCallback;
import com.common.route.other.GoogleGameServiceProvider;

import app.router.ServiceLocator;

public class GameServiceHelper {
    public static String getPlayerInfo() {
        GoogleGameServiceProvider provider =
                ServiceLocator.getInstance().getProvider(GoogleGameServiceProvider.class);
        // Empty string rather than null when no provider exists.
        return provider != null ? provider.getUserInfo() : "";
    }

    public static void signOut() {
        GoogleGameServiceProvider provider =
                ServiceLocator.getInstance().getProvider(GoogleGameServiceProvider.class);
        if (provider != null) {
            provider.signOut();
        }
    }

    public static void updateScore(String leaderboardId, int score) {
        GoogleGameServiceProvider provider =
                ServiceLocator.getInstance().getProvider(GoogleGameServiceProvider.class);
        if (provider != null) {
            provider.updateScore(leaderboardId, score);
        }
    }

    public static boolean isShowAchievementsEntrance() {
        GoogleGameServiceProvider provider =
                ServiceLocator.getInstance().getProvider(GoogleGameServiceProvider.class);
        // false without a provider, so the achievements entrance is reported as hidden.
        return provider != null ? provider.getShowAchievementsEntrance() : false;
    }

    public static void showAchievements() {
        GoogleGameServiceProvider provider =
                ServiceLocator.getInstance().getProvider(GoogleGameServiceProvider.class);
        if (provider != null) {
            provider.showAchievements();
        }
    }

    public static int getAccountStatus() {
        GoogleGameServiceProvider provider =
                ServiceLocator.getInstance().getProvider(GoogleGameServiceProvider.class);
        // Status 0 is the fallback here; what each status value means is decided by the provider.
        return provider != null ? provider.getAccountStatus() : 0;
    }

    /**
     * Hands the Activity to the provider; this helper records nothing about whether init ran, so
     * the other methods do not check for it.
     */
    public static void init(Activity activity) {
        GoogleGameServiceProvider provider =
                ServiceLocator.getInstance().getProvider(GoogleGameServiceProvider.class);
        if (provider != null) {
            provider.init(activity);
        }
    }

    public static void signIn(GameServiceSignInCallback callback) {
        GoogleGameServiceProvider provider =
                ServiceLocator.getInstance().getProvider(GoogleGameServiceProvider.class);
        if (provider != null) {
            provider.signIn(callback);
        }
    }

    public static void unlockAchievements(int achievementId, String name, int score) {
        GoogleGameServiceProvider provider =
                ServiceLocator.getInstance().getProvider(GoogleGameServiceProvider.class);
        if (provider != null) {
            provider.unlockAchievements(achievementId, name, score);
        }
    }

    /**
     * requestCode goes to the provider unchanged; results that arrive later through
     * onActivityResult are forwarded to the same provider.
     */
    public static void showLeaderboards(String leaderboardId, int requestCode) {
        GoogleGameServiceProvider provider =
                ServiceLocator.getInstance().getProvider(GoogleGameServiceProvider.class);
        if (provider != null) {
            provider.showLeaderboards(leaderboardId, requestCode);
        }
    }

    /**
     * Lifecycle hook forwarded as is; the host must call it from its own resume for the provider
     * to see it.
     */
    public static void onResume() {
        GoogleGameServiceProvider provider =
                ServiceLocator.getInstance().getProvider(GoogleGameServiceProvider.class);
        if (provider != null) {
            provider.onResume();
        }
    }

    /**
     * Forwards every activity result whatever its request code, so filtering is left to the
     * provider.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        GoogleGameServiceProvider provider =
                ServiceLocator.getInstance().getProvider(GoogleGameServiceProvider.class);
        if (provider != null) {
            provider.onActivityResult(requestCode, resultCode, data);
        }
    }
}
