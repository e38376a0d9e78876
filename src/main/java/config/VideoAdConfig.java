package config;

/**
 * Rewarded video slot (adzType 4); videotype 0 normal, 1 insert, 2 custom, 8 exploratory.
 */
public class VideoAdConfig extends AdzConfig {
    /**
     * Values other than 0, 1, 2 and 8 have no listed meaning.
     */
    public int videotype;
}
