package gameparams;

import java.util.HashMap;

import callback.BillingPeriodFormatter;

/**
 * The parameters of the game's own ads (pid, appid, splashTime, isClick ...) from the ad config;
 * each new set is handed to the game (callback 72, setGameAdsConfig).
 */
public final class GameParamsHolder {
    /**
     * Volatile so a set stored on one thread is seen by readers on others; the map is shared with
     * the caller, not copied.
     */
    private static volatile HashMap<String, Object> gameParams = new HashMap<>();

    private GameParamsHolder() {
    }

    public static void setGameParams(HashMap<String, Object> params) {
        gameParams = params;
        // The new set is stored before the game is told, so a read made during this call already
        // sees it.
        BillingPeriodFormatter.getInstance().onGameAdsConfigSet(params);
    }

    public static HashMap<String, Object> getGameParams() {
        return gameParams;
    }
}
