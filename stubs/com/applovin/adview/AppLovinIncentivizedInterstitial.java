/*
 * Unlike the SDK's rewarded ad, this stub never calls the clickListener passed to show. On close
 * it always reports playback as fully watched at 100 percent and the reward as verified with an
 * empty response map, whatever the user did.
 */
package com.applovin.adview;

import android.content.Context;
import android.util.Log;

import com.applovin.impl.TestMode;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;

import java.util.HashMap;

/**
 * Stand-in for the AppLovin (non-MAX) rewarded ad of a zone: preload answers after a post to the
 * main looper; show opens the full-screen placeholder, and closing it reports playback end
 * (fully watched), the verified reward and the hide.
 */
public class AppLovinIncentivizedInterstitial {
    private final String zoneId;
    private final AppLovinSdk sdk;
    private AppLovinAd ad;

    private AppLovinIncentivizedInterstitial(String zoneId, AppLovinSdk sdk) {
        this.zoneId = zoneId;
        this.sdk = sdk;
    }

    public static AppLovinIncentivizedInterstitial create(String zoneId, AppLovinSdk sdk) {
        return new AppLovinIncentivizedInterstitial(zoneId, sdk);
    }

    public void preload(final AppLovinAdLoadListener listener) {
        sdk.getAdService().loadNextAdForZoneId(zoneId, new AppLovinAdLoadListener() {
            @Override
            public void adReceived(AppLovinAd loaded) {
                ad = loaded;
                if (listener != null) {
                    listener.adReceived(loaded);
                }
            }

            @Override
            public void failedToReceiveAd(int errorCode) {
                if (listener != null) {
                    listener.failedToReceiveAd(errorCode);
                }
            }
        });
    }

    public boolean isAdReadyToDisplay() {
        return ad != null;
    }

    public void show(Context context, final AppLovinAdRewardListener rewardListener,
                     final AppLovinAdVideoPlaybackListener playbackListener,
                     final AppLovinAdDisplayListener displayListener, AppLovinAdClickListener clickListener) {
        final AppLovinAd shown = ad;
        if (shown == null || TestMode.activityOf(context) == null) {
            Log.d(TestMode.TAG, "incentivized " + zoneId + " not ready");
            return;
        }
        ad = null;
        // In the SDK the reward and the percentage viewed follow what was actually watched and
        // what the server validated. Here all three callbacks fire together, only when the
        // placeholder is dismissed.
        TestMode.showFullScreen(TestMode.activityOf(context), "AppLovin rewarded " + zoneId, () -> {
            if (playbackListener != null) {
                playbackListener.videoPlaybackEnded(shown, 100, true);
            }
            if (rewardListener != null) {
                rewardListener.userRewardVerified(shown, new HashMap<String, String>());
            }
            if (displayListener != null) {
                displayListener.adHidden(shown);
            }
        });
        if (displayListener != null) {
            displayListener.adDisplayed(shown);
        }
        if (playbackListener != null) {
            playbackListener.videoPlaybackBegan(shown);
        }
    }
}
