package com.unity3d.mediation;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import adtest.FullScreenPlaceholder;
import com.unity3d.mediation.impression.LevelPlayImpressionData;

/**
 * Stand-in plumbing shared by the LevelPlay SDK's interstitial and rewarded ads: a load fills
 * after a post to the main looper (see {@link LevelPlay}) with a revenue per impression of the bid
 * floor the request carries / 1000 (0 without a floor); show opens the placeholder Dialog, reports
 * the display and the impression data, and closing the Dialog reports the close.
 */
public abstract class LevelPlayFullScreenAd {
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());
    private final String adUnitId;
    private final String adFormat;
    private final double bidFloor;
    private LevelPlayAdInfo loadedAd;

    protected LevelPlayFullScreenAd(String adUnitId, String adFormat, double bidFloor) {
        this.adUnitId = adUnitId;
        this.adFormat = adFormat;
        this.bidFloor = bidFloor;
    }

    protected abstract void onLoaded(LevelPlayAdInfo adInfo);

    protected abstract void onLoadFailed(LevelPlayAdError error);

    protected abstract void onDisplayed(LevelPlayAdInfo adInfo);

    protected abstract void onDisplayFailed(LevelPlayAdError error, LevelPlayAdInfo adInfo);

    protected abstract void onClosed(LevelPlayAdInfo adInfo);

    public void loadAd() {
        HANDLER.post(() -> {
            LevelPlayAdError error = LevelPlay.loadError(adUnitId);
            Log.d(LevelPlay.TAG, adFormat + " " + adUnitId + (error == null ? " loaded" : " load error " + error));
            if (error == null) {
                loadedAd = new LevelPlayAdInfo(adUnitId, adFormat, bidFloor / 1000);
                onLoaded(loadedAd);
            } else {
                onLoadFailed(error);
            }
        });
    }

    public boolean isAdReady() {
        return loadedAd != null;
    }

    public void showAd(Activity activity) {
        final LevelPlayAdInfo adInfo = loadedAd;
        if (adInfo == null) {
            onDisplayFailed(new LevelPlayAdError(509, "no ad to show"), new LevelPlayAdInfo(adUnitId, adFormat, 0));
            return;
        }
        loadedAd = null;
        Log.d(LevelPlay.TAG, adFormat + " " + adUnitId + " show");
        // Taps on the placeholder report no click, unlike LevelPlay, which passes clicks to the
        // listener's onAdClicked.
        FullScreenPlaceholder.show(activity, "LevelPlay " + adFormat + " " + adUnitId, () -> onClosed(adInfo));
        onDisplayed(adInfo);
        LevelPlay.impression(new LevelPlayImpressionData(adInfo));
    }
}
