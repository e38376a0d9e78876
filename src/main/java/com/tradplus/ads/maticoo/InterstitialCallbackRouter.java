package com.tradplus.ads.maticoo;

import com.tradplus.ads.base.adapter.TPLoadAdapterListener;
import com.tradplus.ads.base.adapter.TPShowAdapterListener;

import java.util.HashMap;
import java.util.Map;

/**
 * The TradPlus load and show listeners of the Maticoo adapters, by Maticoo placement id: the
 * Maticoo SDK reports per placement, and its callbacks find the adapter's listeners here.
 */
public class InterstitialCallbackRouter {
    /**
     * One shared instance, so adapters and SDK callbacks reach the same two maps.
     */
    private static final InterstitialCallbackRouter INSTANCE = new InterstitialCallbackRouter();
    private final Map<String, TPLoadAdapterListener> loadListeners = new HashMap<>();
    private final Map<String, TPShowAdapterListener> showListeners = new HashMap<>();

    public static InterstitialCallbackRouter getInstance() {
        return INSTANCE;
    }

    /**
     * One load listener per placement: adding again replaces the earlier one, so two adapters on
     * one placement both get only the later listener.
     */
    public synchronized void addListener(String placementId, TPLoadAdapterListener listener) {
        loadListeners.put(placementId, listener);
    }

    /**
     * Null when nothing was added for the placement, or after removeListeners.
     */
    public synchronized TPLoadAdapterListener getListener(String placementId) {
        return loadListeners.get(placementId);
    }

    public synchronized void addShowListener(String placementId, TPShowAdapterListener listener) {
        showListeners.put(placementId, listener);
    }

    public synchronized TPShowAdapterListener getShowListener(String placementId) {
        return showListeners.get(placementId);
    }

    /**
     * Drops both of the placement's listeners, so later callbacks for it find null.
     */
    public synchronized void removeListeners(String placementId) {
        loadListeners.remove(placementId);
        showListeners.remove(placementId);
    }
}
