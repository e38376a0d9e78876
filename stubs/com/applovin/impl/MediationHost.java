/*
 * Imitates MAX mediation for one custom network per ad unit, with no waterfall. If the adapter
 * fails to initialise or its class cannot be used, the load fails with INTERNAL_ERROR straight to
 * the listener, where MAX would go on to the next network. The adapter is never told the user's
 * consent.
 */
package com.applovin.impl;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.adapter.MaxAdapter;
import com.applovin.mediation.adapter.MaxAdapterError;
import com.applovin.mediation.adapter.MaxInterstitialAdapter;
import com.applovin.mediation.adapter.listeners.MaxInterstitialAdapterListener;
import com.applovin.mediation.adapter.parameters.MaxAdapterInitializationParameters;
import com.applovin.mediation.adapter.parameters.MaxAdapterResponseParameters;
import com.applovin.sdk.AppLovinSdk;

import java.util.HashMap;
import java.util.Map;

/**
 * Part of the MAX stand-in: the mediation host. An ad unit a test set up for a custom network
 * (AppLovinSdk.setTestMediatedNetwork) is served by that network's MAX mediation adapter, which
 * the host creates by class name (one instance per class), initialises and drives with the
 * network's placement and server parameters; the user's consent is unknown (null) to it. The
 * adapter's callbacks are reported to the MAX ad's listener.
 */
public final class MediationHost {
    private static final Map<String, Network> NETWORKS = new HashMap<>();
    private static final Map<String, MaxAdapter> ADAPTERS = new HashMap<>();

    private MediationHost() {
    }

    private static final class Network implements MaxAdapterInitializationParameters, MaxAdapterResponseParameters {
        final String adUnitId;
        final String adapterClassName;
        final String placementId;
        final Bundle serverParameters;

        Network(String adUnitId, String adapterClassName, String placementId, Bundle serverParameters) {
            this.adUnitId = adUnitId;
            this.adapterClassName = adapterClassName;
            this.placementId = placementId;
            this.serverParameters = serverParameters;
        }

        @Override
        public Bundle getServerParameters() {
            return serverParameters;
        }

        /**
         * Always null here, whatever consent the app set. The SDK hands adapters the consent state
         * the app gave it.
         */
        @Override
        public Boolean hasUserConsent() {
            return null;
        }

        @Override
        public String getThirdPartyAdPlacementId() {
            return placementId;
        }

        @Override
        public String getAdUnitId() {
            return adUnitId;
        }
    }

    public static synchronized void register(String adUnitId, String adapterClassName, String placementId, Bundle serverParameters) {
        NETWORKS.put(adUnitId, new Network(adUnitId, adapterClassName, placementId, serverParameters));
    }

    public static synchronized boolean hosts(String adUnitId) {
        return NETWORKS.containsKey(adUnitId);
    }

    private static synchronized MaxAdapter adapter(Network network, Activity activity) throws ReflectiveOperationException {
        MaxAdapter adapter = ADAPTERS.get(network.adapterClassName);
        if (adapter == null) {
            adapter = (MaxAdapter) Class.forName(network.adapterClassName)
                    .getConstructor(AppLovinSdk.class).newInstance(AppLovinSdk.getInstance(activity));
            ADAPTERS.put(network.adapterClassName, adapter);
        }
        return adapter;
    }

    /** An interstitial served through its network's adapter. */
    public static final class Interstitial implements MaxInterstitialAdapterListener {
        private final Network network;
        private final MaxAd ad;
        private final MaxAdListener listener;
        private MaxInterstitialAdapter adapter;
        private boolean ready;

        private Interstitial(Network network, MaxAd ad, MaxAdListener listener) {
            this.network = network;
            this.ad = ad;
            this.listener = listener;
        }

        public boolean isReady() {
            return ready;
        }

        public void show(Activity activity) {
            ready = false;
            adapter.showInterstitialAd(network, activity, this);
        }

        @Override
        public void onInterstitialAdLoaded() {
            ready = true;
            listener.onAdLoaded(ad);
        }

        @Override
        public void onInterstitialAdLoadFailed(MaxAdapterError error) {
            listener.onAdLoadFailed(network.adUnitId, error);
        }

        @Override
        public void onInterstitialAdDisplayed() {
            listener.onAdDisplayed(ad);
        }

        @Override
        public void onInterstitialAdDisplayFailed(MaxAdapterError error) {
            listener.onAdDisplayFailed(ad, error);
        }

        @Override
        public void onInterstitialAdClicked() {
            listener.onAdClicked(ad);
        }

        @Override
        public void onInterstitialAdHidden() {
            listener.onAdHidden(ad);
        }
    }

    /** Loads an interstitial of the ad unit through its network's adapter (initialised first). */
    public static Interstitial loadInterstitial(String adUnitId, Activity activity, MaxAd ad, MaxAdListener listener) {
        final Network network;
        synchronized (MediationHost.class) {
            network = NETWORKS.get(adUnitId);
        }
        final Interstitial interstitial = new Interstitial(network, ad, listener);
        try {
            final MaxAdapter adapter = adapter(network, activity);
            interstitial.adapter = (MaxInterstitialAdapter) adapter;
            Log.d(TestMode.TAG, "mediated interstitial " + adUnitId + " via " + network.adapterClassName);
            // initialize runs on every load, and a load is only started after a successful
            // initialisation. An adapter that never calls its completion listener leaves the load
            // unanswered.
            adapter.initialize(network, activity, (status, message) -> {
                if (status == MaxAdapter.InitializationStatus.INITIALIZED_SUCCESS) {
                    interstitial.adapter.loadInterstitialAd(network, activity, interstitial);
                } else {
                    interstitial.onInterstitialAdLoadFailed(MaxAdapterError.INTERNAL_ERROR);
                }
            });
        } catch (ReflectiveOperationException | ClassCastException e) {
            Log.e(TestMode.TAG, "no mediation adapter " + network.adapterClassName, e);
            // A missing class, or one that is not a MaxInterstitialAdapter (the ClassCastException
            // from the cast above), still fails asynchronously through the main-looper post. It
            // then follows the same path as a failed load.
            TestMode.answerLoad(() -> interstitial.onInterstitialAdLoadFailed(MaxAdapterError.INTERNAL_ERROR));
        }
        return interstitial;
    }
}
