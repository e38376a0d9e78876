package com.zeus.gmc.sdk.mobileads.layout.internal;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.zeus.gmc.sdk.mobileads.dynamicstyle.DynamicLayoutManager;
import com.zeus.gmc.sdk.mobileads.dynamicstyle.DynamicStyleDelegate;
import com.zeus.gmc.sdk.mobileads.dynamicstyle.ViewFactory;
import com.zeus.gmc.sdk.mobileads.dynamicstyle.decorator.ViewDecorator;

import org.json.JSONObject;

/**
 * Stand-in for the Columbus dynamic-style engine: it holds the decorators, factory and layout
 * manager it is given, and builds an empty placeholder view for any config.
 */
public class AdAdapter {
    public ViewDecorator defaultViewDecorator;
    public ViewDecorator viewDecorator;
    public ViewFactory viewFactory;
    public DynamicLayoutManager layoutManager;

    public View createView(Context context, JSONObject config, DynamicStyleDelegate delegate) {
        return new FrameLayout(context);
    }
}
