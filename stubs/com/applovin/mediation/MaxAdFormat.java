package com.applovin.mediation;

import android.app.Activity;
import android.content.Context;

import com.applovin.sdk.AppLovinSdkUtils;

/** Stand-in for the MAX ad formats: the banner sizes, and the banner's adaptive size (50 dp high at any width). */
public final class MaxAdFormat {
    public static final MaxAdFormat BANNER = new MaxAdFormat(50);
    public static final MaxAdFormat MREC = new MaxAdFormat(250);
    public static final MaxAdFormat LEADER = new MaxAdFormat(90);

    private final int heightDp;

    private MaxAdFormat(int heightDp) {
        this.heightDp = heightDp;
    }

    /**
     * The activity is ignored here and only a fixed height comes back; MAX derives the adaptive
     * banner height from the width.
     */
    public AppLovinSdkUtils.Size getAdaptiveSize(Activity activity) {
        return new AppLovinSdkUtils.Size(heightDp);
    }

    /**
     * widthDp is ignored here; in MAX the adaptive height depends on it.
     */
    public AppLovinSdkUtils.Size getAdaptiveSize(int widthDp, Context context) {
        return new AppLovinSdkUtils.Size(heightDp);
    }
}
