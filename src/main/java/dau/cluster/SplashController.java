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
 * close and click go on to the slot's listener. Each load runs the slot's bidding round beside its
 * waterfall, and the best-priced ad that loaded is the one shown. The cold splash (hotsplash 0)
 * shows once the round has chosen and what it chose has loaded; the hot splash waits for show()
 * and loads again after each close.
 */
public class SplashController extends ChainAdController implements AdDataListener {
    private final ViewGroup rootView;
    private final BasicAdListener callbackListener;
    /** The bidding round's winner, loading or loaded. */
    private volatile AdBaseAdapter bidAdapter;
    /** Every waterfall platform failed. */
    private boolean waterfallFailed;
    /** The cold splash has shown or failed. */
    private boolean settled;

    public SplashController(ViewGroup rootView, HotSplashAdConfig newConfig, Context ctx, BasicAdListener callbackListener) {
        super(newConfig, ctx, "splash");
        this.rootView = rootView;
        this.callbackListener = callbackListener;
    }

    private boolean isColdSplash() {
        // This cast holds because the constructor accepts only a HotSplashAdConfig.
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
    public void startBidding() {
        // Reset on every load, so a waterfall failure from the previous round cannot end this one.
        waterfallFailed = false;
        setBidConfig();
        setRequestBid();
    }

    @Override
    public void finish() {
        super.finish();
        // The round's winner is given up too, so a new load never shows an old bid ad.
        if (bidAdapter != null) {
            bidAdapter.finish();
            bidAdapter = null;
        }
    }

    /** The best-priced loaded ad: the waterfall's, or the round's winner (on a tie the winner). */
    @Override
    public AdBaseAdapter selectAdapter() {
        AdBaseAdapter best = super.selectAdapter();
        AdBaseAdapter bid = bidAdapter;
        // Because of >=, the winner takes a tie; a winner not yet loaded yields the waterfall's
        // ad.
        return isReady(bid) && (best == null || bid.getAdPrice() >= best.getAdPrice()) ? bid : best;
    }

    @Override
    public void loadAdapter(AdBaseAdapter ad) {
        // Set before the base loads it, so a load or failure reported during that call already
        // matches bidAdapter.
        bidAdapter = ad;
        super.loadAdapter(ad);
    }

    @Override
    public void checkBiddingComplete() {
        super.checkBiddingComplete();
        // Posted rather than called, so settle runs on the main thread after the base has finished
        // its own step.
        mHandler.post(this::settle);
    }

    /**
     * Once the round has chosen and its winner, if any, has loaded or failed: the cold splash shows
     * the best-priced ad, and a slot left with nothing after its waterfall failed has failed.
     */
    private void settle() {
        // Waits while the round runs or its winner is still loading; a failed winner was set to
        // null and no longer holds this back.
        if (settled || isStartRequestBid || bidAdapter != null && !bidAdapter.getStateSuccess()) {
            return;
        }
        // show() is false until some ad has loaded, so the cold splash keeps waiting.
        if (isColdSplash() && show()) {
            settled = true;
        } else if (waterfallFailed && !isLoaded()) {
            // The hot splash never settles, so each of its loads can report a failure.
            settled = isColdSplash();
            callbackListener.onReceiveAdFailed("all platforms failed");
        }
    }

    @Override
    public void notifyReceiveAdFailed(String message) {
        // The end of the waterfall is not yet the slot's failure, because a bid ad may still load.
        waterfallFailed = true;
        settle();
    }

    @Override
    public void onReceiveAdSuccess(AdUnitAdapter adAdapter) {
        // A bid ad counts only while it is the current winner; a waterfall ad only while it is the
        // current platform.
        if (adAdapter.isBidding() ? adAdapter != bidAdapter : !onAdapterLoaded(adAdapter)) {
            return;
        }
        requestPlatIdAdapters.remove(adAdapter.getAdPlatId());
        callbackListener.onReceiveAdSuccess();
        settle();
    }

    @Override
    public void onBidPrice(AdUnitAdapter adAdapter) {
        notifyBidAdapterLoad(adAdapter);
    }

    @Override
    public void onReceiveAdFailed(AdUnitAdapter adAdapter, String error) {
        // Failures of anything but the winner go to the chain, which ignores all but its current
        // platform.
        if (adAdapter != bidAdapter) {
            onAdapterFailed(adAdapter);
            return;
        }
        requestPlatIdAdapters.remove(adAdapter.getAdPlatId());
        // Cleared so that settle no longer waits on it.
        bidAdapter = null;
        settle();
    }

    @Override
    public void onShowAd(AdUnitAdapter adAdapter) {
        callbackListener.onShowAd();
    }

    @Override
    public void onCloseAd(AdUnitAdapter adAdapter) {
        callbackListener.onCloseAd();
        // The hot splash reloads after each close so the next show() has an ad; the cold splash
        // shows only once.
        if (!isColdSplash()) {
            load();
        }
    }

    @Override
    public void onClickAd(AdUnitAdapter adAdapter) {
        callbackListener.onClickAd();
    }
}
