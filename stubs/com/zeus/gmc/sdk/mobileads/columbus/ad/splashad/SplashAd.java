package com.zeus.gmc.sdk.mobileads.columbus.ad.splashad;

import android.app.Activity;
import android.graphics.Color;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.Button;

import com.zeus.gmc.sdk.mobileads.columbus.common.TestMode;

/**
 * Stand-in for the Columbus splash (app-open) ad, in test mode: load answers after a post to the
 * main looper (see TestMode); show puts a plain placeholder with a close button (tag "close") into
 * the container and reports the impression; closing it removes it and reports the finish.
 */
public class SplashAd {
    private final Activity activity;
    private final String placementId;
    private final SplashAdListener listener;
    private boolean loaded;

    public SplashAd(Activity activity, String placementId, SplashAdListener listener, long timeoutMs) {
        this.activity = activity;
        this.placementId = placementId;
        this.listener = listener;
    }

    public void load() {
        TestMode.post(() -> {
            int error = TestMode.loadError(placementId);
            Log.d(TestMode.TAG, "splash " + placementId + (error == 0 ? " loaded" : " error " + error));
            loaded = error == 0;
            if (loaded) {
                listener.onAdLoaded();
            } else {
                listener.onAdError(new SplashAdError(error, "no fill"));
            }
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public void show(final ViewGroup container) {
        if (!loaded) {
            return;
        }
        loaded = false;
        final Button close = new Button(activity);
        close.setText("Columbus splash " + placementId + " X");
        close.setTag("close");
        close.setBackgroundColor(Color.DKGRAY);
        close.setOnClickListener(v -> {
            container.removeView(close);
            listener.onAdFinish();
        });
        container.addView(close, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        listener.onLoggingImpression();
    }

    public void destroy() {
        loaded = false;
    }
}
