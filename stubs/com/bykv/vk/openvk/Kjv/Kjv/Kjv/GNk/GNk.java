package com.bykv.vk.openvk.Kjv.Kjv.Kjv.GNk;

/**
 * Stand-in for the Pangle SDK's (obfuscated) video model that app.media.CachedMediaDataSource and
 * ads.player.VideoPlayerController take: a video's cache key ({@link #Yy()}) and its url ({@link #Ff()}).
 */
public class GNk {
    private final String cacheKey;
    private final String url;

    public GNk(String cacheKey, String url) {
        this.cacheKey = cacheKey;
        this.url = url;
    }

    /** The key the video is cached under. */
    public String Yy() {
        return cacheKey;
    }

    /** Where the video is fetched from. */
    public String Ff() {
        return url;
    }
}
