package com.maticoo.sdk.video.exo;

/** Stand-in for a class of the Maticoo SDK's bundled video player: a type only (app/video helpers name it). */
public class A0 {
}
