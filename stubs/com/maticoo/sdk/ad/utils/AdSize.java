package com.maticoo.sdk.ad.utils;

/** Stand-in for the Maticoo SDK's ad size (width, height in dp); the stand-in's ads ignore it. */
public class AdSize {
    public AdSize(int width, int height) {
    }
}
