package config;

/**
 * Banner slot (adzType 0); bannerType 0 normal, 1 collapsible, 2 banner3.
 */
public class AdzConfig2 extends AdzConfig {
    /**
     * Values other than 0, 1 and 2 have no listed meaning.
     */
    public int bannerType;
    public double banShowInterTime;
    public double interOtherItst;
}
