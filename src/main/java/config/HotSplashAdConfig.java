package config;

/**
 * Splash slot (adzType 2); hotsplash 0 launch splash, 1 hot splash.
 */
public class HotSplashAdConfig extends AdzConfig {
    /**
     * SplashController treats any value other than 0 as a hot splash.
     */
    public int hotsplash;
}
