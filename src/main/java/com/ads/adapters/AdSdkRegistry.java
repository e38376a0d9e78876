package com.ads.adapters;

import android.content.Context;

import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinMediationProvider;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import ad.policy.AdResourceProvider;
import config.AdzConfig;

/**
 * Init manager of the AppLovin SDK (MAX mediation and the plain AppLovin zones), shared by every
 * AppLovin/MAX platform id. It also hands out the interstitial dialog of the plain zones, whose
 * display and click events go to the show listener registered for the ad's zone id.
 */
public class AdSdkRegistry extends AppBaseInitManager {
    private static final AdSdkRegistry INSTANCE = new AdSdkRegistry();

    /**
     * One listener per zone id: adding a listener for a zone already present replaces the earlier
     * one.
     */
    private final Map<String, ApplovinShowListener> showListeners = new ConcurrentHashMap<>();
    private Context appContext;

    /** Display, click and hide of a plain AppLovin zone ad shown through {@link #getDialog}. */
    public interface ApplovinShowListener {
        void adClicked(AppLovinAd ad);

        void adDisplayed(AppLovinAd ad);

        void adHidden(AppLovinAd ad);
    }

    private AdSdkRegistry() {
        TAG = "ApplovinSdkManager";
    }

    public static AdSdkRegistry getInstance() {
        return INSTANCE;
    }

    /** Whether an ad request may start the SDK init when it has not run yet. */
    public boolean InitAtRequest() {
        return true;
    }

    /** Whether the SDK init runs at app start (MultiSdkPlatformAdapter.initAdsSdk). */
    public boolean initAtStart() {
        return true;
    }

    @Override
    public void initPlatforSDK(Context context) {
        // The application context is kept, not the caller's, so updatePrivacyStates can run later
        // without holding an activity.
        appContext = context.getApplicationContext();
        AppLovinSdk sdk = getApplovinSdk(context);
        // The mediation provider is set before initializeSdk so the SDK starts as MAX.
        sdk.setMediationProvider(AppLovinMediationProvider.MAX);
        // Success is reported whatever the configuration holds; this path never reports a failure.
        sdk.initializeSdk(configuration -> OnInitSuccess(""));
    }

    /** Passes the personal-ads consent on to the SDK. */
    @Override
    public void updatePrivacyStates() {
        // Before initPlatforSDK has run there is no context, so the consent update is skipped.
        if (appContext != null) {
            AppLovinPrivacySettings.setHasUserConsent(AdResourceProvider.getInstance().isAllowPersonalAds(appContext), appContext);
        }
    }

    public AppLovinSdk getApplovinSdk(Context context) {
        return AppLovinSdk.getInstance(context);
    }

    public void addShowListener(String zoneId, ApplovinShowListener listener) {
        showListeners.put(zoneId, listener);
    }

    /** An interstitial dialog whose events reach the show listener of the shown ad's zone. */
    public AppLovinInterstitialAdDialog getDialog(Context context) {
        // Each call builds a new dialog, and every dialog routes into the same shared listener
        // map.
        AppLovinInterstitialAdDialog dialog = AppLovinInterstitialAd.create(getApplovinSdk(context), context);
        dialog.setAdDisplayListener(new AppLovinAdDisplayListener() {
            @Override
            public void adDisplayed(AppLovinAd ad) {
                // Events are routed by the ad's zone id; a zone with no registered listener drops
                // the event.
                ApplovinShowListener listener = showListeners.get(ad.getZoneId());
                if (listener != null) {
                    listener.adDisplayed(ad);
                }
            }

            @Override
            public void adHidden(AppLovinAd ad) {
                ApplovinShowListener listener = showListeners.get(ad.getZoneId());
                if (listener != null) {
                    listener.adHidden(ad);
                }
            }
        });
        dialog.setAdClickListener(new AppLovinAdClickListener() {
            @Override
            public void adClicked(AppLovinAd ad) {
                ApplovinShowListener listener = showListeners.get(ad.getZoneId());
                if (listener != null) {
                    listener.adClicked(ad);
                }
            }
        });
        return dialog;
    }

    /** The SDK needs no unit list before it loads, so a configured unit is only logged. */
    public void addAdUnitId(int platId, String adApps, AdzConfig adzConfig) {
        log("unit " + platId + " " + adApps + " in " + (adzConfig == null ? "" : adzConfig.adzCode));
    }
}
