package com.maticoo.sdk.video.exo.extractor;

/** Stand-in for the Maticoo SDK's bundled video player's extractor factory: it makes the extractors. */
public interface v_2 {
    int f = 0;

    q_2[] a();
}
