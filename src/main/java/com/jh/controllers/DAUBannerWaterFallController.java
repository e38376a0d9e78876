package com.jh.controllers;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.ads.adapters.AdBaseAdapter;
import com.ads.adapters.BannerAdapterBase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import ad.policy.LogUtil;
import config.AdPlatConfig;
import dau.cluster.ClusterBidController;

/**
 * Banner waterfall: the slot's platforms are requested one after another from the highest
 * configured price down, the fallback (out) platforms in their own chain beside it, and the
 * bidders in a bidding round. Loaded banners wait in the cache; the best one is shown into the
 * banner root view. When every request of a round failed, the round starts again after a delay
 * that grows with the number of failed rounds.
 */
public abstract class DAUBannerWaterFallController extends ClusterBidController {
    /**
     * The wait is RETRY_DELAY_MS times the failed-round count, capped at MAX_RETRY_STEPS: 10 s, 20
     * s, up to 60 s.
     */
    private static final long RETRY_DELAY_MS = 10 * 1000;
    private static final int MAX_RETRY_STEPS = 6;
    /**
     * Used when config.skipOutTime is 0 or less; otherwise skipOutTime is read as seconds.
     */
    private static final int DEFAULT_REQUEST_TIMEOUT_MS = 10 * 1000;

    /**
     * Keyed by plat id, so a platform has one request in flight; rounds start only when this is
     * empty.
     */
    public Map<Integer, AdBaseAdapter> requestBannerPlatIdAdapters = new ConcurrentHashMap<>();
    public Map<Integer, AdBaseAdapter> cacheBannerAdapters = new ConcurrentHashMap<>();

    private final List<AdBaseAdapter> wfAdapters = new ArrayList<>();
    private final List<AdBaseAdapter> outWfAdapters = new ArrayList<>();
    private int wfIndex;
    private int outWfIndex;
    private int allRequestFailCount;
    private AdBaseAdapter selectBannerShowAdapter;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable retryRunnable = new Runnable() {
        @Override
        public void run() {
            requestRound();
        }
    };

    /** The view the banners are shown in. */
    public abstract View getBannerRootView();

    /** Every request of a round failed. */
    public abstract void notifyReceiveAdFailed(String message);

    /** Builds the adapters of the slot's platforms and starts the first round. */
    public void loadBanner() {
        getBannerRootView();
        buildAdapters();
        setBidConfig();
        requestRound();
    }

    private void buildAdapters() {
        wfAdapters.clear();
        outWfAdapters.clear();
        // Without config both chains stay empty, so rounds fail unless bidding runs, and are
        // retried.
        if (config == null) {
            return;
        }
        addAdapters(config.adPlatDistribConfigs, wfAdapters);
        addAdapters(config.outAdPlatDistribConfigs, outWfAdapters);
    }

    private void addAdapters(List<AdPlatConfig> platConfigs, List<AdBaseAdapter> target) {
        List<AdPlatConfig> sorted = new ArrayList<>(platConfigs);
        // Highest price first; the sort is stable, so equal prices keep config order.
        Collections.sort(sorted, (a, b) -> Double.compare(b.price, a.price));
        // Seconds to ms, truncated: 2.5 gives 2500.
        int timeout = config.skipOutTime > 0 ? (int) (config.skipOutTime * 1000) : DEFAULT_REQUEST_TIMEOUT_MS;
        for (AdPlatConfig platConfig : sorted) {
            Class<?> cls = getClassByAdPlatId(platConfig.platId);
            // Platforms with no adapter class, or whose adapter is not created, are left out.
            AdBaseAdapter adapter = cls == null ? null : newDAUAdsdapter(cls, platConfig);
            if (adapter != null) {
                adapter.setReqOutTime(timeout);
                target.add(adapter);
            }
        }
    }

    /** Starts a round from the top of the chains, unless one is still running. */
    private void requestRound() {
        // Keeps a round from restarting the chains while requests or a bid winner are still
        // loading.
        if (!requestBannerPlatIdAdapters.isEmpty() || isBidWinnerLoading()) {
            return;
        }
        // A round started early drops the pending retry, so it does not run twice.
        handler.removeCallbacks(retryRunnable);
        wfIndex = 0;
        outWfIndex = 0;
        requestNext(wfAdapters, true);
        requestNext(outWfAdapters, false);
        setRequestBid();
        // If every platform was skipped and no bidding started, the round fails here at once.
        checkBannerAllRequestFail();
    }

    /** The last bidding round's winner (the top of its list) is still loading its ad. */
    private boolean isBidWinnerLoading() {
        synchronized (mBidLoadAdapters) {
            return !mBidLoadAdapters.isEmpty() && mBidLoadAdapters.get(0).getStateRequest();
        }
    }

    /** Requests the next platform of a chain that is neither loading nor loaded. */
    private void requestNext(List<AdBaseAdapter> chain, boolean isWf) {
        while (isWf ? wfIndex < chain.size() : outWfIndex < chain.size()) {
            // The index moves past skipped adapters too, so later calls go on from here.
            AdBaseAdapter adapter = chain.get(isWf ? wfIndex++ : outWfIndex++);
            int platId = adapter.getAdPlatId();
            if (requestBannerPlatIdAdapters.containsKey(platId) || cacheBannerAdapters.containsKey(platId)
                    || adapter == selectBannerShowAdapter) {
                continue;
            }
            requestBannerPlatIdAdapters.put(platId, adapter);
            adapter.handle(0);
            return;
        }
    }

    /** A waterfall request ended: on a failure the next platform is requested. */
    public void notifyWFReqCallBack(boolean success) {
        // A fill stops the chain until the next round.
        if (!success) {
            requestNext(wfAdapters, true);
        }
    }

    /** A fallback request ended: on a failure the next fallback platform is requested. */
    public void notifyOutWFReqCallBack(boolean success) {
        if (!success) {
            requestNext(outWfAdapters, false);
        }
    }

    public boolean isMaxWfOutPlatId(AdPlatConfig platConfig) {
        for (AdBaseAdapter adapter : outWfAdapters) {
            if (adapter.getAdPlatId() == platConfig.platId) {
                return true;
            }
        }
        return false;
    }

    public void recordBannerRequestResult(boolean success, int platId) {
        LogUtil.LogDByDebug("banner request " + platId + (success ? " filled" : " failed"));
    }

    public void setAllRequestFailCount(int count) {
        this.allRequestFailCount = count;
    }

    /**
     * When nothing is loading, cached or shown any more, the chains move on (a request given up at
     * its deadline ends this way); when they are used up too, the round failed: reported, and
     * retried later.
     */
    public void checkBannerAllRequestFail() {
        if (!requestBannerPlatIdAdapters.isEmpty() || !cacheBannerAdapters.isEmpty() || isStartRequestBid
                || selectBannerShowAdapter != null) {
            return;
        }
        requestNext(wfAdapters, true);
        requestNext(outWfAdapters, false);
        if (!requestBannerPlatIdAdapters.isEmpty()) {
            return;
        }
        // Only setAllRequestFailCount lowers this count, so the delay keeps its step until then.
        allRequestFailCount++;
        notifyReceiveAdFailed("banner all request fail");
        long delay = RETRY_DELAY_MS * Math.min(allRequestFailCount, MAX_RETRY_STEPS);
        handler.postDelayed(retryRunnable, delay);
    }

    /** A bidder's price came (C2S, or S2S/BKS from the bid server): it joins the bidding round. */
    public void onC2SBidPrice(BannerAdapterBase adapter) {
        notifyBidAdapterLoad(adapter);
    }

    /** The best banner in the cache, for the bidding round to compare with. */
    @Override
    public AdBaseAdapter selectAdapter() {
        // Null when the cache is empty; on equal prices the first one met in the map's iteration
        // wins.
        AdBaseAdapter best = null;
        for (AdBaseAdapter adapter : cacheBannerAdapters.values()) {
            if (best == null || adapter.getAdPrice() > best.getAdPrice()) {
                best = adapter;
            }
        }
        return best;
    }

    public void setSelectBannerShowAdapter(AdBaseAdapter adapter) {
        this.selectBannerShowAdapter = adapter;
    }

    /** Shows a newly loaded banner when none is on screen. */
    public void checkNeedShowBanner() {
        if (selectBannerShowAdapter == null) {
            showCacheBanner();
        }
    }

    /** Shows the best cached banner into the root view and refills the cache. */
    public void showCacheBanner() {
        AdBaseAdapter adapter = selectAdapter();
        if (adapter == null) {
            requestRound();
            return;
        }
        // Leaves the cache before showing, so selectAdapter cannot pick it again.
        cacheBannerAdapters.remove(adapter.getAdPlatId());
        // A shown bidder leaves the round's list, so the next round does not finish it on screen;
        // this controller finishes it when it is replaced or closed.
        mBidLoadAdapters.remove(adapter);
        setSelectBannerShowAdapter(adapter);
        adapter.switchRootView(getBannerRootView());
        adapter.startShowAd();
        // With the shown banner set, the new round skips its platform and refills the cache.
        requestRound();
    }

    /** Stops the pending retries. */
    public void close() {
        // Requests in flight and the banner on screen are left as they are.
        handler.removeCallbacks(retryRunnable);
    }
}
