/*
 * Forwards game events to the AdsManagerProvider that the ServiceLocator returns, looking it up
 * again on every call. Each method drops the event without error when the lookup returns null.
 */
package com.common.common.helper;

import com.common.route.ads.AdsManagerProvider;

import app.router.ServiceLocator;

/**
 * Tells the ad manager registered in the locator about the game's events; a no-op without one.
 */
public class AdsManagerHelper {
    private static final AdsManagerHelper INSTANCE = new AdsManagerHelper();

    public static AdsManagerHelper getInstance() {
        return INSTANCE;
    }

    public void onNewEvent(String eventId) {
        // AdsManagerImp implements this interface, and its handlers for these three events only
        // write the values to the debug log.
        AdsManagerProvider provider = ServiceLocator.getInstance().getProvider(AdsManagerProvider.class);
        if (provider != null) {
            provider.onNewEvent(eventId);
        }
    }

    public void onEnterGame(String gameName) {
        AdsManagerProvider provider = ServiceLocator.getInstance().getProvider(AdsManagerProvider.class);
        if (provider != null) {
            provider.onEnterGame(gameName);
        }
    }

    public void modeLevel(String eventId, String gameLevel) {
        AdsManagerProvider provider = ServiceLocator.getInstance().getProvider(AdsManagerProvider.class);
        if (provider != null) {
            provider.modeLevel(eventId, gameLevel);
        }
    }
}
