/*
 * Runs one bidding round per ad slot. setRequestBid builds adapters from the bid platform configs
 * and files them by bid type (S2S, BKS, C2S) in maps keyed by platform id. A background task then
 * sends the S2S and BKS requests through RemoteBidRequester and starts the C2S loads. A latch of
 * three counts, one per bid type, is released by each remote callback, by notifyBidAdapterLoad
 * once every C2S adapter has reported, or at once when a type has no bidders; the task waits at
 * most the timeout plus one second. Reported adapters sit in mBidLoadAdapters sorted highest price
 * first, and checkBiddingComplete loads the top one against selectAdapter's candidate and tells
 * the rest the winning price.
 */
package dau.cluster;

import android.content.Context;

import ad.policy.AdShowManager;
import ad.policy.ConfigRequestLimiter;
import ad.policy.NetTaskManager;
import config.AdPlatConfig;
import config.AdzConfig;
import config.BidPlatConfig;
import app.util4.StringUtils;
import auction.AuctionListener;
import auction.RemoteBidRequester;
import bid.BidRequest;
import bid.BidResult;
import com.ads.adapters.AdBaseAdapter;
import com.utils.AdsBidType;
import app.threadpool.TaskExecutor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class ClusterBidController extends AdBaseController {
    private static final String TAG = "DAUClusterBidController";
    /**
     * Created fresh for each round inside the background task and set back to null once the wait
     * ends, so every countDown caller checks for null first.
     */
    private CountDownLatch countDownLatch;
    public List<BidPlatConfig> bidConfigs;
    /**
     * Adapters that have reported in the current round, re-sorted by price on each insert so index
     * 0 is always the candidate winner.
     */
    public List<AdBaseAdapter> mBidLoadAdapters = Collections.synchronizedList(new ArrayList());
    /**
     * Platform ids still requesting or loading: C2S adapters are added on creation and removed on
     * load, and S2S adapters are added when chosen to load. canRequestBid skips these ids, and
     * clearCache does not finish them.
     */
    public ConcurrentHashMap<Integer, AdBaseAdapter> requestPlatIdAdapters = new ConcurrentHashMap<>();
    public ConcurrentHashMap<Integer, AdBaseAdapter> mBKSBidPlatIdAdapters = new ConcurrentHashMap<>();
    public ConcurrentHashMap<Integer, AdBaseAdapter> mS2SBidPlatIdAdapters = new ConcurrentHashMap<>();
    public ConcurrentHashMap<Integer, AdBaseAdapter> mC2SBidPlatIdAdapters = new ConcurrentHashMap<>();
    /**
     * Platform ids holding a cached adapter; canRequestBid may keep or evict them, and
     * removeBidCache drops entries that are still bidding.
     */
    public ConcurrentHashMap<Integer, AdBaseAdapter> cacheAdapters = new ConcurrentHashMap<>();
    /**
     * Bid timeout in seconds; the default 10.0 gives adapters 10000 ms and the round wait 11000
     * ms.
     */
    public double mBidRequestOutTime = 10.0;
    /**
     * Guards against overlapping rounds; set in setRequestBid and cleared only by
     * checkBiddingComplete.
     */
    public volatile boolean isStartRequestBid = false;

    /**
     * Returns null here, which comparePrice treats as no competing adapter, so the bid winner is
     * loaded directly.
     */
    public AdBaseAdapter selectAdapter() {

        return null;
    }

    private void log(String msg) {
    }

    /**
     * Sorts in place by price, highest first; for example prices 1.5, 4.0, 2.0 become 4.0, 2.0,
     * 1.5.
     */
    private void sortList(List<AdBaseAdapter> adaptersList) {
        if (adaptersList.size() < 1) {
            return;
        }
        try {
            Collections.sort(adaptersList, new Comparator<AdBaseAdapter>() {

                @Override
                public int compare(AdBaseAdapter arg0, AdBaseAdapter arg1) {
                    // Returning -1 when the first price is larger puts it earlier, giving
                    // descending order.
                    if (arg0.getAdPrice() - arg1.getAdPrice() > 0.0) {
                        return -1;
                    } else if (arg0.getAdPrice().doubleValue() == arg1.getAdPrice().doubleValue()) {
                        return 0;
                    } else {
                        return 1;
                    }
                }

            });
        } catch (Exception e) {
        }
    }

    /**
     * Returns null here, so createBidAdapter registers nothing unless an overriding class builds
     * real instances.
     */
    public AdBaseAdapter newDAUAdsdapter(final Class<?> classAdapter, final AdPlatConfig adPlatConfig) {
        return null;
    }

    @Override // dau.cluster.AdBaseController
    public void init(Context ctx) {
        super.init(ctx);
    }

    /**
     * Sends every S2S bid request in one remote call bounded by the bid timeout. The callback
     * hands each result to the adapter whose platform id it names and flags the ones left without
     * a price, then releases the S2S slot of the latch.
     */
    private void startS2SRemoteBid(final ConcurrentHashMap<Integer, BidRequest> bidders, AdsBidType adsBidType) {
        new RemoteBidRequester(bidders, adsBidType, this.mBidRequestOutTime).startRemoteAction(new AuctionListener() {

            @Override
            public void onAuctionBack(List<BidResult> list) {
                // Snapshot of the requested platform ids, used afterwards to find bidders that got
                // no usable answer.
                List<Integer> bidderKeys = new ArrayList<>(bidders.keySet());

                if (list != null) {
                    for (int i = 0; i < list.size(); i++) {
                        BidResult bidResult = list.get(i);
                        if (bidResult != null) {
                            // A platform id that does not parse becomes 0 and its result is
                            // dropped.
                            int platformId = StringUtils.parseInt(bidResult.getPlatformId(), 0);
                            if (platformId != 0) {
                                AdBaseAdapter tempAdapter = ClusterBidController.this.mS2SBidPlatIdAdapters.get(platformId);
                                if (tempAdapter != null) {
                                    tempAdapter.onBidResult(bidResult);
                                }
                            }
                        }
                    }
                }

                // For example, if bidders 3 and 7 were asked and only 3 answered with 1.2, adapter
                // 7 still has price 0 and is recorded as failed.
                for (Integer platIndex : bidderKeys) {
                    AdBaseAdapter tempAdapter = ClusterBidController.this.mS2SBidPlatIdAdapters.get(platIndex);
                    if (tempAdapter != null && tempAdapter.getAdPrice() <= 0.0) {
                        tempAdapter.recordAdReqInterReceiveMessage(false);
                    }
                }
                // Null outside a round, before the task creates the latch or after its wait has
                // ended.
                if (ClusterBidController.this.countDownLatch != null) {
                    ClusterBidController.this.countDownLatch.countDown();
                }
            }
        });
    }

    /**
     * Same flow as the S2S path, but through startBKSRemoteAction and the BKS adapter map,
     * releasing the BKS slot of the latch.
     */
    private void startBKSRemoteBid(final ConcurrentHashMap<Integer, BidRequest> bidders, AdsBidType adsBidType) {
        new RemoteBidRequester(bidders, adsBidType, this.mBidRequestOutTime).startBKSRemoteAction(new AuctionListener() {

            @Override
            public void onAuctionBack(List<BidResult> list) {
                List<Integer> bidderKeys = new ArrayList<>(bidders.keySet());

                if (list != null) {
                    for (int i = 0; i < list.size(); i++) {
                        BidResult bidResult = list.get(i);
                        if (bidResult != null) {
                            int platformId = StringUtils.parseInt(bidResult.getPlatformId(), 0);
                            if (platformId != 0) {
                                AdBaseAdapter tempAdapter = ClusterBidController.this.mBKSBidPlatIdAdapters.get(platformId);
                                if (tempAdapter != null) {
                                    tempAdapter.onBidResult(bidResult);
                                }
                            }
                        }
                    }
                }

                for (Integer platIndex : bidderKeys) {
                    AdBaseAdapter tempAdapter = ClusterBidController.this.mBKSBidPlatIdAdapters.get(platIndex);
                    if (tempAdapter != null && tempAdapter.getAdPrice() <= 0.0) {
                        tempAdapter.recordAdReqInterReceiveMessage(false);
                    }
                }
                if (ClusterBidController.this.countDownLatch != null) {
                    ClusterBidController.this.countDownLatch.countDown();
                }
            }
        });
    }

    /**
     * Adapters whose handleBidder returns null are left out, so an empty bidders map makes
     * setRequestBid release that type's latch slot at once.
     */
    private void createRequestBidder(ConcurrentHashMap<Integer, AdBaseAdapter> bidAdapter, ConcurrentHashMap<Integer, BidRequest> bidders) {
        for (Map.Entry<Integer, AdBaseAdapter> item : bidAdapter.entrySet()) {
            int key = item.getKey();
            AdBaseAdapter tempAdapter = item.getValue();
            BidRequest bidRequest = tempAdapter.handleBidder();
            if (bidRequest != null) {
                bidders.put(key, bidRequest);
            }
        }
    }

    /**
     * Finishes the adapter if it is still bidding, then starts a new round unless NetTaskManager
     * says requests stop without network; setRequestBid itself returns early while a round is
     * running.
     */
    public void closeBid(AdBaseAdapter finishAdapter) {
        if (finishAdapter != null
                && finishAdapter.isBidding()) {
            finishAdapter.finish();
        }
        if (!NetTaskManager.getInstance().isStopRequestWithNoNet()) {
            setRequestBid();
        }
    }

    /**
     * Resets the per-round maps and the loaded list. Adapters still cached or requesting are kept
     * alive rather than finished, but every entry, null or not, leaves mBidLoadAdapters.
     */
    private void clearCache() {
        this.mS2SBidPlatIdAdapters.clear();
        this.mC2SBidPlatIdAdapters.clear();
        this.mBKSBidPlatIdAdapters.clear();
        Iterator<AdBaseAdapter> it = mBidLoadAdapters.iterator();
        while (it.hasNext()) {
            AdBaseAdapter adpater = it.next();
            if (adpater != null) {
                // 仍在缓存或请求中的adapter不结束
                if (!cacheAdapters.containsKey(adpater.getAdPlatId())
                        && !requestPlatIdAdapters.containsKey(adpater.getAdPlatId())) {
                    adpater.finish();
                }
            }
            it.remove();
        }
    }

    /**
     * setRequestBid does nothing while bidConfigs is null or empty, so this has to supply the list
     * and timeout before a round can start.
     */
    public void setBidConfig() {
        AdzConfig adzConfig = this.config;
        if (adzConfig != null) {
            this.mBidRequestOutTime = adzConfig.bidTimeOut;
            this.bidConfigs = adzConfig.bidPlatVirIds;
        }
    }

    private void addBidAdapter(List<BidPlatConfig> configs) {
        for (int i = 0; i < configs.size(); i++) {
            BidPlatConfig tempConfig = configs.get(i);
            if (canRequestBid(tempConfig)) {
                createBidAdapter(tempConfig);
            }
        }
    }

    /**
     * Open RTB configs choose the adapter class by material and slot type and always bid S2S.
     * Others choose class and bid type by platform id. Without a class, nothing is created.
     */
    private void createBidAdapter(BidPlatConfig tempConfig) {
        Class<?> class_bid;
        if (tempConfig.openRtb == 1) {
            class_bid = getClassByOrtbMaterial(tempConfig.materialType, tempConfig.adzType);
        } else {
            class_bid = getClassByBidAdPlatId(tempConfig.platformId);
        }
        if (class_bid == null) {
            return;
        }

        AdsBidType bidType;
        if (tempConfig.openRtb == 1) {
            bidType = AdsBidType.S2S;
        } else {
            bidType = getPlatIdBidType(tempConfig.platformId);
        }

        // Copies the bid config into the per-platform config the adapter constructor expects.
        AdPlatConfig adPlatConfig = new AdPlatConfig();

        adPlatConfig.platId = tempConfig.platformId;
        adPlatConfig.rate = StringUtils.parseRate(tempConfig.rate);
        adPlatConfig.adIdVals = tempConfig.adIdVals;
        adPlatConfig.admobPlatVirIds = tempConfig.platVirIds;
        adPlatConfig.timesLimit = tempConfig.timesLimit;
        adPlatConfig.showOutTime = tempConfig.showTimeOut;
        adPlatConfig.sharePercent = tempConfig.sharePercent;
        adPlatConfig.closeAutoRetry = tempConfig.closeAutoRetry;
        adPlatConfig.platType = tempConfig.platType;
        adPlatConfig.reqInter = tempConfig.reqInter;
        adPlatConfig.adzPlat = tempConfig.adzPlat;

        AdBaseAdapter instanceAdapter = newDAUAdsdapter(class_bid, adPlatConfig);
        if (instanceAdapter == null) return;

        // 单位毫秒
        instanceAdapter.setReqOutTime((int) StringUtils.toLong((mBidRequestOutTime) * 1000));

        instanceAdapter.setBiddingType(bidType);

        instanceAdapter.setFloorPrice(tempConfig.floorPrice);

        // C2S adapters also go into requestPlatIdAdapters, so the same platform is not created
        // again in a later round until it reports a load.
        if (bidType.equals(AdsBidType.S2S)) {
            mS2SBidPlatIdAdapters.put(tempConfig.platformId, instanceAdapter);
        } else if (bidType.equals(AdsBidType.C2S)) {
            mC2SBidPlatIdAdapters.put(tempConfig.platformId, instanceAdapter);
            requestPlatIdAdapters.put(tempConfig.platformId, instanceAdapter);
        } else if (bidType.equals(AdsBidType.BKS)) {
            mBKSBidPlatIdAdapters.put(tempConfig.platformId, instanceAdapter);
        }
    }

    /**
     * Rejects a platform that is still requesting, that has reached its request count limit, or
     * that AdShowManager blocks for its reqInter. A cached platform is rejected when reqInter is
     * 1; otherwise its cache entry is evicted and it is requested again.
     */
    private boolean canRequestBid(BidPlatConfig tempConfig) {
        if (requestPlatIdAdapters.containsKey(tempConfig.platformId)) {
            return false;
        }
        if (!ConfigRequestLimiter.getInstance().canReqMaxNum(this.config, tempConfig.timesLimit, tempConfig.platformId)) {
            return false;
        }
        AdzConfig config = this.config;
        if (!AdShowManager.getInstance().canReqInterAd(tempConfig.platformId, config.adzType, config.adzId, (int) tempConfig.reqInter)) {
            return false;
        }

        if (cacheAdapters.containsKey(tempConfig.platformId)) {
            if ((int) tempConfig.reqInter == 1) {
                return false;
            } else {
                cacheAdapters.remove(tempConfig.platformId);
            }
        }
        return true;
    }

    /**
     * An adapter already loading an instance ad is reported at once with price 0, so it counts
     * toward C2S completion but cannot win; any other adapter starts its request through
     * handleBidder, whose return value is ignored here.
     */
    private void startRequestC2SBid() {
        for (Map.Entry<Integer, AdBaseAdapter> item : mC2SBidPlatIdAdapters.entrySet()) {
            Integer key = item.getKey().intValue();
            AdBaseAdapter tempAdapter = item.getValue();
            if (tempAdapter.isRequestingC2SInstanceAds()) {
                tempAdapter.setBidAdPrice(0.0);
                notifyBidAdapterLoad(tempAdapter);
            } else {
                tempAdapter.handleBidder();
            }

        }
    }

    /**
     * Clears the last round and creates adapters on the calling thread, then collects bids on the
     * executor. reportBidderRequest runs right after scheduling, not after the round ends.
     */
    public void setRequestBid() {
        if (isStartRequestBid || isNoBidConfig()) return;
        isStartRequestBid = true;
        clearCache();
        addBidAdapter(bidConfigs);//此处添加可参与竞价的bidder
        TaskExecutor.getExecutor().execute(new Runnable() {

            public void run() {
                // Three counts, one each for S2S, BKS and C2S.
                ClusterBidController.this.countDownLatch = new CountDownLatch(3);
                final ConcurrentHashMap<Integer, BidRequest> s2sBidders = new ConcurrentHashMap<>();
                createRequestBidder(ClusterBidController.this.mS2SBidPlatIdAdapters, s2sBidders);
                // With no S2S bidders there will be no callback, so the slot is released here.
                if (s2sBidders.isEmpty()) {
                    if (ClusterBidController.this.countDownLatch != null) {
                        ClusterBidController.this.countDownLatch.countDown();
                    }
                }

                final ConcurrentHashMap<Integer, BidRequest> bksBidders = new ConcurrentHashMap<>();
                createRequestBidder(ClusterBidController.this.mBKSBidPlatIdAdapters, bksBidders);
                if (bksBidders.isEmpty()) {
                    if (ClusterBidController.this.countDownLatch != null) {
                        ClusterBidController.this.countDownLatch.countDown();
                    }
                }

                // The C2S slot is otherwise released by notifyBidAdapterLoad once all C2S adapters
                // have reported.
                if (ClusterBidController.this.mC2SBidPlatIdAdapters.isEmpty()) {
                    if (ClusterBidController.this.countDownLatch != null) {
                        ClusterBidController.this.countDownLatch.countDown();
                    }
                } else {
                    startRequestC2SBid();
                }

                if (!s2sBidders.isEmpty()) {
                    ClusterBidController.this.startS2SRemoteBid(s2sBidders, AdsBidType.S2S);
                }

                if (!bksBidders.isEmpty()) {
                    ClusterBidController.this.startBKSRemoteBid(bksBidders, AdsBidType.BKS);
                }

                try {
                    // Waits the bid timeout plus one second, e.g. 10.0 s gives 11000 ms, with
                    // 11000 ms as the fallback if the conversion fails.
                    ClusterBidController.this.countDownLatch.await(StringUtils.toLongOrDefault(Double.valueOf((ClusterBidController.this.mBidRequestOutTime * 1000.0d) + 1000.0d), 11000L), TimeUnit.MILLISECONDS);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs after all three slots are released or the wait times out, using whatever
                // has reported by then.
                ClusterBidController.this.checkBiddingComplete();
                ClusterBidController.this.countDownLatch = null;
            }
        });

        reportBidderRequest();
    }

    /**
     * Drops cached entries whose adapter is still bidding.
     */
    private void removeBidCache() {
        Iterator<AdBaseAdapter> it = cacheAdapters.values().iterator();
        while (it.hasNext()) {
            AdBaseAdapter adapter = it.next();
            if (adapter != null && adapter.isBidding()) {
                it.remove();
            }
        }
    }

    /**
     * Adds each adapter once and re-sorts. For C2S it clears the requesting mark and counts the
     * loaded C2S adapters; with 3 C2S adapters, the third report gives 3 ≥ 3 and releases the C2S
     * slot.
     */
    public void notifyBidAdapterLoad(AdBaseAdapter ad) {
        if (!mBidLoadAdapters.contains(ad)) {
            mBidLoadAdapters.add(ad);
            sortList(mBidLoadAdapters);
        }
        if (ad.getBiddingType() == AdsBidType.C2S) {
            requestPlatIdAdapters.remove(ad.getAdPlatId());
            int currentCount = 0;
            for (int i = 0; i < mBidLoadAdapters.size(); i++) {
                if (mBidLoadAdapters.get(i).getBiddingType() == AdsBidType.C2S) {
                    currentCount++;
                }
            }
            if (currentCount >= mC2SBidPlatIdAdapters.size()) {
                CountDownLatch latch = this.countDownLatch;
                if (latch != null) {
                    latch.countDown();
                }
            }
        }
    }

    /**
     * With nothing loaded, the round just ends. Otherwise the top adapter goes on only if its
     * price is above 0, and the flag is cleared in both cases.
     */
    public void checkBiddingComplete() {
        if (mBidLoadAdapters.size() == 0) {
            isStartRequestBid = false;
            return;
        }
        // 出价
        if (mBidLoadAdapters.get(0).getAdPrice() > 0.0) {
            AdBaseAdapter tempAdapter = mBidLoadAdapters.get(0);
            tempAdapter.notifyBidPriceHeigh();
            comparePrice(tempAdapter);
        }
        isStartRequestBid = false;
    }

    /**
     * Ties go to the bid adapter because of >=. For example, bid 2.5 against selected 2.0 loads
     * the bid adapter, and the others are told 2.5. Bid 1.0 against 3.0 tells the bid adapter it
     * lost at 3.0 to the selected platform.
     */
    private void comparePrice(AdBaseAdapter curAdapter) {
        AdBaseAdapter selectAd = selectAdapter();
        if (selectAd != null) {
            this.notifyBidResult(Math.max(curAdapter.getAdPrice(), selectAd.getAdPrice()));
            if (curAdapter.getAdPrice() >= selectAd.getAdPrice()) {
                loadAdapter(curAdapter);
                removeBidCache();
            } else {
                if (!selectAd.isBidding()) {
                    removeBidCache();
                }
                curAdapter.receiveBidResult(false, selectAd.getAdPrice(), StringUtils.intToString(selectAd.getAdPlatId()),
                        new HashMap());
            }
        } else {
            this.notifyBidResult(curAdapter.getAdPrice());
            loadAdapter(curAdapter);
        }
    }

    /**
     * Marks an S2S winner as requesting so no second adapter is created for that platform, reports
     * the win at its own price, then starts its load.
     */
    public void loadAdapter(AdBaseAdapter ad) {
        // 三方竞价
        if (ad.getBiddingType() == AdsBidType.S2S) {
            requestPlatIdAdapters.put(ad.getAdPlatId(), ad);
        }
        ad.receiveBidResult(true, ad.getAdPrice(), "", null);

        ad.handle(0);
    }

    /**
     * Starts at index 1 to skip the top adapter, and reports a loss at the given price to every
     * other adapter with a positive price, passing that adapter's own platform id.
     */
    public void notifyBidResult(double price) {
        if (mBidLoadAdapters.size() == 0) {
            return;
        }

        for (int i = 1; i < mBidLoadAdapters.size(); i++) {
            AdBaseAdapter mAdapter = mBidLoadAdapters.get(i);
            if (!(mAdapter.getAdPrice() <= 0.0)) {
                mAdapter.receiveBidResult(false, price,
                        StringUtils.intToString(mBidLoadAdapters.get(i).getAdPlatId()), new HashMap());
            }

        }
    }

    public boolean isNoBidConfig() {
        return this.config == null || this.bidConfigs == null || this.bidConfigs.size() == 0;
    }
}
