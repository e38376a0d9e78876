package config;

/**
 * Icon slot (adzType 7).
 */
public class IconAdzConfig extends AdzConfig {
}
