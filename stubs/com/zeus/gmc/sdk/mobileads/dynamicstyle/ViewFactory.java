package com.zeus.gmc.sdk.mobileads.dynamicstyle;

/** Stand-in for the Columbus dynamic-style view factory (the type only is used). */
public interface ViewFactory {
}
