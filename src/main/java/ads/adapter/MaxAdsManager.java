package ads.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.ads.adapters.AdSdkRegistry;
import com.ads.adapters.AppBaseInitManager;
import com.ads.adapters.AppOpenAdManager;
import com.applovin.mediation.MaxAd;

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
 * The AppLovin MAX mediation (union type 3, "DAUAdsManagerMAX"). It serves the hot splash slot
 * named for it: the MAX app-open ad of {@link AppOpenAdManager}, loaded for the slot's first
 * platform ad unit and shown when the app comes back to the foreground. Other slot kinds are not
 * served by it.
 */
public class MaxAdsManager extends AdNetworkAdapter {

    @Override
    public void initAndLoadHotSplash(ViewGroup group, HotSplashAdConfig splashAdCfg, Context activity, final BasicAdListener listener) {
        if (splashAdCfg.adPlatDistribConfigs.isEmpty()) {
            return;
        }
        final String pid = splashAdCfg.adPlatDistribConfigs.get(0).adIdVals.split(",")[0];
        final AppOpenAdManager manager = AppOpenAdManager.getInstance();
        manager.initSplash(activity);
        manager.setAdListener(new SplashListenerBridge(listener));
        AdSdkRegistry.getInstance().initSDK(activity, "", new AppBaseInitManager.InitListener() {
            @Override
            public void onInitSucceed(Object obj) {
                manager.loadHotSplash(pid);
            }

            @Override
            public void onInitFail(Object obj) {
                listener.onReceiveAdFailed("applovin init fail");
            }
        });
    }

    @Override
    public boolean showHotSplash() {
        return AppOpenAdManager.getInstance().showHotSplash();
    }

    /** Hands the app-open manager's events to the slot's listener. */
    private static final class SplashListenerBridge implements AppOpenAdManager.AppOpenSplashListener {
        private final BasicAdListener listener;

        SplashListenerBridge(BasicAdListener listener) {
            this.listener = listener;
        }

        @Override
        public void onAdLoaded(MaxAd ad) {
            listener.onReceiveAdSuccess();
        }

        @Override
        public void onAdLoadFailed(String adUnitId, int errorCode, String errorMessage) {
            listener.onReceiveAdFailed(errorCode + " " + errorMessage);
        }

        @Override
        public void onAdDisplayFailed(MaxAd ad, int errorCode, String errorMessage) {
            listener.onCloseAd();
        }

        @Override
        public void onAdDisplayed(MaxAd ad) {
            listener.onShowAd();
        }

        @Override
        public void onAdHidden(MaxAd ad) {
            listener.onCloseAd();
        }

        @Override
        public void onAdClicked(MaxAd ad) {
            listener.onClickAd();
        }
    }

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
}
