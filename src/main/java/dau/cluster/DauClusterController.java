/*
 * Runs one ad slot's load-and-show cycle across several ad platforms. It keeps a price-ordered
 * ranking of the non-bidding platforms and walks up or down that ranking from a stored
 * highest-seen price. load() rebuilds the adapter maps from config and reads the custom params,
 * then arms a timer whose callback starts the price walk, the fallback platforms and bidding.
 * Adapter callbacks (onAdLoaded, onAdFailedToLoad, onAdClosed) feed results back into the same
 * walk. Loaded adapters wait in cacheAdapters until show() picks the best one, while a separate
 * "rota" state opens and closes top-up report rounds around these requests.
 */
package dau.cluster;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.common.common.utils.SharedPreferencesUtil;
import com.ads.adapters.AdBaseAdapter;
import com.utils.AdsBidType;

import config.AdPlatConfig;
import config.AdzConfig;
import ad.policy.AdShowManager;
import ad.policy.NetTaskManager;
import ads.manager.AdsFacade;
import app.util4.DevLogger;
import app.util4.StringUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Extends ClusterBidController; config, cacheAdapters, requestPlatIdAdapters, AdType and the
 * rota/bid report helpers used below are inherited from it, since this class does not declare
 * them.
 */
public class DauClusterController extends ClusterBidController {
    public String TAG = "DAUClusterController";

    /**
     * Rota report kinds: START for the timer-driven round, LOW when the stored price is below the
     * cheapest ranked platform, HIGH otherwise. needReportRotaSuccess decides which kind of
     * success closes each one.
     */
    private static final int ROTA_START_REPORT = 1;//补量上报
    private static final int ROTA_HIGH_EXPLORE_REPORT = 3;//补量探探上报
    private static final int ROTA_LOW_EXPLORE_REPORT = 2;//补量保守上报

    /**
     * Suffix of the SharedPreferences key; it is prefixed with AdType, so each ad type keeps its
     * own stored price.
     */
    private String EXPLORATORY_PRICE_NAME = "new_exploratory_price";//底价
    /**
     * Highest ad price seen, loaded in initAd and raised through saveExploratoryPrice. A value of
     * 0 means no history: the timer branch, intToVideo/videoToInt requests and mRelaunchReq then
     * stay off.
     */
    private double mExploratoryPrice;//历史最高价格 走探探逻辑

    public Handler mHandler;// 用于分组延时加载平台

    /**
     * Ordinary (non-fallback) platforms keyed by platform id; kept in sync with config by
     * stopOldPlatAdapter/addNewPlatAdapter and re-ranked into mAdaptersRanking after each sync.
     */
    public HashMap<Integer, AdBaseAdapter> mPlatIdAdapters = new HashMap<>(); //保存从配置中获取的各个平台ad处理类

    /**
     * Adapters of the latest price-walk group. Cleared at the start of every
     * requestAdaptersByPrice; load callbacks run checkRequestComplete only for ids found here.
     */
    public Map<Integer, AdBaseAdapter> mRequestGroupAdapters = new ConcurrentHashMap<>();

    private GroupLoadRunnable mGroupLoadRunable;

    public AdBaseAdapter mShowAdapter;

    /**
     * Config price to adapter, ascending. Platforms sharing a price collide: with prices 1.0, 2.5
     * and 2.5, only two entries remain and the later put wins.
     */
    public TreeMap<Double, AdBaseAdapter> mAdaptersRanking = new TreeMap<>();

    /**
     * Price of the config with initBidGroup == 1, captured only when its adapter is first created;
     * startDefaultExplore seeds the stored price from it.
     */
    private double mDefaultPrice;

    //历史探探缓存的平台ID
    public List<Integer> explorePlatIds = new ArrayList<>();
    //补量上报的平台ID
    public List<Integer> outPlatIds = new ArrayList<>();

    /**
     * Show timeout in ms returned by getShowOutTime when nothing is showing.
     */
    public int SHOW_TIME = 4 * 1000;

    /**
     * Online fallback platforms; the offline ones go to the next map, split by
     * isOfflineAdPlatDistribConfig.
     */
    public HashMap<Integer, AdBaseAdapter> mOutPlatIdAdapters = new HashMap<>(); //兜底平台集合

    public HashMap<Integer, AdBaseAdapter> mOfflineOutPlatIdAdapters = new HashMap<>(); //离线兜底平台集合

    /**
     * The step just below the last price-walk start; conservativeRequest steps down from here
     * after group failures.
     */
    private double mConservativePrice;

    /**
     * Set by load(); reSetConfig requests fallback platforms only once this is true.
     */
    private boolean isRequestAds; // 是否拉过广告 是否调用过load

    /**
     * Set once a price-driven round has been started; afterwards startDefaultExplore does nothing,
     * and a floor fallback load no longer triggers the first round.
     */
    private boolean isCacheExploratoryPrice;

    /**
     * Request timeout in ms handed to every newly created adapter through setReqOutTime.
     */
    public int skipOutTime;

    /**
     * Cached adapters counted by countCache, limited to non-bidding, non-ensure platforms;
     * compared with maxCacheCount to stop further walking.
     */
    private int mExploreCacheCount; //探探请求平台缓存数量

    private int maxCacheCount; //最大缓存数

    private boolean mRelaunchReq;//是否补量

    private boolean mReqAfterFail; //请求失败后继续请求

    private boolean mSkipReq; //低价请求失败后跳过下一条重新请求

    private boolean mSingleExplore; //单平台请求

    private int rotaReportType;//补量上报类型

    private boolean rotaReporting; //正在补量上报

    private double videoToIntUpdatePrice = 0.0;

    private boolean recordIntExploratoryHighPrice = false;

    /**
     * 记录插屏最高价格
     */
    public double interBestPrice = 0.0;

    /**
     * The request timeout comes from config in seconds and has a floor. For example, 20 s becomes
     * 20000 ms and is replaced by 60000 ms, while 45 s stays 45000 ms. The main-looper Handler
     * means every delayed group load and default explore runs on the UI thread. A stored price
     * that does not parse falls back to 0.
     */
    private void initAd(Context mContext) {
        // 请求超时时间
        skipOutTime = new Double(config.skipOutTime * 1000L).intValue();
        if (skipOutTime < 30 * 1000) {
            skipOutTime = 60 * 1000;
        }

        mHandler = new Handler(Looper.getMainLooper());

        mExploratoryPrice = StringUtils.parseDoubleOrDefault(SharedPreferencesUtil.getInstance().getString(AdType + EXPLORATORY_PRICE_NAME, "0"), 0);
    }

    /**
     * Swaps config and re-syncs all adapter maps. getCustomParam is not rerun here, so custom
     * params keep the values read at the last load().
     */
    @Override
    public void reSetConfig(AdzConfig adzConfig) {
        this.config = adzConfig;
        //对均分流量进行重新赋值和正常广告平台的加载
        setRequestAdAdapter();

        // 已请求过广告且不补量时，请求兜底平台
        if (isRequestAds && !mRelaunchReq) {
            requestAdaptersOutPlat();
            requestOfflineAdaptersOutPlat();
        }
    }


    /**
     * Copies the config lists so they can be changed while iterating. A null config leaves both
     * lists empty, so every adapter is stopped and dropped. Removals run before additions so that
     * surviving ids keep their adapter instance, and bid config is applied last.
     */
    private void setRequestAdAdapter() {
        List<AdPlatConfig> platConfigs = new ArrayList<>();
        List<AdPlatConfig> outPlatConfigs = new ArrayList<>();
        if (config != null) {
            platConfigs = Collections.synchronizedList(new ArrayList<AdPlatConfig>(config.adPlatDistribConfigs));
            outPlatConfigs = Collections.synchronizedList(new ArrayList<AdPlatConfig>(config.outAdPlatDistribConfigs));
        }

        //删除多余的均分流量平台
        stopOldPlatAdapter(platConfigs);
        //新增均分平台
        addNewPlatAdapter(platConfigs);
        //删除多余的兜底平台
        stopOldOutPlatAdapter(outPlatConfigs);
        stopOldOfflineOutPlatAdapter(outPlatConfigs);
        //新增兜底平台
        addOutPlatAdapter(outPlatConfigs);
        addOfflineOutPlatAdapter(outPlatConfigs);
        //竞价配置
        setBidConfig();
    }


    //新增均分平台
    private void addNewPlatAdapter(List<AdPlatConfig> platConfigs) {
        for (int i = 0; i < platConfigs.size(); i++) {
            AdPlatConfig platConfig = platConfigs.get(i);
            Class adBaseAdapterClass = getClassByAdPlatId(platConfig.platId);
            if (adBaseAdapterClass == null) continue;

            AdBaseAdapter platAdapter;
            if (mPlatIdAdapters.containsKey(platConfig.platId)) {
                platAdapter = mPlatIdAdapters.get(platConfig.platId);
                platAdapter.reSetConfig(config, platConfig);
                mPlatIdAdapters.put(platConfig.platId, platAdapter);
            } else {
                platAdapter = newDAUAdsdapter(adBaseAdapterClass, platConfig);
                if (platAdapter != null) {
                    platAdapter.setReqOutTime(skipOutTime);
                    if (platConfig.initBidGroup == 1) {
                        mDefaultPrice = platConfig.price;
                    }
                    mPlatIdAdapters.put(platConfig.platId, platAdapter);
                }
            }
        }

        sortAdaptersByPrice(mPlatIdAdapters);
    }

    //删除多余的均分平台
    private void stopOldPlatAdapter(List<AdPlatConfig> adPlatConfigs) {
        Iterator<Map.Entry<Integer, AdBaseAdapter>> iterator = mPlatIdAdapters.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Integer, AdBaseAdapter> entry = iterator.next();
            int key = entry.getKey();
            AdBaseAdapter adapter = entry.getValue();
            boolean isRemove = true;
            for (int i = 0; i < adPlatConfigs.size(); i++) {
                if (key == adPlatConfigs.get(i).platId) {
                    isRemove = false;
                    break;
                }
            }
            if (isRemove) {
                adapter.stopLoad();
                iterator.remove();
            }
        }
    }

    //新增兜底平台
    private void addOutPlatAdapter(List<AdPlatConfig> outPlatConfigs) {
        if (outPlatConfigs.size() == 0) {
            mOutPlatIdAdapters.clear();
        }
        outPlatIds.clear();

        for (int i = 0; i < outPlatConfigs.size(); i++) {
            AdPlatConfig platConfig = outPlatConfigs.get(i);
            Class adBaseAdapterClass = getClassByAdPlatId(platConfig.platId);
            if (adBaseAdapterClass == null || isOfflineAdPlatDistribConfig(platConfig)) continue;

            AdBaseAdapter adapter;
            if (mOutPlatIdAdapters.containsKey(platConfig.platId)) {
                adapter = mOutPlatIdAdapters.get(platConfig.platId);
                adapter.reSetConfig(config, platConfig);
                putOutPlat(platConfig, adapter);
            } else {
                adapter = newDAUAdsdapter(adBaseAdapterClass, platConfig);
                if (adapter != null) {
                    adapter.setReqOutTime(skipOutTime);
                    putOutPlat(platConfig, adapter);
                }
            }

        }
    }

    //新增离线兜底平台
    private void addOfflineOutPlatAdapter(List<AdPlatConfig> outPlatConfigs) {
        if (outPlatConfigs.size() == 0) {
            mOfflineOutPlatIdAdapters.clear();
        }
        for (int i = 0; i < outPlatConfigs.size(); i++) {
            AdPlatConfig platConfig = outPlatConfigs.get(i);
            Class adBaseAdapterClass = getClassByAdPlatId(platConfig.platId);
            if (adBaseAdapterClass != null && isOfflineAdPlatDistribConfig(platConfig)) {
                AdBaseAdapter adapter;
                if (mOfflineOutPlatIdAdapters.containsKey(platConfig.platId)) {
                    adapter = mOfflineOutPlatIdAdapters.get(platConfig.platId);
                    adapter.reSetConfig(config, platConfig);
                    mOfflineOutPlatIdAdapters.put(platConfig.platId, adapter);
                } else {
                    adapter = newDAUAdsdapter(adBaseAdapterClass, platConfig);
                    if (adapter != null) {
                        adapter.setReqOutTime(skipOutTime);
                        mOfflineOutPlatIdAdapters.put(platConfig.platId, adapter);
                    }
                }
            }
        }
    }

    /**
     * Only floorBidGroup == 1 platforms are listed in outPlatIds, which checkPlatSuccess uses to
     * close LOW and START rota rounds.
     */
    private void putOutPlat(AdPlatConfig config, AdBaseAdapter adBaseAdapter) {
        if (config.floorBidGroup == 1) {
            outPlatIds.add(config.platId);
        }
        mOutPlatIdAdapters.put(config.platId, adBaseAdapter);
    }


    //删除多余的兜底平台
    private void stopOldOutPlatAdapter(List<AdPlatConfig> adPlatConfigs) {
        Iterator<Map.Entry<Integer, AdBaseAdapter>> iterator = mOutPlatIdAdapters.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Integer, AdBaseAdapter> entry = iterator.next();
            int key = entry.getKey();
            AdBaseAdapter adapter = entry.getValue();
            boolean isRemove = true;
            for (int i = 0; i < adPlatConfigs.size(); i++) {
                if (key == adPlatConfigs.get(i).platId) {
                    isRemove = false;
                    break;
                }
            }
            if (isRemove) {
                adapter.stopLoad();
                iterator.remove();
            }
        }
    }

    /**
     * Same removal rule as stopOldOutPlatAdapter, applied to the offline fallback map.
     */
    private void stopOldOfflineOutPlatAdapter(List<AdPlatConfig> adPlatConfigs) {
        Iterator<Map.Entry<Integer, AdBaseAdapter>> iterator = mOfflineOutPlatIdAdapters.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Integer, AdBaseAdapter> entry = iterator.next();
            int key = entry.getKey();
            AdBaseAdapter adapter = entry.getValue();
            boolean isRemove = true;
            for (int i = 0; i < adPlatConfigs.size(); i++) {
                if (key == adPlatConfigs.get(i).platId) {
                    isRemove = false;
                    break;
                }
            }
            if (isRemove) {
                adapter.stopLoad();
                iterator.remove();
            }
        }
    }


    /**
     * Worked defaults: a cache_number of "0", "-3" or a missing value gives 999. RelaunchReq is
     * honoured only while a stored price exists. ReqAfterFail is inverted, so a missing value or
     * anything except "1" keeps retries on. This expects customParams to be non-null.
     */
    private void getCustomParam() {
        if (config == null) return;
        // 最大缓存
        maxCacheCount = StringUtils.parseIntOrDefault(config.customParams.get("cache_number"), 999);
        maxCacheCount = maxCacheCount > 0 ? maxCacheCount : 999;
        // 按次控制每次仅请求一条探探
        mSingleExplore = "1".equals(config.customParams.get("load_group_num"));
        // 探探是否补量
        mRelaunchReq = "1".equals(config.customParams.get("RelaunchReq")) && mExploratoryPrice > 0 ;
        // 请求失败后是否继续请求
        mReqAfterFail = !"1".equals(config.customParams.get("ReqAfterFail"));
        // 低价失败后跳过重试下一条
        mSkipReq = "1".equals(config.customParams.get("SkipReq"));
    }


    /**
     * The parent init runs first, then the handler, timeout and stored price are set up.
     */
    @Override
    public void init(Context mContext) {
        super.init(mContext);
        //初始化广告
        initAd(mContext);
    }

    /**
     * Caller's show result: onAdSuccessShow fires before the adapter starts showing, and
     * onAdFailedToShow carries a reason when nothing usable is cached.
     */
    public interface ShowCallback {
        void onAdSuccessShow();

        void onAdFailedToShow(String s);
    }

    /**
     * Lifecycle events go only to the adapter currently showing.
     */
    public void resume() {
        if (mShowAdapter != null) {
            mShowAdapter.onResume();
        }
    }

    /**
     * Unlike onAdLoaded and onAdClosed, this does not compare with the stored price, so any
     * positive price, even a lower one, replaces it.
     */
    public void onAdStarted(AdBaseAdapter adapter) {
        saveExploratoryPrice(adapter.getAdPrice());
    }


    public void pause() {
        if (mShowAdapter != null) {
            mShowAdapter.onPause();
        }
    }

    //用户主动关闭广告
    public void onAdClosed(final AdBaseAdapter adapter) {
        mShowAdapter = null;
        //需要判断价格高低，保存历史最高价格->存储SharedPreferences
        if (adapter.getAdPrice() > mExploratoryPrice) {
            saveExploratoryPrice(adapter.getAdPrice());
        }

        rotaRequest(false);
        requestAdaptersByPrice(true);

        super.closeBid(adapter);

        if (adapter.isBidding()) return;

        if (adapter.getAdPlatConfig().ensure == 1 && containsOutPlat(adapter)) {
            //只重载兜底平台adapter
            adapter.reLoadTime = 0;//重置重新加载次数
            adapter.reLoad(0);
        } else if (!mRequestGroupAdapters.containsKey(adapter.getAdPlatId())) {
            startAdapterReq(adapter, false, false);
        }
    }

    /**
     * True if the id is in either fallback map, online or offline.
     */
    private boolean containsOutPlat(AdBaseAdapter adapter) {
        return mOutPlatIdAdapters.containsKey(adapter.getAdPlatId()) || mOfflineOutPlatIdAdapters.containsKey(adapter.getAdPlatId());
    }

    //广告加载成功
    public void onAdLoaded(final AdBaseAdapter adapter) {

        //缓存已加载的adapter
        cacheAdapters.put(adapter.getAdPlatId(), adapter);

        countCache(adapter, true);

        //需要判断价格高低，保存历史最高价格->存储SharedPreferences
        if (adapter.getAdPrice() > mExploratoryPrice) {
            saveExploratoryPrice(adapter.getAdPrice());
        }

        if(adapter.getBiddingType() == AdsBidType.WTF) {
            // 检查请求组是否需要继续请求
            if (mRequestGroupAdapters.containsKey(adapter.getAdPlatId())) {
                checkRequestComplete();
            }
            if (explorePlatIds.contains(adapter.getAdPlatId())) {
                rotaRequestSuccess(true);
            }

            if (adapter.getAdPlatConfig().ensure == 1 && adapter.getAdPlatConfig().floorBidGroup == 1) {//兜底平台作为底价请求
                if (!isCacheExploratoryPrice) {
                    isCacheExploratoryPrice = true;
                    requestAdaptersByPrice(true);
                }
                rotaRequestSuccess(false);
            } else if (adapter.canExplore()) {
                if (mSkipReq) {
                    keepExplore(adapter.getAdPrice(), false);
                } else {
                    keepExplore(adapter.getAdPlatConfig().price);
                }
            }
        } else {
            requestPlatIdAdapters.remove(adapter.getAdPlatId());
        }
    }


    /**
     * Adapters that are bidding or ensure-flagged leave mExploreCacheCount unchanged.
     */
    private void countCache(AdBaseAdapter adapter, boolean isAdd) {
        if (isExplorePlat(adapter)) {
            if (isAdd) {
                mExploreCacheCount++;
            } else {
                mExploreCacheCount--;
            }
        }
    }

    //收到了广告加载失败回调
    public void onAdFailedToLoad(AdBaseAdapter adapter) {

        if (adapter.getBiddingType() == AdsBidType.WTF) {
            if (mRequestGroupAdapters.containsKey(adapter.getAdPlatId())) {
                checkRequestComplete();
            }

            if (adapter.getAdPlatConfig().ensure == 1) {//兜底平台加载失败
                //重新加载
                adapter.reLoad(++adapter.reLoadTime * 30 * 1000);
            } else if (adapter.canReload()) {
                //普通平台加载失败
                if (adapter.reLoadTime < 2) {//最多重新加载2次
                    adapter.reLoadTime++;
                    startAdapterReq(adapter, adapter.canReload(), adapter.canExplore());
                }
            }
        }else {
            requestPlatIdAdapters.remove(adapter.getAdPlatId());
        }
    }

    /**
     * Called from load and failure callbacks of group members.
     */
    public void checkRequestComplete() {
        isRequestComplete();
    }

    /**
     * Rebuilds the ranking from scratch using getConfigPrice, so a pending new config price takes
     * effect.
     */
    private void sortAdaptersByPrice(HashMap<Integer, AdBaseAdapter> adapters) {

        mAdaptersRanking.clear();

        Iterator<AdBaseAdapter> iterator = adapters.values().iterator();
        while (iterator.hasNext()) {
            AdBaseAdapter baseAdapter = iterator.next();
            double price = getConfigPrice(baseAdapter);
            mAdaptersRanking.put(price, baseAdapter);
        }
    }

    /**
     * Prefers the adapter's new config when set, else its current one.
     */
    private double getConfigPrice(AdBaseAdapter base) {
        AdPlatConfig platConfig = base.getNewAdPlatConfig() != null ? base.getNewAdPlatConfig() : base.getAdPlatConfig();
        double price = platConfig.price;
        return price;
    }


    /**
     * Scans the current group; if any member reports failure and is not the one showing, one
     * step-down (conservative) round is started.
     */
    private void isRequestComplete() {
        //记录所有请求平台
        if (mRequestGroupAdapters == null || !mRequestGroupAdapters.isEmpty()) {

            boolean isReq = false;

            Iterator<Map.Entry<Integer, AdBaseAdapter>> iterator = mRequestGroupAdapters.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<Integer, AdBaseAdapter> entry = iterator.next();
                AdBaseAdapter adapter = entry.getValue();
                boolean isRequestSuccess = adapter.getStateFail()
                        && adapter != mShowAdapter;
                if (isRequestSuccess) {
                    isReq = true;
                    break;
                }
            }

            if (isReq) {
                requestAdaptersByPrice(false);
            }
        }
    }


    //选择显示策略，有几种的混合形式//选择出应该展示的广告adapter
    @Override
    public AdBaseAdapter selectAdapter() {
        AdBaseAdapter showAdapter = null;
        double showPrice = 0;

        Set<Integer> keys = cacheAdapters.keySet();

        for (Integer key : keys) {
            AdBaseAdapter adapter = cacheAdapters.get(key);
            if (isOfflineAdPlatDistribConfig(adapter.getAdPlatConfig())
                    && NetTaskManager.getInstance().getNetStatus()
                    && isOfflineControl()) {
                continue;
            }
            double curPrice = adapter.getAdPrice();

            if (curPrice > showPrice) {
                showPrice = curPrice;
                showAdapter = adapter;
            } else if (curPrice == showPrice) {
                if (showAdapter != null) {
                    if (adapter.getAdPriority() < showAdapter.getAdPriority()) {
                        showPrice = curPrice;
                        showAdapter = adapter;
                    } else if (!adapter.isBidding() && !showAdapter.isBidding()
                            && adapter.getAdPriority() == showAdapter.getAdPriority()
                            && adapter.getShowNumPercent() < showAdapter.getShowNumPercent()) {
                        showPrice = curPrice;
                        showAdapter = adapter;
                    }
                } else {
                    showPrice = curPrice;
                    showAdapter = adapter;
                }
            }
        }
        return showAdapter;
    }


    /**
     * Logs the cache, then shows the best adapter; an empty cache or no selection reports failure.
     */
    public void show(final ShowCallback callback) {
        if (!cacheAdapters.isEmpty()) {
            printPriceList();
            AdBaseAdapter adapter = selectAdapter();
            if (adapter != null) {
                startShow(adapter, callback);
                return;
            }
        }
        callback.onAdFailedToShow("无可展示广告");
    }

    /**
     * Drops an adapter that could not show and retries show(); each pass removes one entry, so the
     * recursion ends once the cache is empty.
     */
    private void showNext(AdBaseAdapter showAdapter, ShowCallback callback) {
        cacheAdapters.remove(showAdapter.getAdPlatId());
        countCache(showAdapter, false);
        if (cacheAdapters.isEmpty()) {
            //播放结束
            String failReason = "视频全部播放完";
            callback.onAdFailedToShow(failReason);
        } else {
            //使用下一个广告
            show(callback);
        }
    }

    /**
     * Recursively discards cached adapters that are no longer loaded, re-requesting WTF ones,
     * until a loaded one gives the price or the cache empties and 0 is returned.
     */
    public Double getBestCachePrice() {
        AdBaseAdapter adapter = selectAdapter();
        if (adapter == null) {
            setVideoStateCallBack();
            return 0d;
        }

        if (adapter.isLoaded()) {
            return adapter.getAdPrice();
        } else {
            cacheAdapters.remove(adapter.getAdPlatId());
            if (adapter.getBiddingType() == AdsBidType.WTF) {
                startAdapterReq(adapter, false, false);
            }
        }
        return getBestCachePrice();
    }

    /**
     * Empty in this class; it is called when the cache runs out for the relevant slot types.
     */
    public void setVideoStateCallBack() {

    }

    /**
     * When maxbid_report is 1, the default, this returns the top cached price and a backup price.
     * The backup takes prices from other priceAdzPlat groups, and, from the same group, only a max
     * platform's second_max_bid_price_backup. For example, cached 3.0 (same group, not max) and
     * 2.0 (other group) give max 3.0 and backup 2.0. Any other setting returns null.
     */
    public HashMap<String, Double> getIntToVideoPrice(AdBaseAdapter showAdapter) {
        if (showAdapter == null) return null;

        long maxbid_report = StringUtils.parseLongOrDefault(config.customParams.get("maxbid_report"), 1);
        if (maxbid_report == 1) {
            double maxid_price = 0;
            double maxid_price_backup = 0;
            int priceAdzPlat = showAdapter.getPriceAdzPlat();
            Collection<AdBaseAdapter> adapters = cacheAdapters.values();
            for (AdBaseAdapter adapter : adapters) {
                if (adapter == null) continue;
                double price = adapter.getAdPrice();
                maxid_price = Math.max(maxid_price, price);

                if (adapter.getPriceAdzPlat() != priceAdzPlat) {
                    maxid_price_backup = Math.max(maxid_price_backup, price);
                } else if (adapter.isMaxPlat()) {
                    maxid_price_backup = Math.max(maxid_price_backup, adapter.second_max_bid_price_backup);
                }
            }
            HashMap<String, Double> priceMap = new HashMap<>();
            priceMap.put("second_price_max", maxid_price);
            priceMap.put("second_price_backup", maxid_price_backup);

            printPriceList();
            return priceMap;
        }
        return null;
    }

    /*******************超时重试begin**************************************************/
    private class GroupLoadRunnable implements Runnable {
        public List<AdBaseAdapter> adapters = new ArrayList<>();

        private int count = 0;

        private boolean start = false;

        public void addAdapter(AdBaseAdapter adapter) {
            adapters.add(adapter);
        }

        public boolean isStart() {
            return start;
        }

        @Override
        public void run() {
            start = true;
            if (count < adapters.size()) {
                AdBaseAdapter adapter = adapters.get(count);
                count++;
                // 加载平台广告
                if (adapter != null
                        && !adapter.getStateRequest()
                        && !adapter.getStateSuccess()) {
                    adapter.handle(0);
                }
                mHandler.postDelayed(this, 3000);
            }
        }
    }

    /**
     * True once cached explore platforms reach the configured cap; this stops new walks and
     * non-ensure requests.
     */
    private boolean exceedMaxCache() {
        return mExploreCacheCount >= maxCacheCount;
    }

    //判断是否是均分流量平台
    private boolean isExplorePlat(AdBaseAdapter adapter) {
        return !adapter.isBidding()
                && adapter.getAdPlatConfig().ensure != 1;
    }
    /*************************超时重试end*******************************************************************/

    /**************************************底价探探策略begin**************************************************/
    public void intToVideoNewRequestVideoByPrice() {
        if (mExploratoryPrice <= 0) {
            return;
        }

        isCacheExploratoryPrice = true;
        rotaRequest(false);
        requestAdaptersByPrice(true);
        if (!NetTaskManager.getInstance().isStopRequestWithNoNet()) {
            setRequestBid();
        }
    }

    /**
     * Same as the interstitial variant, but it first records the given best price and sets the
     * record flag.
     */
    public void videoToIntNewRequestVideoByPrice(double maxPrice) {
        if (mExploratoryPrice <= 0) {
            return;
        }

        interBestPrice = maxPrice;
        setRecordIntExploratoryHighPrice(true);
        isCacheExploratoryPrice = true;
        rotaRequest(false);
        requestAdaptersByPrice(true);

        if (!NetTaskManager.getInstance().isStopRequestWithNoNet()) {
            setRequestBid();
        }
    }

    /**
     * Reflects cache membership only; entries may still fail isLoaded() at show time.
     */
    public boolean isLoaded() {
        return !cacheAdapters.isEmpty();
    }

    ///////////////////////////////////////////
    //开启探探请求
    public void load() {
        isRequestAds = true;
        //对均分流量进行重新赋值和正常广告平台的加载
        setRequestAdAdapter();
        getCustomParam();
        //开始请求广告
        requestAdapters();
    }


    //开始进行探探逻辑
    public void requestAdapters() {
        //请求兜底
        if (!mRelaunchReq) {
            requestOfflineAdaptersOutPlat();
        }

        // 计时
        NetTaskManager.getInstance().addTimeTask(toString(), new NetTaskManager.TimeTask() {
            @Override
            public void taskTimeDown() {
                //补量上报
                rotaRequest(true);
                //判断是否有探探底价逻辑
                //判断价格高低
                if (mExploratoryPrice > 0) {
                    isCacheExploratoryPrice = true;
                    requestAdaptersByPrice(true);
                }

                //请求兜底平台
                if (!mRelaunchReq) {
                    requestAdaptersOutPlat();
                }
                // 超时请求默认位置探探广告
                startDefaultExplore();
                setRequestBid();
            }
        });
    }

    /**
     * True if any listed platform id is currently cached.
     */
    private boolean loadPlatSuccess(List<Integer> platIds) {
        Set<Integer> keys = cacheAdapters.keySet();
        if(!keys.isEmpty()){
            for (Integer platId : platIds) {
                boolean isLoadSuccess = keys.contains(platId);
                if(isLoadSuccess){
                    return true;
                }
            }
        }
        return false;
    }


    //自定义探探方法
    private void requestAdaptersByPrice(boolean isExplorePrice) {
        if (mAdaptersRanking == null || mAdaptersRanking.isEmpty()) {
            return;
        }
        // 上一次探探还有未完成请求，暂停并开始新的请求
        if (mGroupLoadRunable != null && !mGroupLoadRunable.isStart()) {
            mHandler.removeCallbacks(mGroupLoadRunable);
        }
        //每次探探逻辑平台adapter列表都重新赋值（调用clear会清空指向地址上内存值）
        mRequestGroupAdapters.clear();

        // 达到最大缓存个数时不再探探
        if (exceedMaxCache()) {
            return;
        }

        mGroupLoadRunable = new GroupLoadRunnable();

        //保守策略
        long duration = 0;
        if (isExplorePrice) {
            //大于底价
            exploratoryRequest(mGroupLoadRunable, mExploratoryPrice);
        } else {
            //小于底价
            duration = conservativeRequest(mGroupLoadRunable, mConservativePrice);
        }

        checkPlatSuccess();

        if (mHandler != null
                && !mRequestGroupAdapters.isEmpty()
                && !mGroupLoadRunable.adapters.isEmpty()) {
            mHandler.postDelayed(mGroupLoadRunable, duration);
        }
    }

    /**
     * Closes the open rota round right away if its target platforms are already cached: explored
     * ids for HIGH, floor fallbacks otherwise.
     */
    private void checkPlatSuccess() {
        if (!rotaReporting) return;

        boolean isSuccess;
        if (rotaReportType == ROTA_HIGH_EXPLORE_REPORT) {
            isSuccess = loadPlatSuccess(explorePlatIds);
        } else {
            isSuccess = loadPlatSuccess(outPlatIds);
        }
        if (isSuccess) {
            rotaRequestSuccess(rotaReportType == ROTA_HIGH_EXPLORE_REPORT);
        }
    }

    /**
     * Steps one rank below price with no delay; from {1.0, 2.0, 3.0} at 2.0 it picks 1.0. At the
     * bottom, relaunch mode falls back to the fallback platforms; otherwise the lowest platform is
     * re-queued with a 30 s delay.
     */
    private long conservativeRequest(GroupLoadRunnable group, double price) {
        Double adapterKey = mAdaptersRanking.lowerKey(price);
        if (adapterKey != null) {
            //保守策略为上一次的最高值
            mConservativePrice = adapterKey;
            addAdapterRequest(group, adapterKey.doubleValue(), false, false);
        } else if (mRelaunchReq) {
            requestAdaptersOutPlat();
            requestOfflineAdaptersOutPlat();
        } else {
            addAdapterRequest(group, mAdaptersRanking.firstKey().doubleValue(), false, false);
            return 30 * 1000;
        }
        return 0;
    }

    //大于底价，优先采用探探策略
    private void exploratoryRequest(GroupLoadRunnable group, double price) {
        Double adapterKey = mAdaptersRanking.floorKey(price);
        if (adapterKey != null) {
            //保守策略为上一次的最高值
            mConservativePrice = adapterKey.doubleValue();

            boolean canExplore = mSingleExplore || mSkipReq;
            if (canExplore) {
                canExplore = adapterKey < mAdaptersRanking.lastKey();
            }

            addAdapterRequest(group, adapterKey.doubleValue(), true, canExplore);
            if (!mSingleExplore) {
                //支持多个平台请求
                extraExplore(group, adapterKey.doubleValue());
            }
        }
    }

    /**
     * Below the top, the next higher rank is added with exploring on. At the top it adds the next
     * lower rank instead, without exploring, and moves the conservative price to it. For example,
     * a top of 3.0 with stored 5.0 adds 2.0.
     */
    private void extraExplore(GroupLoadRunnable group, double price) {
        if (price < mAdaptersRanking.lastKey()) {
            Double adapterKey = mAdaptersRanking.higherKey(price);
            if (adapterKey != null) {
                addAdapterRequest(group, adapterKey.doubleValue(), true, true);
            }
        } else {
            Double adapterKey = mAdaptersRanking.lowerKey(price);
            if (adapterKey != null) {
                mConservativePrice = adapterKey.doubleValue();
                addAdapterRequest(group, adapterKey.doubleValue(), true, false);
            }
        }
    }

    //把对应价格的平台加入分组请求
    private void addAdapterRequest(GroupLoadRunnable group, double price, boolean canReload, boolean canExplore) {
        AdBaseAdapter adapter = mAdaptersRanking.get(price);
        if (adapter == null) return;

        adapter.reLoadTime = 0;
        setAdapterReqType(adapter, canReload && mReqAfterFail, canExplore);
        if (!adapter.getStateRequest() && !adapter.getStateSuccess() && adapter != mShowAdapter) {
            adapter.setStateStart();
            group.addAdapter(adapter);
        }
        // 已加载成功的平台直接继续探探
        if (canExplore && adapter.getStateSuccess()) {
            if (mSkipReq) {
                keepExplore(adapter.getAdPrice(), false);
            } else {
                keepExplore(adapter.getAdPlatConfig().price);
            }
        }
        if (rotaReporting) {
            explorePlatIds.add(adapter.getAdPlatId());
        }
        mRequestGroupAdapters.put(adapter.getAdPlatId(), adapter);
    }

    //自定义下一步请求策略
    private void keepExplore(double price) {
        keepExplore(price, true);
    }

    /**
     * Uses the higher key, or the floor key when isPriceHigher is false. A loaded target passes
     * the walk on: in SkipReq mode, when its current config price differs from its ranking key,
     * the walk resumes at the floor of its actual ad price, otherwise at the next higher key. An
     * idle target is requested with exploring on and no reload, while a busy or showing one ends
     * the walk.
     */
    private void keepExplore(double price, boolean isPriceHigher) {
        Double adapterKey;
        if (isPriceHigher) {
            adapterKey = mAdaptersRanking.higherKey(price);
        } else {
            adapterKey = mAdaptersRanking.floorKey(price);
        }

        if (adapterKey != null) {
            AdBaseAdapter adapter = mAdaptersRanking.get(adapterKey);

            if (adapter.getStateSuccess()) {
                if (mSkipReq && getConfigPrice(adapter) != adapterKey.doubleValue()) {//跳过与高价平台相同的低价平台，继续探探
                    keepExplore(adapter.getAdPrice(), false);
                } else {
                    keepExplore(adapterKey.doubleValue());
                }
            } else if (!adapter.getStateRequest() && adapter != mShowAdapter && !adapter.getStateRequest()) {
                startAdapterReq(adapter, false, true);
            }
        }
    }


    //设置是否可以重新加载和继续探探
    private void setAdapterReqType(AdBaseAdapter adapter, boolean reload, boolean explore) {
        adapter.setCanReload(reload);
        adapter.setCanExplore(explore);
    }
    /**********************底价探探end****************************************************************************************/

    /************补量策略begin****************************************************************************************/
    private void requestAdaptersOutPlat() {

        if (mOutPlatIdAdapters.isEmpty()) return;

        Iterator<Map.Entry<Integer, AdBaseAdapter>> iterator = mOutPlatIdAdapters.entrySet().iterator();

        while (iterator.hasNext()) {
            Map.Entry<Integer, AdBaseAdapter> entry = iterator.next();
            AdBaseAdapter platAdapter = entry.getValue();

            boolean isNotRequestSuccess = !platAdapter.getStateRequest()
                    && !platAdapter.getStateSuccess()
                    && platAdapter != mShowAdapter
                    && !platAdapter.reloading;
            if (isNotRequestSuccess) {
                platAdapter.handle(0);
            }
        }
    }

    /**
     * Same start rule as requestAdaptersOutPlat, applied to the offline fallbacks.
     */
    private void requestOfflineAdaptersOutPlat() {

        if (mOfflineOutPlatIdAdapters.isEmpty()) return;

        Iterator<Map.Entry<Integer, AdBaseAdapter>> iterator = mOfflineOutPlatIdAdapters.entrySet().iterator();

        while (iterator.hasNext()) {
            Map.Entry<Integer, AdBaseAdapter> entry = iterator.next();
            AdBaseAdapter platAdapter = entry.getValue();
            boolean isNotRequestSuccess = !platAdapter.getStateRequest()
                    && !platAdapter.getStateSuccess()
                    && platAdapter != mShowAdapter
                    && !platAdapter.reloading;
            if (isNotRequestSuccess) {
                platAdapter.handle(0);
            }

        }

    }

    /**
     * A round still open is first reported as failed, then a new one is opened. Non-relaunch
     * rounds are typed by comparing the stored price with the cheapest rank: with lowest 1.0, a
     * stored 0.5 or 0 gives LOW and 1.0 gives HIGH. With an empty ranking the round stays open,
     * keeping the previous type.
     */
    private void rotaRequest(boolean isRelaunch) {
        rotaRequestFall();

        rotaReporting = true;
        explorePlatIds.clear();
        reportRotaRequestAd();

        if (isRelaunch) {
            setRotaReportType(ROTA_START_REPORT);
        } else {
            if (mAdaptersRanking == null || mAdaptersRanking.isEmpty()) {
                return;
            }

            boolean isLowPrice = mExploratoryPrice < mAdaptersRanking.firstKey();
            if (isLowPrice) {
                setRotaReportType(ROTA_LOW_EXPLORE_REPORT);
            } else {
                setRotaReportType(ROTA_HIGH_EXPLORE_REPORT);
            }
        }
    }

    private void rotaRequestFall() {
        if (rotaReporting) {
            reportRotaRequestAdFail(startRotaTime);
        }
    }

    /**
     * Closes the round at most once; later successes are ignored until rotaRequest opens another.
     */
    private void rotaRequestSuccess(boolean isExplore) {
        if (rotaReporting && needReportRotaSuccess(isExplore)) {
            rotaReporting = false;
            reportRotaRequestAdSuccess();
            explorePlatIds.clear();
        }
    }

    /**
     * Explore successes close HIGH or START rounds; floor-fallback successes close LOW or START
     * rounds.
     */
    private boolean needReportRotaSuccess(boolean isExplore) {
        boolean isNeedReport = false;
        if (isExplore) {
            if (rotaReportType == ROTA_HIGH_EXPLORE_REPORT || rotaReportType == ROTA_START_REPORT) {
                isNeedReport = true;
            }
        } else {
            if (rotaReportType == ROTA_LOW_EXPLORE_REPORT || rotaReportType == ROTA_START_REPORT) {
                isNeedReport = true;
            }
        }
        return isNeedReport;
    }

    private void setRotaReportType(int type) {
        this.rotaReportType = type;
    }
    /*****************************************补量策略end******************************************************************/


    //广告展示
    private void startShow(final AdBaseAdapter adapter, final ShowCallback callback) {
        if (adapter.isLoaded()) {
            this.mShowAdapter = adapter;
            callback.onAdSuccessShow();//展示回调
            adapter.addFullScreenView();
            setShowAdapterSecondPrice(adapter);

            adapter.startShowAd();
            cacheAdapters.remove(adapter.getAdPlatId());
            countCache(adapter, false);
            if (cacheAdapters.isEmpty() && config.adzType != 2) {
                if (config.adzType == 4 || config.adzType == 1) {
                    setVideoStateCallBack();
                }
            }
        } else {
            if (adapter.getBiddingType() == AdsBidType.WTF) {
                startAdapterReq(adapter, false, false);
            }
            showNext(adapter, callback);
        }
    }

    /**
     * With reporting on, the max is the top price among the other cached adapters, merged with the
     * cross-slot prices for interstitial-to-video or video slots and with the adapter's own stored
     * values when its id is a max id. Example: others 2.0 (other group) and 1.5 (same group, not
     * max) give max 2.0 and backup 2.0. With reporting off, both are set to 0.
     */
    private void setShowAdapterSecondPrice(final AdBaseAdapter adapter) {
        if (adapter == null) return;

        long maxbid_report = StringUtils.parseLongOrDefault(config.customParams.get("maxbid_report"), 1);
        if (maxbid_report != 1) {
            adapter.setMaxSecondPrice(0d);
            adapter.setMaxSecondPriceBackUp(0d);
            return;
        }

        int platId = adapter.getAdPlatId();

        int priceAdzPlat = adapter.getPriceAdzPlat();

        boolean underMaxId = AdShowManager.getInstance().isMaxId(platId);
        double maxid_price = 0;
        double maxid_price_backup = 0;
        if (underMaxId) {
            maxid_price = adapter.second_max_bid_price;
            maxid_price_backup = adapter.second_max_bid_price_backup;
        }

        double second_price_max = 0;
        double second_price_backup = 0;
        Collection<AdBaseAdapter> adapters = cacheAdapters.values();
        for (AdBaseAdapter cacheAdapter : adapters) {
            if (cacheAdapter == null) continue;
            if(adapter == cacheAdapter){
                continue;
            }
            double price = cacheAdapter.getAdPrice();
            second_price_max = Math.max(second_price_max, price);

            if (cacheAdapter.getPriceAdzPlat() != priceAdzPlat) {
                second_price_backup = Math.max(second_price_backup, price);
            } else if (cacheAdapter.isMaxPlat()) {
                second_price_backup = Math.max(second_price_backup, cacheAdapter.second_max_bid_price_backup);
            }
        }

        HashMap<String, Double> priceMap = null;
        //插屏转激励
        if (AdsFacade.getInstance().isIntToVideo() && TextUtils.equals(config.adzCode, "INTERSTITAL")) {
            priceMap = AdsFacade.getInstance().getIntToVideoPrice(adapter, 4);
        } else if (TextUtils.equals(config.adzCode, "VIDEO")) {
            priceMap = AdsFacade.getInstance().getIntToVideoPrice(adapter, 1);
        }

        if(priceMap != null && !priceMap.isEmpty()){
            double priceMax = StringUtils.parseDoubleOrDefault(priceMap.get("second_price_max"), 0d);
            second_price_max = Math.max(priceMax, second_price_max);
            double priceBackup = StringUtils.parseDoubleOrDefault(priceMap.get("second_price_backup"),0d);
            second_price_backup = Math.max(priceBackup, second_price_backup);
        }

        adapter.setMaxSecondPrice(Math.max(second_price_max, maxid_price));
        adapter.setMaxSecondPriceBackUp(Math.max(second_price_backup, maxid_price_backup));
        log("setShowAdapterSecondPrice maxSecondPrice " + Math.max(second_price_max, maxid_price) + " maxSecondPriceBackUp " + Math.max(second_price_backup, maxid_price_backup));
    }

    /**
     * 显示超时显示
     */
    public Runnable TimeShowRunnable = new Runnable() {
        @Override
        public  void run() {
            if (mShowAdapter != null) {
                mShowAdapter.getAdPlatId();
                mShowAdapter.notifyShowTimeOut();
                mShowAdapter = null;
            }
        }
    };

    ///////////////////////////////////////////
    public int getShowOutTime() {
        if (mShowAdapter != null) {
            return mShowAdapter.getShowOutTime();
        }
        return SHOW_TIME;
    }

    /**
     * If no price round has started 7 s after the timer, the default price seeds the stored price
     * when higher and a walk begins. Example: stored 0 and default 1.5 give 1.5 saved and
     * floorKey(1.5) requested. It does nothing without a positive default price.
     */
    private void startDefaultExplore() {
        if (!isCacheExploratoryPrice) {
            if (mHandler != null && mDefaultPrice > 0) {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!isCacheExploratoryPrice) {
                            isCacheExploratoryPrice = true;
                            if (mDefaultPrice > mExploratoryPrice) {
                                saveExploratoryPrice(mDefaultPrice);
                            }
                            requestAdaptersByPrice(true);
                        }
                    }
                }, 7 * 1000);
            }
        }
    }

    /**
     * The cache cap is bypassed for ensure platforms, so fallbacks keep loading when the cap is
     * reached.
     */
    private void startAdapterReq(AdBaseAdapter adapter, boolean canReload, boolean canExplore) {
        if (!exceedMaxCache() || adapter.getAdPlatConfig().ensure == 1) {
            setAdapterReqType(adapter, canReload, canExplore);
            adapter.handle(0);
        }
    }
    ////////////////////////////////////////////////////////////
    //保存坑位最高收益，下次启动可以从最高收益抵挡开始
    public void saveExploratoryPrice(double price) {
        if (price > 0) {
            this.mExploratoryPrice = price;
            SharedPreferencesUtil.getInstance().setString(AdType + EXPLORATORY_PRICE_NAME, "" + mExploratoryPrice);
        }
    }

    /**
     * Only adzType 1 and 4 have a control key; offline control is on only when that key's value is
     * exactly "1".
     */
    private boolean isOfflineControl() {
        String controlKey = "";
        if (config.adzType == 1) {
            controlKey = "int_api_offline_control";
        } else if (config.adzType == 4) {
            controlKey = "rv_api_offline_control";
        }
        if (TextUtils.isEmpty(controlKey)) return false;

        String controlValue = config.customParams.get(controlKey);
        return !TextUtils.isEmpty(controlValue) && controlValue.equals("1");
    }

    /**
     * Builds the cache price dump only when DevLogger is enabled; max platforms list their
     * per-source entries on separate lines.
     */
    private void printPriceList() {
        if (!DevLogger.enabled) return;
        StringBuilder priceBuilder = new StringBuilder();
        for (AdBaseAdapter baseAdapter : cacheAdapters.values()) {
            if (baseAdapter == null) continue;

            if (baseAdapter.isMaxPlat()) {
                List<HashMap<String, Object>> pricePlatList = baseAdapter.getMaxPriceSuccessPlat();

                if (pricePlatList == null) {
                    priceBuilder.append(baseAdapter.getAdPlatId()).append("=")
                            .append(baseAdapter.getAdPrice()).append(" ");
                    continue;
                }

                StringBuilder priceChildBuilder = new StringBuilder();
                for (HashMap<String, Object> objectHashMap : pricePlatList) {
                    if(objectHashMap == null) continue;
                    priceChildBuilder.append(objectHashMap).append(" ");
                }

                priceBuilder.append("\n").append(baseAdapter.getAdPlatId()).append("==")
                        .append(priceChildBuilder).append("\n");
            } else {

                priceBuilder.append(baseAdapter.getAdPlatId()).append("=").
                        append(baseAdapter.getAdPrice()).append(" ");
            }
        }
        log(" price "+ priceBuilder);
    }

    /**
     * Discards the message; the body is empty.
     */
    private void log(String msg) {
    }

    public boolean isRequestAds() {
        return isRequestAds;
    }

    public boolean isRecordIntExploratoryHighPrice() {
        return recordIntExploratoryHighPrice;
    }

    public void setRecordIntExploratoryHighPrice(boolean recordIntExploratoryHighPrice) {
        this.recordIntExploratoryHighPrice = recordIntExploratoryHighPrice;
    }

    public double getVideoToIntUpdatePrice() {
        return videoToIntUpdatePrice;
    }

    public void saveVideoToIntUpdatePrice(double price){
        this.videoToIntUpdatePrice = price;
    }

    /**
     * Passes the bid price result to the parent's bid handling.
     */
    public void onAdBidPrice(final AdBaseAdapter adapter) {
        super.notifyBidAdapterLoad(adapter);
    }
    //////////////////////////////////////////////

}
