package com.zeus.gmc.sdk.mobileads.dynamicstyle;

/** Stand-in for the Columbus dynamic-style layout manager (the type only is used). */
public interface DynamicLayoutManager {
}
