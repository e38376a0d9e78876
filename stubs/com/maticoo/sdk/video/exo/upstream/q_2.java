package com.maticoo.sdk.video.exo.upstream;

import android.net.Uri;

/** Stand-in for the Maticoo SDK's bundled video player's data request: its uri (a) and cache key (h). */
public class q_2 {
    public Uri a;
    public String h;
}
