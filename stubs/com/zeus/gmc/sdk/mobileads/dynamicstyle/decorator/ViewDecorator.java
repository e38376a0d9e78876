package com.zeus.gmc.sdk.mobileads.dynamicstyle.decorator;

/** Stand-in for the Columbus dynamic-style view decorator (the type only is used). */
public interface ViewDecorator {
}
