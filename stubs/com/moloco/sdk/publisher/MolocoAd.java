package com.moloco.sdk.publisher;

/** Stand-in for the Moloco SDK's ad info handed to the callbacks (no member of it is used). */
public final class MolocoAd {
    MolocoAd() {
    }
}
