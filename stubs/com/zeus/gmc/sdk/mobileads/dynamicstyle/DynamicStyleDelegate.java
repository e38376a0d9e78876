package com.zeus.gmc.sdk.mobileads.dynamicstyle;

/** Stand-in for the Columbus dynamic-style delegate (the type only is used). */
public interface DynamicStyleDelegate {
}
