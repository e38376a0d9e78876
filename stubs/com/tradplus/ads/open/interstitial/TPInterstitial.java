package com.tradplus.ads.open.interstitial;

import android.app.Activity;
import android.content.Context;

import com.tradplus.ads.base.adapter.TPAdHost;
import com.tradplus.ads.base.bean.TPAdError;
import com.tradplus.ads.base.bean.TPAdInfo;

/**
 * Stand-in for the TradPlus SDK's interstitial of one unit (test mode: see {@link TPAdHost}). The
 * events go to the listener set last, so a new listener takes over an ad that is still loading.
 */
public class TPInterstitial {
    private final TPAdHost host;
    private InterstitialAdListener listener;

    public TPInterstitial(Context context, String unitId) {
        // Only six of the listener's eight events are passed on. onAdVideoStart and onAdVideoEnd
        // are never called here, while the TradPlus SDK calls them for video ads.
        host = new TPAdHost(context, unitId, "interstitial", new TPAdHost.Callback() {
            @Override
            public void onLoaded(TPAdInfo info) {
                if (listener != null) {
                    listener.onAdLoaded(info);
                }
            }

            @Override
            public void onLoadFailed(TPAdError error) {
                if (listener != null) {
                    listener.onAdFailed(error);
                }
            }

            @Override
            public void onShown(TPAdInfo info) {
                if (listener != null) {
                    listener.onAdImpression(info);
                }
            }

            @Override
            public void onShowFailed(TPAdInfo info, TPAdError error) {
                if (listener != null) {
                    listener.onAdVideoError(info, error);
                }
            }

            @Override
            public void onClicked(TPAdInfo info) {
                if (listener != null) {
                    listener.onAdClicked(info);
                }
            }

            @Override
            public void onClosed(TPAdInfo info) {
                if (listener != null) {
                    listener.onAdClosed(info);
                }
            }
        });
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        host.load();
    }

    public boolean isReady() {
        return host.isReady();
    }

    /**
     * sceneId is ignored here, whereas the TradPlus SDK uses it to attribute the show to an ad
     * scene.
     */
    public void showAd(Activity activity, String sceneId) {
        host.show(activity);
    }

    public void onDestroy() {
        host.destroy();
    }
}
