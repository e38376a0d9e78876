/*
 * A public entry point for building ad views from a JSON style config. Each instance owns one
 * AdAdapter, and every call delegates to it. The setters write straight into that adapter's
 * fields, so they affect views created afterward by the same instance.
 */
package com.zeus.gmc.sdk.mobileads.dynamicstyle;

import android.content.Context;
import android.view.View;

import com.zeus.gmc.sdk.mobileads.dynamicstyle.decorator.ViewDecorator;
import com.zeus.gmc.sdk.mobileads.layout.internal.AdAdapter;

import org.json.JSONException;
import org.json.JSONObject;

public class AdDynamicStyle {

    private final AdAdapter mInternalAPI = new AdAdapter();

    /**
     * The style-config format version this code supports, fixed at 1.
     */
    public static int getDSLVersion() {
        return 1;
    }

    /**
     * Malformed JSON is turned into an IllegalArgumentException, with the JSONException kept as
     * its cause.
     */
    public View createViewByConfig(Context context, String json, DynamicStyleDelegate delegate) {
        JSONObject object;
        try {
            object = new JSONObject(json);
        } catch (JSONException e) {
            throw new IllegalArgumentException("config json is illegal", e);
        }
        return mInternalAPI.createView(context, object, delegate);
    }

    public View createViewByConfig(Context context, JSONObject json, DynamicStyleDelegate delegate) {
        return mInternalAPI.createView(context, json, delegate);
    }

    /**
     * getDefaultViewDecorator returns the adapter's default decorator, which setViewDecorator does
     * not replace. getViewDecorator returns the current one, which setViewDecorator can replace.
     */
    public ViewDecorator getDefaultViewDecorator() {
        return mInternalAPI.defaultViewDecorator;
    }

    public ViewDecorator getViewDecorator() {
        return mInternalAPI.viewDecorator;
    }

    public ViewFactory getViewFactory() {
        return mInternalAPI.viewFactory;
    }

    public void setDynamicLayoutManager(DynamicLayoutManager layoutManager){
        mInternalAPI.layoutManager = layoutManager;
    }

    public void setViewDecorator(ViewDecorator decorator) {
        mInternalAPI.viewDecorator = decorator;
    }

    public void setViewFactory(ViewFactory viewFactory) {
        mInternalAPI.viewFactory = viewFactory;
    }
}
