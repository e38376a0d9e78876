package dau.cluster;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ads.adapters.AdBaseAdapter;

import java.util.List;

import ads.manager.AdsFacade;
import config.AdPlatConfig;
import config.AdzConfig;

/**
 * Base of the controllers of the slots that hold one ad at a time (splash, icon): the slot's
 * platforms are requested one after another in the order of its config, and the first that loads
 * is kept until it is shown. A platform that fails, or has not loaded within its request time,
 * gives way to the next; when none is left, the slot's request failed.
 */
public abstract class ChainAdController extends ClusterBidController {
    public Context ctx;
    /**
     * Uses the main looper, so timeouts run on the main thread whatever thread posted them.
     */
    final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * The index of the next platform to try, not the current one, because requestNext increments
     * it before building.
     */
    private int platIndex;

    /** The current platform did not load in time. */
    private final Runnable requestTimeOut = new Runnable() {
        @Override
        public void run() {
            // adapter is read when the timeout fires, so the platform that fails is whichever one
            // is current then.
            onAdapterFailed(adapter);
        }
    };

    public ChainAdController(AdzConfig newConfig, Context ctx, String adType) {
        this.config = newConfig;
        this.ctx = ctx;
        AdType = adType;
        newConfig.AdType = adType;
        // The adapter classes listed under this adType; init runs only after config and adapters
        // are set.
        adapters = (List) AdsFacade.getInstance().getAdapterClass().get(adType);
        init(ctx);
    }

    /** The adapter of a platform, built by reflection on the constructor of the slot kind; null on failure. */
    public abstract AdBaseAdapter newDAUAdsdapter(Class<?> forName, AdPlatConfig adPlatConfig);

    /** Every platform of the slot failed. */
    public abstract void notifyReceiveAdFailed(String message);

    /** Requests the slot's platforms from the first on. */
    public void load() {
        // Drops any ad and pending timeout left from the previous load before the chain restarts
        // at platform 0.
        finish();
        platIndex = 0;
        reportRotaRequestAd();
        // Bidding starts before the waterfall, so the two run side by side.
        startBidding();
        requestNext();
    }

    /** Starts the slot's bidding round beside its waterfall; a slot without bidders has none. */
    public void startBidding() {
    }

    private void requestNext() {
        // A platform with no class, or whose adapter cannot be built, is skipped with no timeout.
        while (platIndex < config.adPlatDistribConfigs.size()) {
            AdPlatConfig platConfig = config.adPlatDistribConfigs.get(platIndex++);
            Class<?> cls = getClassByAdPlatId(platConfig.platId);
            adapter = cls == null ? null : newDAUAdsdapter(cls, platConfig);
            if (adapter != null) {
                adapter.handle(0);
                // Each platform gets its own request time; silence past it counts as failure.
                mHandler.postDelayed(requestTimeOut, adapter.getReqOutTime());
                return;
            }
        }
        // Reached once the index passes the last platform, and at once for an empty list.
        reportRotaRequestAdFail(startRotaTime);
        notifyReceiveAdFailed("all platforms failed");
    }

    /** Whether the adapter holds a loaded ad that can be shown. */
    static boolean isReady(AdBaseAdapter ad) {
        // Needs both the adapter's success state and its own loaded flag.
        return ad != null && ad.getStateSuccess() && ad.isLoaded();
    }

    /** The ad to show: the current platform's once it has loaded, else null. */
    @Override
    public AdBaseAdapter selectAdapter() {
        return isReady(adapter) ? adapter : null;
    }

    public boolean isLoaded() {
        return selectAdapter() != null;
    }

    /** Shows the loaded ad; false when none is loaded. */
    public boolean show() {
        AdBaseAdapter showAdapter = selectAdapter();
        if (showAdapter == null) {
            return false;
        }
        showAdapter.startShowAd();
        return true;
    }

    /** The current platform loaded; false for an adapter the chain has already left. */
    public boolean onAdapterLoaded(AdBaseAdapter loaded) {
        // A late load from a platform the chain has already left is ignored.
        if (loaded != adapter) {
            return false;
        }
        mHandler.removeCallbacks(requestTimeOut);
        reportRotaRequestAdSuccess();
        return true;
    }

    /** The current platform failed: the next one is requested. */
    public void onAdapterFailed(AdBaseAdapter failed) {
        // A failure from a platform already left, or a second report of the same failure, cannot
        // advance the chain twice.
        if (failed == null || failed != adapter) {
            return;
        }
        // finish clears the timeout and the current adapter before the next platform is requested.
        finish();
        requestNext();
    }

    /** Gives up the current platform's ad. */
    public void finish() {
        mHandler.removeCallbacks(requestTimeOut);
        if (adapter != null) {
            adapter.finish();
            adapter = null;
        }
    }
}
