package com.maticoo.sdk.video.exo.upstream.cache;

/** Stand-in for the Maticoo SDK's bundled video player's cache-key factory: its default instance (a). */
public class l_2 {
    public static final l_2 a = new l_2();
}
