/*
 * Runs the icon slot as a chain of platforms, building each icon adapter by reflection with itself
 * as that adapter's listener. Load and failure callbacks drive the inherited chain; show, close
 * and click go straight to the slot's listener.
 */
package dau.cluster;

import android.content.Context;

import com.ads.adapters.AdBaseAdapter;
import com.ads.adapters.BaseNativeAdAdapter;

import java.lang.reflect.Constructor;

import ads.callback.ErrorAdListener;
import ads.callback.SingleAdListener;
import config.AdPlatConfig;
import config.IconAdzConfig;

/**
 * Icon controller (adzType 7) over the icon adapters, whose SingleAdListener it is: load, show,
 * close and click go on to the slot's listener.
 */
public class IconController extends ChainAdController implements SingleAdListener {
    private final ErrorAdListener callbackListener;

    public IconController(IconAdzConfig newConfig, Context ctx, ErrorAdListener callbackListener) {
        super(newConfig, ctx, "icon");
        this.callbackListener = callbackListener;
    }

    @Override
    public AdBaseAdapter newDAUAdsdapter(Class<?> forName, AdPlatConfig adPlatConfig) {
        try {
            // Parameter types must match exactly; any reflective failure, or a class that is not a
            // BaseNativeAdAdapter, yields null, and the chain skips that platform.
            Constructor<?> constructor = forName.getConstructor(Context.class, IconAdzConfig.class, AdPlatConfig.class,
                    SingleAdListener.class);
            return (BaseNativeAdAdapter) constructor.newInstance(ctx, config, adPlatConfig, this);
        } catch (Exception e) {
        }
        return null;
    }

    @Override
    public void notifyReceiveAdFailed(String message) {
        // Reached when no platform is left to request.
        callbackListener.onReceiveAdFailed(message);
    }

    @Override
    public void onReceiveAdSuccess(BaseNativeAdAdapter adapter) {
        // A late success from a platform the chain has left, such as after its timeout, stays
        // unreported.
        if (onAdapterLoaded(adapter)) {
            callbackListener.onReceiveAdSuccess();
        }
    }

    /** The icon platforms are requested in waterfall; a bid price takes no part. */
    @Override
    public void onBidPrice(BaseNativeAdAdapter adapter) {
    }

    @Override
    public void onReceiveAdFailed(BaseNativeAdAdapter adapter, String error) {
        // Only the current platform's failure advances the chain; stale ones are ignored.
        onAdapterFailed(adapter);
    }

    @Override
    public void onShowAd(BaseNativeAdAdapter adapter) {
        callbackListener.onShowAd();
    }

    @Override
    public void onCloseAd(BaseNativeAdAdapter adapter) {
        callbackListener.onCloseAd();
    }

    @Override
    public void onClickAd(BaseNativeAdAdapter adapter) {
        callbackListener.onClickAd();
    }
}
