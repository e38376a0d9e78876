package app.remoteconfig;

/**
 * Static front for reading online (remote config) parameters; all values come from
 * {@link OnlineConfigManager}.
 */
public class ConfigStore {

    /** The online parameter's value, "" when it is not set. */
    public static String getString(String key) {
        return OnlineConfigManager.getInstance().getConfigValue(key);
    }

    /**
     * Forwards to getString, so both names always return the same value.
     */
    public static String getOnlineParam(String key) {
        return getString(key);
    }

    /** Server time estimated from the last config answer, 0 when none was received. */
    public static long getServerTime() {
        return OnlineConfigManager.getInstance().getCacheRemainingTime();
    }

    /**
     * Same value as getServerTime, not a separate cache timestamp.
     */
    public static long getCachedTime() {
        return getServerTime();
    }
}
