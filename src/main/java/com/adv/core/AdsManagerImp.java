package com.adv.core;

import android.app.Activity;

import com.common.route.ads.AdsManagerProvider;

import ad.policy.LogUtil;
import ads.callback.AdStateListener;
import ads.callback.BasicAdListener;
import ads.callback.ErrorAdListener;
import ads.callback.InterstitialAdListener2;
import ads.callback.VideoAdListener;
import ads.manager.AdsFacade;
import app.payment.config.LifecycleCallback;
import app.util4.ForegroundTracker;
import callback.BillingPeriodFormatter;

/**
 * The game's side of the ad stack: sets up the ad slots on the game screen with listeners that
 * turn ad events into game callbacks (interstitial shown 64 / closed 65, video played 67 with
 * result 1 when rewarded, video button state 66, ad click 71; to the background 88, back in the
 * foreground 87, after the hot splash), and takes the game's events (the AdsManagerProvider the
 * locator hands out).
 */
public class AdsManagerImp implements AdsManagerProvider {
    /** videoFlag values of callback 67. */
    public static final int VIDEO_NORMAL = 0;
    public static final int VIDEO_INSERT = 1;
    public static final int VIDEO_CUSTOM = 2;

    private static volatile AdsManagerImp instance;
    /** Whether the app went to the background since the game screen set up its ads. */
    private boolean wasInBackground;

    /**
     * The first instance built, whether by getInstance or directly, becomes the shared one. Later
     * instances stay separate objects that getInstance never returns.
     */
    public AdsManagerImp() {
        synchronized (AdsManagerImp.class) {
            if (instance == null) {
                instance = this;
            }
        }
    }

    /**
     * The check-then-create runs outside the lock, so two first calls may each build an object.
     * The lock in the constructor makes sure both still get the same shared instance.
     */
    public static AdsManagerImp getInstance() {
        if (instance == null) {
            new AdsManagerImp();
        }
        return instance;
    }

    /**
     * Sets up and loads the banners (normal, banner3, collapsible), interstitial, rewarded video and
     * icon slots and the hot splash on the game screen; from then on each return to the foreground
     * offers the hot splash.
     */
    public void initAds(Activity activity) {
        AdsFacade facade = AdsFacade.getInstance();
        facade.initBanner(activity, bannerListener);
        facade.initBanner3(activity, bannerListener);
        facade.initCollaspBanner(activity, bannerListener);
        facade.initIconAds(activity, iconListener);
        facade.initInterstitial(activity, interstitialListener);
        facade.initVideo(activity, new GameVideoListener(VIDEO_NORMAL));
        facade.initInsertVideo(activity, new GameVideoListener(VIDEO_INSERT));
        facade.initCustomVideo(activity, new GameVideoListener(VIDEO_CUSTOM));
        facade.loadBanner();
        facade.loadInterstitial();
        facade.loadInterstitial5();
        facade.loadVideo();
        facade.loadInsertVideo();
        facade.loadCustomVideo();
        facade.loadIconAds();
        facade.initAndLoadHotSplash(activity, hotSplashListener);
        // Cleared before the listener is added. A background period before initAds therefore never
        // shows the hot splash on the next foreground.
        wasInBackground = false;
        ForegroundTracker.getInstance(activity).addListener(foregroundListener);
    }

    /**
     * Back in the foreground after a time in the background, the hot splash shows over the top
     * activity when its policy allows; the game hears it is in the foreground once the splash
     * closed (at once when none shows).
     */
    private final LifecycleCallback foregroundListener = new LifecycleCallback() {
        @Override
        public void onInit() {
            // A foreground event with no onRelease before it, such as the first one after
            // registration, does nothing: no splash and no foreground callback.
            if (!wasInBackground) {
                return;
            }
            // Cleared before the splash shows, so a second foreground event while it is up does
            // not show it again.
            wasInBackground = false;
            AdsFacade facade = AdsFacade.getInstance();
            Activity top = ForegroundTracker.getInstance(null).getTopActivity();
            // All three conditions must hold. Otherwise the game gets its foreground callback now
            // instead of after the splash closes.
            if (top != null && facade.hasHotSplash() && facade.canShowSplash("home")) {
                facade.ShowHotSplash(top, hotSplashListener);
            } else {
                BillingPeriodFormatter.getInstance().onAppEnterForeground2();
            }
        }

        @Override
        public void onRelease() {
            wasInBackground = true;
            BillingPeriodFormatter.getInstance().onAppEnterBackground2();
        }
    };

    private final BasicAdListener hotSplashListener = new BasicAdListener() {
        @Override
        public void onReceiveAdSuccess() {
        }

        @Override
        public void onReceiveAdFailed(String error) {
            LogUtil.LogDByDebug("hot splash failed " + error);
        }

        @Override
        public void onShowAd() {
        }

        @Override
        public void onCloseAd() {
            // The splash is removed from whatever activity is on top when it closes. The
            // foreground callback still fires when no activity is on top.
            Activity top = ForegroundTracker.getInstance(null).getTopActivity();
            if (top != null) {
                AdsFacade.getInstance().removeHotSplash(top);
            }
            BillingPeriodFormatter.getInstance().onAppEnterForeground2();
        }

        @Override
        public void onClickAd() {
            // Hot splash clicks reach the game as adzType 2.
            BillingPeriodFormatter.getInstance().onAdClicked(2);
        }
    };

    /** Tells the game whether its rewarded video button can be used (2) or not (1). */
    public void setVideoStatus(int status) {
        BillingPeriodFormatter.getInstance().onRewardVideoButtonStatus(status);
    }

    @Override
    public void onNewEvent(String eventId) {
        LogUtil.LogDByDebug("game event " + eventId);
    }

    @Override
    public void onEnterGame(String gameName) {
        LogUtil.LogDByDebug("enter game " + gameName);
    }

    @Override
    public void modeLevel(String eventId, String gameLevel) {
        LogUtil.LogDByDebug("game level " + eventId + " " + gameLevel);
    }

    /** Banners (adzType 0) and the icon (7): the game hears their clicks. */
    private final ClickListener bannerListener = new ClickListener(0);
    private final ClickListener iconListener = new ClickListener(7);

    /**
     * One class serves both the load and the show listener roles. Failures are only logged; the
     * game hears only clicks.
     */
    private static final class ClickListener implements AdStateListener, ErrorAdListener {
        private final int adzType;

        ClickListener(int adzType) {
            this.adzType = adzType;
        }

        @Override
        public void onReceiveAdSuccess() {
        }

        @Override
        public void onReceiveAdFailed(String error) {
            LogUtil.LogDByDebug("adzType " + adzType + " failed " + error);
        }

        @Override
        public void onShowAd() {
        }

        @Override
        public void onCloseAd() {
        }

        @Override
        public void onClickAd() {
            BillingPeriodFormatter.getInstance().onAdClicked(adzType);
        }

        @Override
        public void onShowAdError(String error) {
            LogUtil.LogDByDebug("adzType " + adzType + " show failed " + error);
        }
    }

    private final InterstitialAdListener2 interstitialListener = new InterstitialAdListener2() {
        @Override
        public void onReceiveAdSuccess() {
        }

        @Override
        public void onReceiveAdFailed(String error) {
            LogUtil.LogDByDebug("interstitial failed " + error);
        }

        @Override
        public void onShowAd() {
            // Every shown interstitial is reported with the value 1, whichever load call filled
            // it.
            BillingPeriodFormatter.getInstance().onInterstitialShown(1);
        }

        @Override
        public void onCloseAd() {
            BillingPeriodFormatter.getInstance().onInterstitialClosed();
        }

        @Override
        public void onClickAd() {
            // Interstitial clicks reach the game as adzType 1.
            BillingPeriodFormatter.getInstance().onAdClicked(1);
        }
    };

    /** One rewarded video slot: the close reports whether the reward came. */
    private static final class GameVideoListener implements VideoAdListener {
        private final int videoFlag;
        private boolean rewarded;

        GameVideoListener(int videoFlag) {
            this.videoFlag = videoFlag;
        }

        @Override
        public void onVideoAdFailedToLoad(String reason) {
            // A load success or failure both re-check the video button state, so the game's button
            // follows what is loaded.
            AdsFacade.getInstance().checkVideoButtonStatus();
        }

        @Override
        public void onVideoAdLoaded() {
            AdsFacade.getInstance().checkVideoButtonStatus();
        }

        @Override
        public void onVideoCompleted() {
        }

        @Override
        public void onVideoAdClosed() {
            // The reward is reported at close, not when it is granted. The game hears one callback
            // per play. For example, started, rewarded, closed gives onVideoPlayed(flag, 1);
            // closed without a reward gives 0.
            BillingPeriodFormatter.getInstance().onVideoPlayed(videoFlag, rewarded ? 1 : 0);
            // Reset after reporting, so the next play starts unrewarded even if onVideoStarted
            // never arrives.
            rewarded = false;
            AdsFacade.getInstance().checkVideoButtonStatus();
        }

        @Override
        public void onVideoAdClick() {
            // All three video slots report clicks as adzType 4, without their videoFlag.
            BillingPeriodFormatter.getInstance().onAdClicked(4);
        }

        @Override
        public void onVideoStarted() {
            // Drops a reward left over from a play that never closed.
            rewarded = false;
        }

        @Override
        public void onVideoRewarded(String item) {
            rewarded = true;
        }
    }
}
