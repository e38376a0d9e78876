package com.maticoo.sdk.video.exo.extractor;

/** Stand-in for the Maticoo SDK's bundled video player's sniff result: a type only. */
public class f_2 {
}
