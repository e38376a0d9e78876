package ads.adapter;

import android.content.Context;
import android.view.ViewGroup;

import adapter.AdNetworkAdapter;
import ads.callback.AdStateListener;
import ads.callback.BasicAdListener;
import ads.callback.InterstitialAdListener2;
import ads.callback.VideoAdListener;
import config.AdCallbackConfig;
import config.AdzConfig2;
import config.HotSplashAdConfig;
import config.VideoAdConfig;

/**
 * A mediation that serves only the hot splash slot named for it (AdMob, MAX): its other slot
 * kinds are not served, so they do nothing and report not ready (a launch splash fails at once).
 */
public abstract class HotSplashAdsManager extends AdNetworkAdapter {

    @Override
    public void resume(Context activity) {
    }

    @Override
    public void pause(Context activity) {
    }

    @Override
    public void stop(Context activity) {
    }

    @Override
    public boolean isVideoReady() {
        // Video is never ready here, so a caller that checks first never shows one.
        return false;
    }

    @Override
    public void showVideo(String source) {
    }

    @Override
    public void initVideo(VideoAdConfig videoAdCfg, Context activity, VideoAdListener listener) {
    }

    @Override
    public void loadVideo() {
    }

    @Override
    public boolean isInterstitialReady(String source) {
        // This is false for every source, so interstitials are never shown through this mediation.
        return false;
    }

    @Override
    public void showInterstitial(String source) {
    }

    @Override
    public void initInterstitial(AdCallbackConfig adCfg, Context activity, InterstitialAdListener2 listener) {
    }

    @Override
    public void loadInterstitial() {
    }

    @Override
    public void initBanner(AdzConfig2 adCfg, Context activity, AdStateListener listener, ViewGroup group) {
    }

    @Override
    public void hiddenBanner() {
    }

    @Override
    public void initSplash(ViewGroup group, HotSplashAdConfig splashAdCfg, Context activity, BasicAdListener listener) {
        // The failure is reported at once, inside the call, so the caller never waits for a launch
        // splash from this mediation. The listener must not be null.
        listener.onReceiveAdFailed("launch splash not served");
    }
}
