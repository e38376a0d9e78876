package com.zeus.gmc.sdk.mobileads.columbus.internal.adsession;

/** Stand-in for the Columbus SDK's ad measurement session (the type only is used). */
public interface AdSession {
}
