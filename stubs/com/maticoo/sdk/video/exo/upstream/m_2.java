package com.maticoo.sdk.video.exo.upstream;

/** Stand-in for the Maticoo SDK's bundled video player's cache: a type only. */
public interface m_2 {
}
