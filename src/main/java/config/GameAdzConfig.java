package config;

import java.util.HashMap;

/**
 * The "NATIVE" entry of the ad config: parameters handed back to the game.
 */
public class GameAdzConfig extends AdzConfig {
    /**
     * Empty, not null, when the config carries no parameters.
     */
    public HashMap<String, Object> callBackGameParams = new HashMap<>();
}
