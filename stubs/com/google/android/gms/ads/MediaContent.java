package com.google.android.gms.ads;

/** Stand-in for a native ad's media: the test-mode ad has a still image, no video. */
public class MediaContent {
    public boolean hasVideoContent() {
        return false;
    }
}
