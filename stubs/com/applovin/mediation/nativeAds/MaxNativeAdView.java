package com.applovin.mediation.nativeAds;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Stand-in for the MAX native ad view: holds the binder's layout; a render puts the ad's texts in
 * the bound text views and a plain placeholder in the media view group.
 */
public class MaxNativeAdView extends FrameLayout {
    private final MaxNativeAdViewBinder binder;

    public MaxNativeAdView(MaxNativeAdViewBinder binder, Context context) {
        super(context);
        this.binder = binder;
        addView(binder.mainView);
    }

    void bind(MaxNativeAd ad) {
        setText(binder.titleTextViewId, ad.title);
        setText(binder.bodyTextViewId, ad.body);
        setText(binder.callToActionButtonId, ad.callToAction);
        View media = findViewById(binder.mediaContentViewGroupId);
        if (media instanceof ViewGroup) {
            View placeholder = new View(getContext());
            // A grey block stands where the MAX view would show the ad's image or video.
            placeholder.setBackgroundColor(0xFFCCCCCC);
            ((ViewGroup) media).addView(placeholder, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    private void setText(int id, String text) {
        View view = id == 0 ? null : findViewById(id);
        if (view instanceof TextView) {
            ((TextView) view).setText(text);
        }
    }
}
