package com.ads.adapters;

import android.app.Activity;
import android.content.Context;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyInterstitialListener;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyRewardedVideoListener;
import com.unity3d.mediation.LevelPlay;
import com.unity3d.mediation.LevelPlayInitError;
import com.unity3d.mediation.LevelPlayInitRequest;
import com.unity3d.mediation.impression.LevelPlayImpressionData;
import com.unity3d.mediation.impression.LevelPlayImpressionDataListener;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import ad.policy.AdResourceProvider;
import ad.policy.AgeRestrictionHelper;
import app.payment.config.UserAppHelper;

/**
 * Init and callback routing of the ironSource SDK. It runs one way per app session: ironSource
 * demand-only instances (initSDK: platform 647) or LevelPlay mediation (initIronsourceJhSDK:
 * platforms 734 and 235). The first init decides; an init of the other way is refused, and the
 * adapters of that way refuse their requests. The SDK has one demand-only listener per ad type,
 * so its callbacks are handed to the listener each instance loaded with; LevelPlay impression data
 * goes to the callback registered for its ad unit.
 */
public class LevelPlayManager extends AppBaseInitManager {
    /**
     * The mode is MODE_NONE until the first init. After that it only ever holds the mode of that
     * init, and nothing in this class resets it.
     */
    private static final int MODE_NONE = 0;
    private static final int MODE_DEMAND = 1;
    private static final int MODE_MEDIATION = 2;
    /** The network name LevelPlay gives its own (ironSource) demand. */
    private static final String MAIN_NETWORK = "ironSource";

    public static LevelPlayManager instance;

    private int mode = MODE_NONE;
    private final Map<String, IronSourceInterstitialListener> interstitialListeners = new ConcurrentHashMap<>();
    private final Map<String, RewardedListener> rewardedListeners = new ConcurrentHashMap<>();
    private final Map<String, ImpressionDataCallback> impressionCallbacks = new ConcurrentHashMap<>();

    /**
     * Double-checked: the lock is taken only while the instance is still null.
     */
    public static LevelPlayManager getInstance() {
        if (instance == null) {
            synchronized (LevelPlayManager.class) {
                if (instance == null) {
                    instance = new LevelPlayManager();
                }
            }
        }
        return instance;
    }

    private LevelPlayManager() {
        TAG = "LevelPlayManager ";
    }

    public boolean isDemandMode() {
        return mode == MODE_DEMAND;
    }

    public boolean isMediationMode() {
        return mode == MODE_MEDIATION;
    }

    /** Whether the network that filled is LevelPlay's own demand (reported as this platform). */
    public boolean isLevelPlayMainPlatform(String network) {
        // The constant is the receiver, so a null network gives false instead of throwing.
        return MAIN_NETWORK.equalsIgnoreCase(network);
    }

    /** Starts the SDK for demand-only instances; pid is "appKey[,instanceId]". */
    @Override
    public void initSDK(Context ctx, String pid, InitListener l) {
        // Only the first part of pid, the app key, is read in initPlatforSDK as FIRSTID.
        initInMode(MODE_DEMAND, ctx, pid, l);
    }

    /** Starts the SDK for LevelPlay mediation. */
    public void initIronsourceJhSDK(Context ctx, String appKey, final LevelPlayInitCallback callback) {
        // Only success is passed on. A failed init never calls callback, so its caller keeps
        // waiting.
        initInMode(MODE_MEDIATION, ctx, appKey, new InitListener() {
            @Override
            public void onInitSucceed(Object obj) {
                callback.onInitSuccess();
            }

            @Override
            public void onInitFail(Object obj) {
            }
        });
    }

    /**
     * Synchronized, so two inits of different modes racing on different threads cannot both pass
     * the mode check.
     */
    private synchronized void initInMode(int wanted, Context ctx, String appKey, InitListener l) {
        // A repeated init in the same mode is not refused here.
        if (mode != MODE_NONE && mode != wanted) {
            log("init refused: the SDK already runs in mode " + mode);
            // A refused init calls no listener, so its caller gets neither success nor failure.
            return;
        }
        // The mode is set before super.initSDK, so it stays fixed even if the init then fails.
        mode = wanted;
        super.initSDK(ctx, appKey, l);
    }

    @Override
    public void initPlatforSDK(Context context) {
        // Consent is set before either SDK init call.
        setConsent(context);
        if (mode == MODE_DEMAND) {
            // The routers are set before initISDemandOnly, so every demand-only callback goes
            // through the per-instance maps.
            IronSource.setISDemandOnlyInterstitialListener(interstitialRouter);
            IronSource.setISDemandOnlyRewardedVideoListener(rewardedRouter);
            IronSource.initISDemandOnly(context, FIRSTID, IronSource.AD_UNIT.INTERSTITIAL, IronSource.AD_UNIT.REWARDED_VIDEO);
            // Success is reported as soon as initISDemandOnly is called, because no result
            // callback is given for it here.
            OnInitSuccess("");
            return;
        }
        LevelPlay.init(context, new LevelPlayInitRequest.Builder(FIRSTID).build(), new com.unity3d.mediation.LevelPlayInitListener() {
            @Override
            public void onInitSuccess() {
                // Impression data is routed only after a successful LevelPlay init.
                LevelPlay.addImpressionDataListener(impressionRouter);
                OnInitSuccess("");
            }

            @Override
            public void onInitFailed(LevelPlayInitError error) {
                OnInitFaile(error.getErrorMessage());
            }
        });
    }

    /**
     * GDPR consent as the other networks pass it: outside the stable-GDPR path consent is given;
     * inside it, only EEA users get a consent, their personal-ads choice.
     */
    private void setConsent(Context context) {
        // Inside the stable-GDPR path, a user outside the EEA gets no setConsent call at all.
        if (!isExecuteStableGDPR(context)) {
            IronSource.setConsent(true);
        } else if (AdResourceProvider.getInstance().isLocationEea(context)) {
            IronSource.setConsent(AdResourceProvider.getInstance().isAllowPersonalAds(context));
        }
    }

    @Override
    public void updatePrivacyStates() {
        // The flag is sent as the string "true" or "false".
        IronSource.setMetaData("is_child_directed", String.valueOf(AgeRestrictionHelper.isAgeRestrictedUser()));
    }

    /** Loads a demand-only interstitial instance for the activity on top; its callbacks go to listener. */
    public void loadInterstitial(String instanceId, IronSourceInterstitialListener listener) {
        // The listener is put before the activity check, so it stays registered even when the load
        // fails at once. A later load of the same instance id replaces it.
        interstitialListeners.put(instanceId, listener);
        Activity activity = UserAppHelper.getTopActivity();
        if (activity == null) {
            // With no activity the SDK is never asked. The failure goes to onAdFailedToLoad with
            // code 0 instead of onInterstitialAdLoadFailed.
            listener.onAdFailedToLoad(0, "no activity");
            return;
        }
        IronSource.loadISDemandOnlyInterstitial(activity, instanceId);
    }

    /** Loads a demand-only rewarded video instance for the activity on top; its callbacks go to listener. */
    public void loadRewardedVideo(String instanceId, RewardedListener listener) {
        // Same rule as interstitials: the put comes before the activity check, and the last
        // listener for an instance id wins.
        rewardedListeners.put(instanceId, listener);
        Activity activity = UserAppHelper.getTopActivity();
        if (activity == null) {
            listener.onAdFailedToLoad(0, "no activity");
            return;
        }
        IronSource.loadISDemandOnlyRewardedVideo(activity, instanceId);
    }

    /** The callback that gets the impression data of the ads shown for the LevelPlay ad unit. */
    public void registerImpressionDataListener(String unitId, ImpressionDataCallback callback) {
        // One callback per ad unit; registering the same unit again replaces the callback.
        impressionCallbacks.put(unitId, callback);
    }

    private final LevelPlayImpressionDataListener impressionRouter = new LevelPlayImpressionDataListener() {
        @Override
        public void onImpressionSuccess(LevelPlayImpressionData impressionData) {
            // Impression data for an ad unit with no registered callback is dropped.
            ImpressionDataCallback callback = impressionCallbacks.get(impressionData.getAdUnitId());
            if (callback != null) {
                callback.onImpressionSuccess(impressionData);
            }
        }
    };

    /**
     * Each callback looks up its listener by instance id when it arrives, so an id with no
     * listener is ignored. Listeners are never removed, so the last one put for an id gets every
     * later event of that id.
     */
    private final ISDemandOnlyInterstitialListener interstitialRouter = new ISDemandOnlyInterstitialListener() {
        @Override
        public void onInterstitialAdReady(String instanceId) {
            IronSourceInterstitialListener l = interstitialListeners.get(instanceId);
            if (l != null) {
                l.onInterstitialAdReady(instanceId);
            }
        }

        @Override
        public void onInterstitialAdLoadFailed(String instanceId, IronSourceError error) {
            IronSourceInterstitialListener l = interstitialListeners.get(instanceId);
            if (l != null) {
                l.onInterstitialAdLoadFailed(instanceId, error);
            }
        }

        @Override
        public void onInterstitialAdOpened(String instanceId) {
            IronSourceInterstitialListener l = interstitialListeners.get(instanceId);
            if (l != null) {
                l.onInterstitialAdOpened(instanceId);
            }
        }

        @Override
        public void onInterstitialAdClosed(String instanceId) {
            IronSourceInterstitialListener l = interstitialListeners.get(instanceId);
            if (l != null) {
                l.onInterstitialAdClosed(instanceId);
            }
        }

        @Override
        public void onInterstitialAdShowFailed(String instanceId, IronSourceError error) {
            IronSourceInterstitialListener l = interstitialListeners.get(instanceId);
            if (l != null) {
                l.onInterstitialAdShowFailed(instanceId, error);
            }
        }

        @Override
        public void onInterstitialAdClicked(String instanceId) {
            IronSourceInterstitialListener l = interstitialListeners.get(instanceId);
            if (l != null) {
                l.onInterstitialAdClicked(instanceId);
            }
        }
    };

    /**
     * Routed like interstitials: looked up per instance id, and events for an unregistered id are
     * dropped.
     */
    private final ISDemandOnlyRewardedVideoListener rewardedRouter = new ISDemandOnlyRewardedVideoListener() {
        @Override
        public void onRewardedVideoAdLoadSuccess(String instanceId) {
            RewardedListener l = rewardedListeners.get(instanceId);
            if (l != null) {
                l.onRewardedVideoAdLoadSuccess(instanceId);
            }
        }

        @Override
        public void onRewardedVideoAdLoadFailed(String instanceId, IronSourceError error) {
            RewardedListener l = rewardedListeners.get(instanceId);
            if (l != null) {
                l.onRewardedVideoAdLoadFailed(instanceId, error);
            }
        }

        @Override
        public void onRewardedVideoAdOpened(String instanceId) {
            RewardedListener l = rewardedListeners.get(instanceId);
            if (l != null) {
                l.onRewardedVideoAdOpened(instanceId);
            }
        }

        @Override
        public void onRewardedVideoAdShowFailed(String instanceId, IronSourceError error) {
            RewardedListener l = rewardedListeners.get(instanceId);
            if (l != null) {
                l.onRewardedVideoAdShowFailed(instanceId, error);
            }
        }

        @Override
        public void onRewardedVideoAdClicked(String instanceId) {
            RewardedListener l = rewardedListeners.get(instanceId);
            if (l != null) {
                l.onRewardedVideoAdClicked(instanceId);
            }
        }

        @Override
        public void onRewardedVideoAdClosed(String instanceId) {
            RewardedListener l = rewardedListeners.get(instanceId);
            if (l != null) {
                l.onRewardedVideoAdClosed(instanceId);
            }
        }

        @Override
        public void onRewardedVideoAdRewarded(String instanceId) {
            RewardedListener l = rewardedListeners.get(instanceId);
            if (l != null) {
                l.onRewardedVideoAdRewarded(instanceId);
            }
        }
    };

    public interface LevelPlayInitCallback {
        void onInitSuccess();
    }

    public interface ImpressionDataCallback {
        void onImpressionSuccess(LevelPlayImpressionData impressionData);
    }

    /** Demand-only interstitial callbacks of one instance, plus a load or show that could not start. */
    public interface IronSourceInterstitialListener extends ISDemandOnlyInterstitialListener {
        void onAdFailedToLoad(int code, String message);

        void onAdFailedToShow(int code, String message);
    }

    /** Demand-only rewarded video callbacks of one instance, plus a load or show that could not start. */
    public interface RewardedListener extends ISDemandOnlyRewardedVideoListener {
        void onAdFailedToLoad(int code, String message);

        void onAdFailedToShow(int code, String message);
    }
}
