package dau.cluster;

import android.content.Context;
import android.view.ViewGroup;

import com.ads.adapters.AdBaseAdapter;
import com.ads.adapters.AdUnitAdapter;

import java.lang.reflect.Constructor;

import ads.callback.AdDataListener;
import ads.callback.BasicAdListener;
import config.AdPlatConfig;
import config.HotSplashAdConfig;

/**
 * Splash controller (adzType 2) over the splash adapters, whose AdDataListener it is: load, show,
 * close and click go on to the slot's listener. The cold splash (hotsplash 0) shows as soon as it
 * has loaded; the hot splash waits for show() and loads again after each close.
 */
public class SplashController extends ChainAdController implements AdDataListener {
    private final ViewGroup rootView;
    private final BasicAdListener callbackListener;

    public SplashController(ViewGroup rootView, HotSplashAdConfig newConfig, Context ctx, BasicAdListener callbackListener) {
        super(newConfig, ctx, "splash");
        this.rootView = rootView;
        this.callbackListener = callbackListener;
    }

    private boolean isColdSplash() {
        return ((HotSplashAdConfig) config).hotsplash == 0;
    }

    @Override
    public AdBaseAdapter newDAUAdsdapter(Class<?> forName, AdPlatConfig adPlatConfig) {
        try {
            Constructor<?> constructor = forName.getConstructor(ViewGroup.class, Context.class, HotSplashAdConfig.class,
                    AdPlatConfig.class, AdDataListener.class);
            return (AdUnitAdapter) constructor.newInstance(rootView, ctx, config, adPlatConfig, this);
        } catch (Exception e) {
        }
        return null;
    }

    @Override
    public void notifyReceiveAdFailed(String message) {
        callbackListener.onReceiveAdFailed(message);
    }

    @Override
    public void onReceiveAdSuccess(AdUnitAdapter adAdapter) {
        if (!onAdapterLoaded(adAdapter)) {
            return;
        }
        callbackListener.onReceiveAdSuccess();
        if (isColdSplash()) {
            show();
        }
    }

    /** The splash platforms are requested in waterfall; a bid price takes no part. */
    @Override
    public void onBidPrice(AdUnitAdapter adAdapter) {
    }

    @Override
    public void onReceiveAdFailed(AdUnitAdapter adAdapter, String error) {
        onAdapterFailed(adAdapter);
    }

    @Override
    public void onShowAd(AdUnitAdapter adAdapter) {
        callbackListener.onShowAd();
    }

    @Override
    public void onCloseAd(AdUnitAdapter adAdapter) {
        callbackListener.onCloseAd();
        if (!isColdSplash()) {
            load();
        }
    }

    @Override
    public void onClickAd(AdUnitAdapter adAdapter) {
        callbackListener.onClickAd();
    }
}
