package com.maticoo.sdk.ad.nativead.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.FrameLayout;

/** Stand-in for the Maticoo SDK's media view: it shows the ad's image as its background. */
public class MediaView extends FrameLayout {
    public MediaView(Context context) {
        super(context);
    }

    public void setMediaContent(Drawable content) {
        setBackground(content);
    }
}
