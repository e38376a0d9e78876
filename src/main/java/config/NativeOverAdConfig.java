package config;

/**
 * Native-over slot (adzType 3).
 */
public class NativeOverAdConfig extends AdzConfig {
}
