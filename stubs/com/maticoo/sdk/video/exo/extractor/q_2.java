package com.maticoo.sdk.video.exo.extractor;

/** Stand-in for the Maticoo SDK's bundled video player's media extractor: a type only. */
public interface q_2 {
}
