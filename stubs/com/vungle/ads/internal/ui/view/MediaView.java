package com.vungle.ads.internal.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.widget.RelativeLayout;

/** Stand-in for the Vungle SDK's native media view: a plain grey placeholder. */
public class MediaView extends RelativeLayout {
    public MediaView(Context context) {
        super(context);
        setBackgroundColor(Color.GRAY);
    }
}
