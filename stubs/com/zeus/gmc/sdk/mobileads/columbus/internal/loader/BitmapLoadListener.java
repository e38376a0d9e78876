package com.zeus.gmc.sdk.mobileads.columbus.internal.loader;

import android.graphics.Bitmap;

/** Stand-in for the Columbus media view's bitmap callback. */
public interface BitmapLoadListener {
    void onBitmapLoaded(Bitmap bitmap);
}
