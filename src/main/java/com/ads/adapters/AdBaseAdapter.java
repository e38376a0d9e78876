/*
 * Base class for ad-network adapters. Each instance holds one platform's config within one ad
 * zone, its bid type and prices, and a request-timeout timer. Subclasses report lifecycle moments
 * (request, fill, fail, show, click, video completion, bid steps) through the public report/notify
 * methods. Those methods update one-shot flags and counters, call the optional AdCallbackListener,
 * and build parameter maps that go to AdsReporter tagged with an "upType" code or to EventTracker
 * under an event name. Extra "union" reports go out alongside only when getMediationType() returns
 * a positive value. adzConfig and adPlatConfig must be set before any report method runs, because
 * nearly every path dereferences them.
 */
package com.ads.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import bid.BidResult;
import bid.BidRequest;
import cluster.ClusterReqManager;
import codec.StringDecoder;
import config.AdConfig2;
import config.AdPlatConfig;
import config.AdzConfig;
import ads.manager.AdsFacade;
import ads.manager.AdsReporter;
import constant.AdEventConstants;
import net.HttpPinger;
import ad.policy.AdRevenueReporter;
import ad.policy.AdShowManager;
import ad.policy.ConfigRequestLimiter;
import ad.policy.DeviceInfo;
import ad.policy.ErrorReporter;
import ad.policy.LogUtil;
import ad.policy.BiddingReportManager;
import policy.UserValueGroupManager;
import app.statistic.AppsFlyerHelper;
import app.statistic.EventFilter;
import app.statistic.FirebaseHelper;
import app.statistic.StatisticHelper;
import app.threadpool.TaskExecutor;
import app.util4.EventTracker;
import app.util4.StringUtils;

import com.adv.core.AdsManager;
import com.common.common.CommonEventSender;
import com.common.common.utils.DevicesUtils;
import com.common.common.utils.SharedPreferencesUtil;
import com.jh.bean.MaxPriceBean;
import com.utils.AdsBidType;

import config.AdConfig2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Subclasses supply the network-specific request, show and lifecycle handling through the abstract
 * methods. They can also override hooks such as getSDKPrice, getExtraReportParameter,
 * getMediationType, isCacheRequest and getBannerClickPos, which change what the shared reporting
 * code sends.
 */
public abstract class AdBaseAdapter {
    public static final int ADPLAT_ID = 0;
    /**
     * mState holds one of these four values, or -1 before anything sets it, and the getState*
     * checks compare against them. They are non-final statics, so any reassignment changes the
     * comparison for every adapter at once.
     */
    public static int STATE_START = 0;
    public static int STATE_SUCCESS = 1;
    public static int STATE_FAIL = 2;
    public static int STATE_REQUEST = 3;

    /**
     * The two arrays are parallel and are used by handleAdsLevel. A stored counter that exactly
     * equals ads_clcik_nums[i] emits level ads_clcik_levels[i]. A count of 5 is at index 2 and
     * gives level 3, while a count of 4 or 6 matches no entry and emits nothing.
     */
    private static final int[] ads_clcik_nums = {1, 3, 5, 10, 20, 50, 100, 200, 500, 1000};
    private static final int[] ads_clcik_levels = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10};

    /**
     * Passed as the failure reason to notifyRequestAdFail when the request timer fires, so
     * implementations can tell a timeout apart from a network error string.
     */
    public final String REQUEST_TIMEOUT_ERROR = "requestTimeOut";
    /**
     * In this class only the timer task assigns this, and only to true. isTimeOut() exposes it.
     */
    public boolean isTimeOut = false;
    public boolean isBidTimeOut = false;
    public boolean canExplore;
    public boolean canReload; // 是否预约自动请求
    public int reLoadTime;

    /**
     * One-shot gates against duplicate reports. reportShow arms click and video-completed, and
     * reportClick and reportVideoComplete disarm them. reportUnionShow arms the union pair and
     * reportUnionRequest clears it. reportRequestAd arms request-error, which reportRequestAdFail
     * consumes. Request success arms show-error, which reportShowAdError consumes. startTimer
     * clears the four non-union flags at the start of each timed request.
     */
    public boolean canReportClick = false;
    public boolean canReportUnionClick = false;
    public boolean canReportVideoCompleted = false;
    public boolean canReportUnionCompleted = false;
    public boolean canReportRequestError = false;
    public boolean canReportShowError = false;
    /**
     * Default timeout in milliseconds for the no-argument startTimer(). A negative value set
     * through setReqOutTime makes startTimer do nothing.
     */
    public int reqOutTime = 2000;
    /**
     * 是否允许上报数据
     */
    public boolean canReportData = true;
    /**
     * 是否上报竞价过程数据
     */
    public boolean canReportBidding = true;
    /**
     * AdsBidType.WTF is the only value that isBidding() treats as non-bidding. Every other value,
     * C2S included, makes getAdPrice return biddingPrice instead of the SDK or configured price.
     */
    private AdsBidType bidType = AdsBidType.WTF;
    /**
     * 竞价的该渠道的 底价
     */
    public double floorPrice = 0;
    /**
     * 竞价的该渠道的 竞价时的价格
     */
    public double biddingPrice = 0;
    /**
     * 竞价失败时的价格
     */
    public double losePrice = 0;
    /**
     * 竞价时的失败平台id
     */
    public int losePlat = -1;
    /**
     * 本次竞价过程的 top2 价格
     */
    public double second_max_bid_price;
    /**
     * 本次竞价过程的 top2 价格：备
     */
    public double second_max_bid_price_backup;
    /**
     * 本次竞价过程的最高价格的 平台adzplat
     */
    public int max_bid_price_adz_plat;
    /**
     * Read through getMaxSecondPrice/getMaxSecondPriceBackUp when reportAdvAppPurchase builds
     * revenue data. setMaxPriceMessage does not touch these. It writes the public
     * second_max_bid_price fields through setSecondPriceMax.
     */
    private double maxSecondPrice;
    private double maxSecondPriceBackUp;
    /**
     * setMaxPriceSuccessPlat replaces the list reference wholesale, and the getter returns that
     * same reference. Callers share one list with the adapter.
     */
    private List<HashMap<String, Object>> maxPriceSuccessPlat = new ArrayList<>();
    /**
     * 允许安装上报
     */
    private volatile boolean canOnlineInstall = false;


    /**
     * Backing field canFinishBanner is declared further down and starts as true.
     */
    public void setCanFinishBanner(boolean canFinishBanner) {
        this.canFinishBanner = canFinishBanner;
    }

    /**
     * Set when the instance is created and overwritten by setCacheBannerTime. isReachMaxCacheTime
     * measures the one-hour cache age from this value.
     */
    private long cacheBannerTime = System.currentTimeMillis();
    private long showBannerTime;
    /**
     * Always placed in new-event maps. The server report maps get "creative_id" only when it is
     * non-empty and DeviceInfo.isApiAdsPlatId accepts the platform id.
     */
    public String creativeId = "";

    public Context ctx;

    /**
     * The active configuration read by almost every report path, which fails if either is null.
     * setNewConfig swaps in the staged pair below.
     */
    public AdPlatConfig adPlatConfig;
    public AdzConfig adzConfig;

    public AdBaseAdapter() {

    }

    /**
     * Staged configuration written by reSetConfig. It takes effect only when setNewConfig() finds
     * both values non-null.
     */
    public AdPlatConfig newAdPlatConfig;
    public AdzConfig newAdzConfig;

    public AdCallbackListener mReaAdListener;
    public volatile BannerAdListener2 readBannerAdListener;

    /**
     * Stored as double milliseconds. reportRequestAd resets startRequestTime, and
     * setRotaRequestTime/setStartRotaRequestTime reset the rota start. Fill and back times are
     * computed from these as seconds.
     */
    public double startRequestTime = (double) System.currentTimeMillis();// 广告开始请求时间:毫秒
    public double startRotaRequestTime = (double) System.currentTimeMillis();// 流量开始请求时间:毫秒
    /**
     * Cap in seconds for reported fill or back time. A request that took 420 s is reported as 300.
     */
    private final double limitTime = 300;// 广告请求等待时间的上限(秒),超过则上报300

    private volatile boolean isOutPlatC2SShowAdapter;


    /**
     * ReqCallBack receives true from reportRequestAdScucess and reportWaterFallSuccess, and false
     * from every reportRequestAdFail call, including repeats. ShowCallBack fires from reportShowAd
     * and ClickCallBack from each reportClickAd.
     */
    public interface AdCallbackListener {

        /**
         * 请求广告回调
         *
         * @param isSuccess
         */
        void ReqCallBack(Boolean isSuccess);

        /**
         * 展示广告回调
         */
        void ShowCallBack();

        /**
         * 广告点击回调
         */
        void ClickCallBack();
    }

    /**
     * The instance is only stored through setBannerReadAdListener. No method in this class invokes
     * it.
     */
    public interface BannerAdListener2 {

        void BannerReqCallBack(boolean bannerAdError);

        void BannerShowCallBack();

    }

    /**
     * SharedPreferences key that setUnityShowFlag sets to true after a show on either of two
     * platform ids.
     */
    public final String UNITY_IS_SHOW_FLAG = "UNITY_IS_SHOW_FLAG";

    public void setBannerReadAdListener(BannerAdListener2 readAdListener) {
        this.readBannerAdListener = readAdListener;
    }

    public void setReaAdListener(AdCallbackListener pListener) {
        this.mReaAdListener = pListener;
    }

    /**
     * -1 matches none of the STATE_* constants, so every getState* check is false until a state is
     * assigned.
     */
    public int mState = -1;

    public abstract boolean handle(int adPlatId);

    public ScheduledExecutorService reqTimeListenerTimer;

    /**
     * super.clone() makes a shallow copy, so the copy shares winPriceMap, maxPriceSuccessPlat,
     * both configs, listeners and the timer reference with this instance. If cloning is refused,
     * the exception is swallowed and null is returned.
     */
    @Override
    public Object clone() {
        Object o = null;
        try {
            o = (AdBaseAdapter) super.clone();
        } catch (CloneNotSupportedException e) {
        }
        return o;
    }

    /**
     * 启动请求超时定时器
     *
     * @param timeOut 毫秒
     */
    public void startTimer(int timeOut) {
        // A negative timeout leaves both the timer and the report flags untouched. Zero schedules
        // the timeout task to run immediately.
        if (timeOut < 0) {
            return;
        }
        // Starting a new timed request clears the click, completion and error gates, so nothing
        // from the previous fill can be reported against this request.
        canReportClick = false;
        canReportVideoCompleted = false;
        canReportRequestError = false;
        canReportShowError = false;
        // shutdownNow cancels any pending task from an earlier request. Without it, an old timeout
        // could fire and fail the new request.
        if (null != reqTimeListenerTimer) {
            reqTimeListenerTimer.shutdownNow();
            reqTimeListenerTimer = null;
        }
        // Each call creates a fresh single-thread scheduler, so the timeout task below runs on
        // that thread and not on the caller's thread.
        reqTimeListenerTimer = TaskExecutor.newSingleThreadScheduler("ad-gpBid-adapter");
        reqTimeListenerTimer.schedule(new Runnable() {
            @Override
            public void run() {

                // isTimeOut is set before the failure callbacks so that notifyRequestAdFail and
                // requestTimeOut implementations can see it. The server gets upType 10 first, then
                // the subclass hears the failure with REQUEST_TIMEOUT_ERROR, then the timeout hook
                // runs.
                isTimeOut = true;
                reportTimeOutFail();
                notifyRequestAdFail(REQUEST_TIMEOUT_ERROR);
                requestTimeOut();
            }

        }, timeOut, TimeUnit.MILLISECONDS);

    }

    public void startTimer() {
        startTimer(reqOutTime);
    }

    /**
     * Call this once a request resolves. Otherwise the scheduled task still fires later and
     * reports a timeout for a request that already finished.
     */
    public void stopTimer() {
        if (null != reqTimeListenerTimer) {
            reqTimeListenerTimer.shutdownNow();
            reqTimeListenerTimer = null;
        }
    }

    /**
     * Sends the ordinary upType 10 report, then the union timeout report, which goes out only when
     * getMediationType() is positive.
     */
    public void reportTimeOutFail() {
        HashMap<String, Object> hashMap = getReportHasMapParam();
        reportEventSever(hashMap, 10); // 超时也上报数据后台汇总统计该渠道的成功率
        reportUnionRequestTimeout();
    }

    /**
     * Keys from getExtraReportParameter are added last, so a subclass can override base keys such
     * as platformId or adzPlat. A null or empty extra map leaves the base map as is.
     */
    private HashMap<String, Object> getReportHasMapParam() {
        HashMap<String, Object> reportHasMap = getReportNoExtraParameterHasMapParam();
        if (getExtraReportParameter() != null && getExtraReportParameter().size() > 0) {
            reportHasMap.putAll(getExtraReportParameter());
        }
        return reportHasMap;
    }

    private HashMap<String, Object> getReportNoExtraParameterHasMapParam() {
        HashMap<String, Object> reportHasMap = getBaseReportParam();
        if (!TextUtils.isEmpty(getApiCreativeId())) {
            reportHasMap.put("creative_id", getApiCreativeId());
        }
        return reportHasMap;
    }

    /**
     * Returns an empty string unless creativeId is set and the platform id passes
     * DeviceInfo.isApiAdsPlatId. The empty result stops the "creative_id" key from being added.
     */
    private String getApiCreativeId() {
        if (!TextUtils.isEmpty(creativeId) && DeviceInfo.isApiAdsPlatId(getAdPlatId())) {
            return creativeId;
        }
        return "";
    }

    /**
     * Bid-request report, upType 17, suppressed when canReportBidding is false.
     */
    private void reportBidPriceRequest() {
        if (!canReportBidding) {
            return;
        }
        HashMap<String, Object> reportHasMap = getReportHasMapParam();

        reportEventSever(reportHasMap, 17);
    }


    /**
     * Bid-win report, upType 15. Unlike the other bid reports it does not check canReportBidding.
     */
    private void reportBidPriceHeigh() {
        HashMap<String, Object> reportHasMap = getReportHasMapParam();

        reportEventSever(reportHasMap, 15);
    }

    /**
     * Bid-failure report, upType 19, carrying the network's error text under "priceError".
     */
    private void reportBidPriceRequestFail(String errorMsg) {
        if (!canReportBidding) {
            return;
        }
        HashMap<String, Object> reportHasMap = getReportHasMapParam();
        reportHasMap.put("priceError", errorMsg);
        reportEventSever(reportHasMap, 19);
    }

    /**
     * Bid-success report, upType 18. Negative prices are sent as zero, and the price is formatted
     * with 8 decimals in Locale.US, so 0.0123 becomes "0.01230000" regardless of the device
     * locale.
     */
    private void reportBidPriceRequestSuccess() {
        if (!canReportBidding) {
            return;
        }
        HashMap<String, Object> reportHasMap = getReportHasMapParam();
        double price = getAdPrice();
        reportHasMap.put("winPrice", String.format(Locale.US, "%.8f", price > 0 ? price : 0));
        reportEventSever(reportHasMap, 18);
    }


    /**
     * Builds revenue data for this show. Precision type is 3 when bidding and 2 otherwise. The
     * int-to-video flag is 1 when that mode applies, else 0 for the VIDEO zone and -1 for other
     * zones, and the video-to-int flag works the same way for INTERSTITAL. The price-filter result
     * is passed on to the revenue reporter and also returned, and reportShow uses it to decide
     * whether the show price is reported.
     */
    private boolean reportAdvAppPurchase(double ecpm) {
        AdRevenueReporter.AdRevenueData data = new AdRevenueReporter.AdRevenueData(ecpm, adPlatConfig.platId, getNewEventAdzCode(), "",
                isIntToVideo() ? 1 : getIntToVideoDefault(),
                isVideoToInt() ? 1 : getVideoToIntDefault());

        data.setPrecisionType(isBidding() ? 3 : 2);
        data.setRate(adPlatConfig.rate);
        data.setCreativeId(creativeId);
        data.setRotaMessage(adzConfig.setId, adzConfig.flowGroupId, adzConfig.rotaId);
        data.setSecond_price_max(getMaxSecondPrice());
        data.setSecond_price_backup(getMaxSecondPriceBackUp());

        boolean openByFilter = AdShowManager.canReportPurchase(ecpm, "" + adPlatConfig.adzPlat, adzConfig.priceFilterMap);
        AdRevenueReporter.getInstance().reportAdvAppPurchaseIfCan(data, openByFilter);

        return openByFilter;
    }

    /**
     * The price is sent scaled by one million as a string with price type 1. A price of 0.0025
     * becomes "2500.0".
     */
    private void reportAdvShowPrice(double price) {
        reportAdvPrice(price * 1000000 + "", 1);
    }

    /**
     * 上报展示价格
     *
     * @param priveMillion 价格（乘以一百万后的值）
     * @param flag         价格类型
     */
    public void reportAdvPrice(String priveMillion, int flag) {
        // Show-price report, upType 22. The million-scaled string is parsed back into a number,
        // and game value parameters for the zone are merged in before sending.
        HashMap<String, Object> reportHasMap = getReportHasMapParam();

        HashMap<String, Object> gameParam = AdsReporter.getInstance().getGameValueParam(adzConfig.adzCode);
        reportHasMap.putAll(gameParam);
        reportHasMap.put("showPrice", StringUtils.toDouble(priveMillion));
        reportHasMap.put("priceType", flag);
        reportEventSever(reportHasMap, 22);
    }

    /**
     * Fill report, upType 2. Fill time is seconds since startRequestTime when isCacheRequest() is
     * true, otherwise since startRotaRequestTime, capped at limitTime. The winPrice is
     * getAdPrice() with negatives sent as zero.
     */
    public void reportRequest() {
        double useTime;
        if (isCacheRequest()) {
            // Example: started at 1,000 ms and now 4,500 ms gives 3.5 s.
            useTime = (System.currentTimeMillis() - startRequestTime) / 1000;
        } else {
            useTime = (System.currentTimeMillis() - startRotaRequestTime) / 1000;
        }

        if (useTime > limitTime) {
            useTime = limitTime;
        }

        String.format(Locale.US, "%.1f", useTime);
        adsOnNewEvent(1);
        HashMap<String, Object> reportHasMap = getReportHasMapParam();
        reportHasMap.put("fillTime", useTime);
        double ECPM = getAdPrice();
        reportHasMap.put("winPrice", String.format(Locale.US, "%.8f", ECPM > 0 ? ECPM : 0));
        reportEventSever(reportHasMap, 2);
    }

    /**
     * Marks the start of a request. The timestamp and the request-error gate are set before the
     * canReportData check, and for bidding adapters the union request goes out even when data
     * reporting is off. When reporting is on, the ordinary request report goes out as upType 1.
     */
    public void reportRequestAd() {
        startRequestTime = System.currentTimeMillis();
        canReportRequestError = true;
        if (isBidding()) {
            reportUnionRequest();
        }
        if (!canReportData) {
            return;
        }
        adsOnNewEvent(0);
        reportEventSever(getReportHasMapParam(), 1);
    }

    /**
     * The listener hears every failure. Everything after the gate happens at most once per
     * reportRequestAd, because the gate is cleared here. The union failure report is sent before
     * the canReportData check.
     */
    public void reportRequestAdFail(String errorMsg) {
        if (null != mReaAdListener) {
            mReaAdListener.ReqCallBack(false);
        }

        if (!canReportRequestError) return;
        canReportRequestError = false;
        reportUnionRequestFail();
        if (!canReportData) {
            return;
        }

        // The upType 23 back-time report is opt-in: it is sent only when the online parameter
        // parses as true, with false as the default. The error event (type 6) is sent whenever
        // data reporting is on.
        String configValue = CommonEventSender.getOnlineConfigParams("REPORT_REQUEST_AD_FAIL");
        if (StringUtils.toBoolean(configValue, false)) {
            double useTime;
            if (isCacheRequest()) {
                useTime = (System.currentTimeMillis() - startRequestTime) / 1000;
            } else {
                useTime = (System.currentTimeMillis() - startRotaRequestTime) / 1000;
            }
            if (useTime > limitTime) {
                useTime = limitTime;
            }

            String.format(Locale.US, "%.1f", useTime);
            HashMap<String, Object> reportHasMap = getReportHasMapParam();
            reportHasMap.put("backTime", useTime);
            reportEventSever(reportHasMap, 23);
        }
        adsOnNewEventError(6, 0, errorMsg);

    }

    /**
     * Arms the show-error gate before the listener runs, so a show failure right after fill can
     * still be reported. The union fill report goes out even when canReportData is false.
     */
    public void reportRequestAdScucess() {
        canReportShowError = true;

        if (null != mReaAdListener) {
            mReaAdListener.ReqCallBack(true);
        }
        reportUnionRequestSuccess();
        if (!canReportData) {
            return;
        }
        reportRequest();
    }

    /**
     * Same listener signal and show-error arming as a normal success, but no fill report is sent.
     */
    public void reportWaterFallSuccess() {
        canReportShowError = true;
        if (null != mReaAdListener) {
            mReaAdListener.ReqCallBack(true);
        }
    }

    /**
     * For banners (adzType 0) only the first show of this instance adds to the show counters,
     * through isBannerShow. Other zone types count every show and also update cluster show counts.
     * The listener and union show report run before the canReportData check.
     */
    public void reportShowAd(String showMessage, int showFlag) {
        if (adzConfig.adzType == 0) {
            // banner 只统计首次展示
            if (!isBannerShow) {
                isBannerShow = true;
                setNumCount(2);
            }
        } else {
            setNumCount(2);
            setClusterShowNum();
        }
        if (null != mReaAdListener) {
            mReaAdListener.ShowCallBack();
        }
        reportUnionShow();
        if (canReportData) {
            setUnityShowFlag();
            reportShow(showMessage, showFlag);
        }
    }

    /**
     * Arms the click and completion gates, fills winPriceMap, and sends the show report as upType
     * 3, which goes out on the real-time path. It then feeds the show price to the ecpm callback,
     * the user value group, the purchase and price reports and the interstitial level counter.
     * Last, it picks which show event to emit.
     */
    public void reportShow(String showMessage, int showFlag) {
        canReportClick = true;
        canReportVideoCompleted = true;
        HashMap<String, Object> reportHasMap = getReportHasMapParam();
        String winPrice = String.format(Locale.US, "%.8f", getAdPrice());
        String lossPrice = String.format(Locale.US, "%.8f", getLosePrice());
        String losePlat = String.valueOf(getLosePlat());

        winPriceMap.put("winPrice", winPrice);
        winPriceMap.put("losePrice", lossPrice);
        winPriceMap.put("losePlat", losePlat);

        HashMap<String, Object> gameParams = AdsReporter.getInstance().getGameValueParam(adzConfig.adzCode);
        reportHasMap.putAll(gameParams);
        reportHasMap.putAll(winPriceMap);
        reportEventSever(reportHasMap, 3);

        // In bidding mode this price is read back from the winPrice string written just above. It
        // equals getAdPrice() rounded to 8 decimals.
        double showPrice = getShowPrice();
        AdsManager.getInstance().ecpmCallBack(adzConfig.adzType, showPrice);
        if (isCanReportWFUserValueGroup() || isBidding()) {
            saveUserValueGroupPrice(showPrice);
        }
        // reportAdvAppPurchase must run first, because its filter result gates the price reports.
        // Those reports also need a positive price, so a zero-price show records revenue data but
        // no upType 22 report.
        if (isCacheRequest()) {
            boolean canReportPurchase = reportAdvAppPurchase(showPrice);
            if (showPrice > 0 && canReportPurchase) {
                reportAdvShowPrice(showPrice);
                reportUnionAdvPrice("" + showPrice * 1000000);
            }
        }
        if (canReportInterLevel()) {
            handleAdsLevel("inters_show_level");
        }

        // Event choice: banners emit the ad-show event only for the API platform when the launch
        // parameter is "1". Zone types other than 1 emit it when the code does not start with
        // "SPLASH2" and video-to-int is off. Everything else, such as adzType 1 or a VIDEO zone
        // shown as interstitial, goes to the insert-show event.
        int adzType = adzConfig.adzType;
        if (adzType == 0) {
            boolean apiPlat = isApiPlat(adPlatConfig.platId);
            String canReportApiBannerShow;
            if (apiPlat) {
                canReportApiBannerShow = DeviceInfo.getOnlineParamsFormLaunch("can_report_api_banner_ad_show");
            } else {
                canReportApiBannerShow = "0";
            }
            if (apiPlat && !TextUtils.isEmpty(canReportApiBannerShow) && TextUtils.equals(canReportApiBannerShow, "1")) {
                adsOnAdShowNewEvent();
            }
        } else if (adzType != 1
                && (TextUtils.isEmpty(adzConfig.adzCode) || !adzConfig.adzCode.startsWith("SPLASH2"))
                && !isVideoToInt()) {
            adsOnAdShowNewEvent();
        } else {
            adsOnInsertShowNewEvent();
        }
    }

    /**
     * !(price > 0) catches zero, negatives and NaN, so a NaN price is reported as 0 rather than
     * passed on.
     */
    private double getShowPrice() {
        double price;
        if (isBidding()) {
            if (winPriceMap.containsKey("winPrice")) {
                price = StringUtils.toDouble(winPriceMap.get("winPrice"));
            } else {
                price = 0;
            }
        } else {
            price = getAdPrice();
        }
        if (!(price > 0)) {
            return 0;
        }
        return price;
    }

    /**
     * Reported at most once per successful fill, since reportRequestAdScucess or
     * reportWaterFallSuccess re-arms the gate. The error event is type 7.
     */
    public void reportShowAdError(int errorCode, String errorMsg) {
        if (!canReportShowError) {
            return;
        }
        canReportShowError = false;
        if (canReportData) {
            adsOnNewEventError(7, errorCode, errorMsg);
        }
    }

    /**
     * Emits the show-timeout event and the upType 24 report, both only when data reporting is on.
     */
    public void notifyShowTimeOut() {
        if (canReportData) {
            adsOnNewEvent(AdEventConstants.SHOW_TIMEOUT_TYPE);
            reportShowTimeOut();
        }
    }

    private void reportShowTimeOut() {
        reportEventSever(getReportHasMapParam(), 24);
    }

    /**
     * Ids above 10000 are reduced by integer division by 100, so 64201 and 64299 both become 642
     * before being compared with the two listed ids.
     */
    private void setUnityShowFlag() {
        int adPlatId = getAdPlatId();
        if (adPlatId > 10000) {
            adPlatId /= 100;
        }
        if (adPlatId == 642 || adPlatId == 244) {
            SharedPreferencesUtil.getInstance().setBoolean(UNITY_IS_SHOW_FLAG, true);
        }
    }

    /**
     * Interstitial close report, upType 13, carrying the close time as given by the caller.
     */
    public void reportIntersClose(int closeTime) {
        if (!canReportData) {
            return;
        }
        HashMap<String, Object> reportHasMap = getReportHasMapParam();
        reportHasMap.put("itstCloseTime", closeTime);
        reportEventSever(reportHasMap, 13);
    }

    /**
     * setNumCount(3) counts at most one click per show, but the listener fires on every click. The
     * union click is gated by its own flag.
     */
    public void reportClickAd() {
        setNumCount(3);
        if (null != mReaAdListener) {
            mReaAdListener.ClickCallBack();
        }
        reportUnionClick();
        if (canReportData) {
            reportClick();
        }
    }

    /**
     * A click while the gate is closed, meaning before a show or after the first click, is
     * recorded only as a click event with reClick = 1. The first click after a show sends upType
     * 4, a click event with reClick = 0 and possibly the interstitial click level.
     */
    public void reportClick() {
        if (!canReportClick) {
            // 记录新上报log
            adsOnNewEvent(3, 1);
            return;
        }


        HashMap<String, Object> reportHasMap = getReportHasMapParam();

        canReportClick = false;
        if (adzConfig.adzType == 0) { // banner广告点击位置
            getBannerClickPos();
            reportHasMap.put("pos", getBannerClickPos());
        }
        HashMap<String, Object> gameParams = AdsReporter.getInstance().getGameParam();
        reportHasMap.putAll(gameParams);
        reportEventSever(reportHasMap, 4);
        adsOnNewEvent(3);

        if (canReportInterLevel())
            handleAdsLevel("inters_click_level");
    }

    public void reportVideoCompletedAd() {
        reportUnionCompleted();
        if (canReportData) {
            reportVideoComplete();
        }
    }

    /**
     * At most one completion per show, because reportShow re-arms the gate. The level counter
     * advances only for adzType 4 or an interstitial zone running as video.
     */
    public void reportVideoComplete() {
        if (!canReportVideoCompleted) return;
        canReportVideoCompleted = false;
        HashMap<String, Object> reportHasMap = getReportHasMapParam();
        HashMap<String, Object> gameParams = AdsReporter.getInstance().getGameParam();

        reportHasMap.putAll(gameParams);
        reportEventSever(reportHasMap, 16);
        adsOnNewEvent(5);
        if (adzConfig.adzType == 4 || isIntToVideo()) { // 激励性视频的广告才进行统计
            handleAdsLevel("video_click_level");
        }

    }

    /**
     * 竞价过程中产生的 ecpm 回调上报
     */
    public void notifyBidPriceRequestSuccess() {
        // The request-interval success is recorded first, then the bid-success report runs, which
        // is skipped when canReportBidding is false.
        recordAdReqInterReceiveMessage(true);

        reportBidPriceRequestSuccess();
    }

    /**
     * Counter type 0 is the bid request. The count is taken even when the report itself is
     * suppressed by canReportBidding.
     */
    public void notifyBidPriceRequest() {
        setNumCount(0);

        reportBidPriceRequest();
    }

    /**
     * Counter type 1 is the bid win, followed by the ordinary win report and the union win report.
     */
    public void notifyBidPriceHeigh() {
        setNumCount(1);

        reportBidPriceHeigh();
        reportUnionBidWin();
    }

    /**
     * Only C2S preload adapters record a failed request interval. Every adapter still sends the
     * failure report.
     */
    public void notifyReportBidPriceRequestFail(String errorMsg) {
        if (getBiddingType() == AdsBidType.C2S && isPreLoadBid())
            recordAdReqInterReceiveMessage(false);
        reportBidPriceRequestFail(errorMsg);
    }

    /**
     * Runs on the shared executor, so the caller never blocks on the network. An empty URL sends
     * nothing. The ${AUCTION_PRICE} macro is replaced with showPrice × 1000, so 0.5 becomes the
     * value 500.0, and the GET uses a 2500 ms timeout.
     */
    public void notifyAdDisplay(String burl, double showPrice) {
        TaskExecutor.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                String url = burl;
                if (!TextUtils.isEmpty(url)) {
                    HttpPinger.sendGet(url.contains("${AUCTION_PRICE}")
                            ? url.replace("${AUCTION_PRICE}", StringUtils.getString(Double.valueOf(showPrice * 1000.0), "")) : url,
                            2500);
                }
            }
        });
    }

    /**
     * A win pings nUrl unchanged. A loss substitutes ${AUCTION_SEAT_ID} with loseReason and
     * ${AUCTION_PRICE} with winnerPrice × 1000 in lUrl. The GET uses a 1000 ms timeout and is
     * skipped when the chosen URL is empty.
     */
    public void notifyDisplayWinner(boolean win, String nUrl, String lUrl, double winnerPrice, String loseReason) {
        TaskExecutor.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                String url;
                if (win) {
                    url = nUrl;
                } else {
                    url = lUrl;
                    if (!TextUtils.isEmpty(url) && url.contains("${AUCTION_SEAT_ID}")) {
                        url = url.replace("${AUCTION_SEAT_ID}", loseReason);
                    }
                    if (!TextUtils.isEmpty(url) && url.contains("${AUCTION_PRICE}")) {
                        url = url.replace("${AUCTION_PRICE}", StringUtils.getString(Double.valueOf(winnerPrice * 1000.0), ""));
                    }
                }
                if (!TextUtils.isEmpty(url)) {
                    HttpPinger.sendGet(url, 1000);
                }
            }
        });
    }

    public abstract void notifyRequestAdSuccess();

    public abstract void notifyRequestAdFail(final String failReason);

    /**
     * Bid-result hooks. The defaults do nothing, and handleBidder's null means the adapter
     * supplies no bid request.
     */
    public void receiveBidResult(boolean isWin, double myPrice, String token, Map<String, Object> ext) {
    }

    public void checkReceiveBidResult(boolean isWin, double myPrice, String token, Map<String, Object> ext) {
    }

    public void onBidResult(BidResult result) {
    }

    public BidRequest handleBidder() {
        return null;
    }

    /**
     * 请求超时
     */
    public abstract void requestTimeOut();

    public void requestC2STimeOut() {
    }

    public abstract void notifyShowAd();

    public abstract void notifyShowAdError(int errorCode, String errorMsg);

    public abstract void notifyClickAd();

    public void notifyCloseAd() {
    }

    /**
     * Default lets the caller show or cache-load. Subclasses override it to refuse.
     */
    public boolean canShowOrCacheLoad() {
        return true;
    }

    public void startShowAd() {
    }

    /**
     * Key of the form platId_adzCode_adzType, for example 101_VIDEO_4.
     */
    public String getPlatAdzCodeAdzTypeKey() {
        return adPlatConfig.platId + "_" + adzConfig.adzCode + "_" + adzConfig.adzType;
    }

    /**
     * True only for C2S adapters that are not preloading. With the default isPreLoadBid() of
     * false, that is every C2S adapter.
     */
    public boolean isRequestAndLoad() {

        // C2S 并且 是非预加载
        return AdsBidType.C2S == bidType && !isPreLoadBid();
    }

    /**
     * 是否预加载
     *
     * @return
     */

    public boolean isPreLoadBid() {

        return false;
    }

    /**
     * 是否缓存请求
     *
     * @return
     */

    public boolean isCacheRequest() {
        // With the default true, fill time is measured from startRequestTime and reportShow sends
        // the purchase and price reports. Overriding to false switches timing to the rota start
        // and skips both reports.
        return true;
    }


    /**
     * 是否保存用户价值分组价格
     *
     * @return
     */
    public boolean isCanReportWFUserValueGroup() {
        // The default true makes every show save its price to the user value group. Bidding
        // adapters save it regardless of this value.
        return true;
    }

    /**
     * 是否为竞价（非WF）
     *
     * @return
     */
    public boolean isBidding() {

        return bidType != AdsBidType.WTF;
    }

    public boolean isC2SBidding() {
        return bidType == AdsBidType.C2S;
    }

    public AdsBidType getBiddingType() {
        return bidType;
    }

    public void setBiddingType(AdsBidType bidType) {
        this.bidType = bidType;
    }

    // 广告平台信息
    public int getAdPlatId() {

        return adPlatConfig.platId;
    }

    public AdPlatConfig getAdPlatConfig() {
        return adPlatConfig;
    }

    /**
     * 竞价时返回底价，否则返回配置价格
     *
     * @return
     */

    public double getBidOrWfFloorPrice() {

        return isBidding() ? floorPrice : adPlatConfig.price;
    }

    /**
     * Bidding returns biddingPrice even when it is still 0. Waterfall prefers a positive SDK price
     * and otherwise falls back to the configured price, so an SDK price of 0 with config 0.8 gives
     * 0.8.
     */
    public Double getAdPrice() {

        if (isBidding()) {

            return biddingPrice;
        } else {
            double admobPrice = getSDKPrice();

            if (admobPrice > 0) return admobPrice;
        }
        return adPlatConfig.price;
    }

    /**
     * 竞价信息设置（adapter中必须调用 对应的值）
     *
     * @param price
     */
    public void setBidAdPrice(double price) {
        // Must be called by bidding adapters before show reports run. Otherwise getAdPrice and the
        // reported winPrice stay at 0.
        biddingPrice = price;
    }

    public void setFloorPrice(String price) {
        // Parses the textual floor price into floorPrice, which getBidOrWfFloorPrice and
        // getConfigAdPrice return.
        floorPrice = StringUtils.toDouble(price);
    }

    /**
     * 设置价格最大广告明细
     */
    public void setMaxPriceMessage(MaxPriceBean maxPriceBean) {
        // A null bean leaves all fields unchanged. Otherwise the success list is replaced and the
        // public top-2 price fields are set, while maxSecondPrice and its backup stay as they
        // were.
        if (null == maxPriceBean) return;
        setMaxPriceSuccessPlat(maxPriceBean.getMaxPriceSuccessPlat());
        setSecondPriceMax(maxPriceBean.getSecondBidPrice(), maxPriceBean.getSecondBidPriceBackUp(), maxPriceBean.getPriceAdzPlat());
    }

    public int getState() {
        return mState;
    }

    public boolean getStateSuccess() {

        return mState == STATE_SUCCESS;
    }

    public boolean getStateFail() {

        return mState == STATE_FAIL;
    }

    public boolean getStateRequest() {

        return mState == STATE_REQUEST;
    }

    public boolean getStateStart() {

        return mState == STATE_START;
    }

    public void setStateStart() {
        this.mState = STATE_START;
    }


    // 平台详细配置
    public double getAdPriorityPercent() {

        // 100 × (priority + percent) plus the platform id as a millionths fraction. Priority 2,
        // percent 3 and platId 123 give 500.000123, so equal weights still differ by id while ids
        // stay below 1,000,000.
        return 100 * (adPlatConfig.priority + adPlatConfig.percent) + adPlatConfig.platId / 1000000d;
    }

    public int getAdPriority() {
        return adPlatConfig.priority;
    }

    public int getAdGroupId() {
        return adPlatConfig.groupId;
    }

    public boolean canExplore() {
        return canExplore;
    }

    public boolean canReload() {

        return canReload;
    }

    public void setCanExplore(boolean canExplore) {
        this.canExplore = canExplore;
    }

    public void setCanReload(boolean canReload) {
        this.canReload = canReload;
    }

    public boolean canReqInterAd() {
        // reqInter is truncated to int before the interval check.
        return AdShowManager.getInstance().canReqInterAd(getAdPlatId(), adzConfig.adzType, adzConfig.adzId, (int) adPlatConfig.reqInter);
    }

    /**
     * Returns false when either config is missing, so an unconfigured adapter is treated as
     * limited.
     */
    public boolean canShowFourLimit() {
        if (adzConfig != null && adPlatConfig != null) {
            return ConfigRequestLimiter.getInstance().canReqMaxNum(adzConfig, adPlatConfig.timesLimit, getAdPlatId());
        }
        return false;
    }


    /**
     * 重新加载广告
     *
     * @param delay 毫秒
     */
    public void reLoad(long delay) {
    }

    public volatile boolean reloading = false;

    public void stopLoad() {
    }

    public void stopReload() {
    }

    private volatile boolean isLoadBidBanner;

    public volatile boolean isReceiveBidResult;

    /**
     * Re-armed by every counted show and consumed by the first counted click, which limits click
     * counts to one per show.
     */
    private volatile boolean isCanAddNumClickCount;
    /**
     * Set on the first banner show and never cleared in this class, so later shows of the same
     * banner instance are not counted.
     */
    private volatile boolean isBannerShow;

    /**
     * Sent as "show_type" by the private no-argument timeout event. The public overloads take the
     * type as a parameter instead.
     */
    private int showType = 0;

    /**
     * Shared between reportShow and reportUnionShow, which both overwrite winPrice, losePrice and
     * losePlat as 8-decimal strings. getShowPrice reads winPrice back from here.
     */
    public HashMap<String, String> winPriceMap = new HashMap<>(); // 展现上报的参数


    public abstract void finish();

    /**
     * 底价是否为特殊 banner 配置值
     *
     * @return
     */

    public boolean isSpecialBannerFloorPriceConfig() {

        // Compares floorPrice, read through getConfigAdPrice, against 0.001 by exact equality, not
        // adPlatConfig.price.
        return getConfigAdPrice() == 0.001d;
    }

    /**
     * 得到配置的底价
     *
     * @return
     */

    public Double getConfigAdPrice() {

        return floorPrice;
    }


    public int getShowOutTime() {

        return AdShowManager.getInstance().getShowOutTime(adPlatConfig.showOutTime);
    }

    /**
     * An override larger than the raw rotaTimeout is returned unscaled. Otherwise rotaTimeout is
     * multiplied by 1000. With rotaTimeout 3, an override of 0 gives 3000 and an override of 5000
     * gives 5000.
     */
    public int getRotaTimeOut() {
        int costomSkipOutTime = getCostomSkipOutTime();
        int rotaTimeout = adPlatConfig.rotaTimeout;
        if (costomSkipOutTime > rotaTimeout) {
            return costomSkipOutTime;
        }
        return rotaTimeout * 1000;
    }

    public int getCostomSkipOutTime() {
        return 0;
    }


    /**
     * 得到sdk价格
     *
     * @return
     */

    public double getSDKPrice() {

        // Default 0 makes waterfall getAdPrice fall back to the configured price.
        return 0;
    }

    /**
     * These flags are only stored and read through their accessors here. No method in this class
     * branches on them.
     */
    private volatile boolean isJoinShowComparePrice;
    private volatile boolean isSdkShowCallback, isSdkRevenueCallback;

    public boolean isJoinShowComparePrice() {
        return isJoinShowComparePrice;
    }

    public void setJoinShowComparePrice(boolean isJoinShowComparePrice) {
        this.isJoinShowComparePrice = isJoinShowComparePrice;
    }

    public boolean isSdkShowCallback() {
        return isSdkShowCallback;
    }

    public void setSdkShowCallback(boolean isSdkShowCallback) {
        this.isSdkShowCallback = isSdkShowCallback;
    }

    public boolean isSdkRevenueCallback() {
        return isSdkRevenueCallback;
    }

    public void setSdkRevenueCallback(boolean isSdkRevenueCallback) {
        this.isSdkRevenueCallback = isSdkRevenueCallback;
    }

    public boolean isCanFinishBanner() {

        return canFinishBanner;
    }

    private boolean canFinishBanner = true;

    public Double getShowNumPercent() {

        return 0d;
    }

    public AdPlatConfig getNewAdPlatConfig() {

        return newAdPlatConfig;
    }

    /**
     * 设置新配置，在 setNewConfig 时生效
     *
     * @param adzConfig
     * @param adPlatConfig
     */
    public void reSetConfig(AdzConfig adzConfig, AdPlatConfig adPlatConfig) {
        // Only stages the new values. Reports keep using the current configs until setNewConfig is
        // called.
        this.newAdzConfig = adzConfig;
        this.newAdPlatConfig = adPlatConfig;
    }

    public void setNewConfig() {
        // Both staged values must be present. After the swap the staging fields are cleared, so a
        // second call without a new reSetConfig changes nothing.
        if (null != newAdzConfig && null != newAdPlatConfig) {
            adzConfig = newAdzConfig;
            adPlatConfig = newAdPlatConfig;
            newAdzConfig = null;
            newAdPlatConfig = null;
        }
    }

    /**
     * 计数：0 竞价请求 1 竞价胜出 2 展示 3 点击
     */
    public void setNumCount(int type) {
        // Types are 0 bid request, 1 bid win, 2 show, 3 click. A click returns early unless a show
        // re-armed counting, so repeat clicks are not counted.
        if (type == 3) { //点击
            if (!isCanAddNumClickCount) return;
            isCanAddNumClickCount = false;
        }

        if (type == 2) { //展示
            isCanAddNumClickCount = true;
            if (adzConfig.adzType == 4 || // 激励视频
                    adzConfig.adzType == 1 || // 插页
                    adzConfig.adzType == 2 // 开屏
            ) {
                // This key leaves out adzType, e.g. adzId 7, platId 101, show gives "7_101_2". It
                // is written only for adzType 4, 1 or 2.
                ConfigRequestLimiter.getInstance().setNumCount(adzConfig.adzId + "_" + getAdPlatId() + "_" + type);
            }

        }

        // 广告平台配置流量限制
        if (!TextUtils.isEmpty(adPlatConfig.timesLimit) && !TextUtils.equals(adPlatConfig.timesLimit, "0,0,0,0")) {
            // "0,0,0,0" or an empty limit string means no limit and skips counting. A platform
            // limit for adzType 1, adzId 7, platId 101 and a show counts under "1_7_101_2".
            ConfigRequestLimiter.getInstance().setNumCount(adzConfig.adzType + "_" + adzConfig.adzId + "_" + getAdPlatId() + "_" + type);
        }

        // 广告位配置流量限制
        if (!TextUtils.isEmpty(adzConfig.timesLimit) && !TextUtils.equals(adzConfig.timesLimit, "0,0,0,0")) {
            // The zone-wide limit counts under "all" in place of the platform id, e.g.
            // "1_7_all_2".
            ConfigRequestLimiter.getInstance().setNumCount(adzConfig.adzType + "_" + adzConfig.adzId + "_" + "all" + "_" + type);
        }
    }

    /**
     * An interstitial zone running as video also counts under "VIDEO", and both counters can
     * advance for one show when the zone's request rule is a cluster rule.
     */
    public void setClusterShowNum() {
        if (isIntToVideo()) {
            LogUtil.LogDByDebug("\u5c55\u793a\u7edf\u8ba1 VIDEO");
            ConfigRequestLimiter.getInstance().setClusterShowNumInDay("VIDEO");
            ConfigRequestLimiter.getInstance().setClusterShowNumAllLife("VIDEO");
        }
        if (ClusterReqManager.getInstance().isClusterReqRule(adzConfig.reqOpzRule)) {
            LogUtil.LogDByDebug("\u5c55\u793a\u7edf\u8ba1 " + adzConfig.adzCode);
            ConfigRequestLimiter.getInstance().setClusterShowNumInDay(adzConfig.adzCode);
            ConfigRequestLimiter.getInstance().setClusterShowNumAllLife(adzConfig.adzCode);
        }
    }

    /**
     * Union failure reports need the zone's custom parameter "Report_Request_AD_Fail" equal to "1"
     * and reqOpzRule equal to 168.
     */
    public boolean canReportUnionFail() {
        if ("1".equals(adzConfig.customParams.get("Report_Request_AD_Fail"))
                && adzConfig.reqOpzRule == 168) {
            return true;
        }
        return false;

    }


    /**
     * Union reports need getMediationType() > 0. The default 0 makes getReportMap return null and
     * every union method send nothing. A new request clears the union click and completion gates.
     */
    public void reportUnionRequest() {
        HashMap<String, Object> reportHasMap = getReportMap();
        if (reportHasMap != null) {
            canReportUnionClick = false;
            canReportUnionCompleted = false;
            reportEventSever(reportHasMap, 1);
        }
    }

    /**
     * Unlike reportRequest, fill time here is always measured from startRotaRequestTime, capped at
     * limitTime. A non-empty getAdNetworkName() is sent under "priceError".
     */
    public void reportUnionRequestSuccess() {
        HashMap<String, Object> reportHasMap = getReportMap();
        if (reportHasMap != null) {
            double useTime;
            useTime = (System.currentTimeMillis() - startRotaRequestTime) / 1000;

            if (useTime > limitTime) {
                useTime = limitTime;
            }

            reportHasMap.put("fillTime", useTime);
            double ECPM = getAdPrice();
            reportHasMap.put("winPrice", String.format(Locale.US, "%.8f", ECPM > 0 ? ECPM : 0));
            String adFailReason = getAdNetworkName();
            if (!TextUtils.isEmpty(adFailReason)) {
                reportHasMap.put("priceError", adFailReason);
            }
            reportEventSever(reportHasMap, 2);
        }
    }

    public void reportUnionBidRequest() {
        HashMap<String, Object> reportHasMap = getReportMap();
        if (reportHasMap != null) {


            reportEventSever(reportHasMap, 17);
        }
    }

    /**
     * Unlike reportBidPriceRequestSuccess, the given price is sent as is, so a negative price is
     * not clamped to 0.
     */
    public void reportUnionBidRequestSuccess(double price) {
        HashMap<String, Object> reportHasMap = getReportMap();
        if (reportHasMap != null) {
            reportHasMap.put("winPrice", String.format(Locale.US, "%.8f", price));
            String adNetworkName = getAdNetworkName();
            if (!TextUtils.isEmpty(adNetworkName)) {
                reportHasMap.put("priceError", adNetworkName);
            }
            reportEventSever(reportHasMap, 18);
        }

    }

    public void reportUnionBidWin() {
        HashMap<String, Object> reportHasMap = getReportMap();
        if (reportHasMap != null) {


            reportEventSever(reportHasMap, 15);
        }
    }


    /**
     * Arms the union click and completion gates and overwrites winPriceMap, which reportShow also
     * writes. It is sent through reportEventSeverUnion, so upType 3 here does not take the
     * real-time path.
     */
    public void reportUnionShow() {
        HashMap<String, Object> reportHasMap = getReportMap();
        if (reportHasMap != null) {
            canReportUnionClick = true;
            canReportUnionCompleted = true;
            String winPrice = String.format(Locale.US, "%.8f", getAdPrice());
            String lossPrice = String.format(Locale.US, "%.8f", getLosePrice());
            String losePlat = String.valueOf(getLosePlat());

            winPriceMap.put("winPrice", winPrice);
            winPriceMap.put("losePrice", lossPrice);
            winPriceMap.put("losePlat", losePlat);

            HashMap<String, Object> gameParams = AdsReporter.getInstance().getGameValueParam(adzConfig.adzCode);
            reportHasMap.putAll(gameParams); // 更新最新的参数
            reportHasMap.putAll(winPriceMap);
            reportEventSeverUnion(reportHasMap, 3);
        }
    }

    /**
     * One union click per union show. Banners add the click position from getBannerClickPos().
     */
    public void reportUnionClick() {
        HashMap<String, Object> reportHasMap = getReportMap();
        if (reportHasMap != null && canReportUnionClick) {
            canReportUnionClick = false;
            if (adzConfig.adzType == 0) { // banner广告点击位置
                reportHasMap.put("pos", getBannerClickPos());
            }
            HashMap<String, Object> gameParams = AdsReporter.getInstance().getGameParam();
            reportHasMap.putAll(gameParams); // 更新最新的参数
            reportEventSever(reportHasMap, 4);
        }
    }

    public void reportUnionCompleted() {
        HashMap<String, Object> reportHasMap = getReportMap();
        if (reportHasMap != null && canReportUnionCompleted) {
            canReportUnionCompleted = false;
            HashMap<String, Object> gameParams = AdsReporter.getInstance().getGameParam();
            reportHasMap.putAll(gameParams); // 更新最新的参数
            reportEventSever(reportHasMap, 16);
        }
    }

    /**
     * Starts from the base parameters only, without creative id or extra parameters, and tags the
     * map with the mediation type.
     */
    private HashMap<String, Object> getReportMap() {
        int mediationType = getMediationType();
        if (mediationType > 0) {
            HashMap<String, Object> reportHasMap = getBaseReportParam();
            reportHasMap.put("mediationType", mediationType);
            return reportHasMap;
        }
        return null;
    }

    public int getMediationType() {
        return 0;
    }

    public void reportUnionRequestFail() {
        if (!canReportUnionFail()) return;
        HashMap<String, Object> reportHasMap = getReportMap();
        if (reportHasMap != null) {
            // Back time is seconds since the rota start, capped at limitTime.
            double backTime = (System.currentTimeMillis() - startRotaRequestTime) / 1000;
            if (backTime > limitTime) {
                backTime = limitTime;
            }
            reportHasMap.put("backtime", backTime);
            reportEventSever(reportHasMap, 23);
        }
    }

    public void reportUnionRequestTimeout() {
        HashMap<String, Object> reportHasMap = getReportMap();
        if (reportHasMap != null) {
            reportEventSever(reportHasMap, 10);
        }
    }

    public void reportUnionAdvPrice(String showPrice) {
        HashMap<String, Object> reportHasMap = getReportMap();
        if (reportHasMap != null) {
            HashMap<String, Object> gameParams = AdsReporter.getInstance().getGameValueParam(adzConfig.adzCode);
            reportHasMap.putAll(gameParams);
            reportHasMap.put("showPrice", StringUtils.toDouble(showPrice));
            reportHasMap.put("priceType", 1);
            reportEventSever(reportHasMap, 22);
        }
    }

    /**
     * Indexed by adzConfig.adzUnionType in every event builder, so that value must be 0 or 1 or
     * the lookup throws.
     */
    private String[] jhsdk_key = new String[]{StringDecoder.decode(new byte[]{91, 93, 75}, new byte[]{63}), "admob"};

    public void adsOnNewEvent(int merloctype) {
        adsOnNewEvent(merloctype, 0);
    }

    /**
     * The extra parameters may override "platformId" and "pPlatId". Values that toInt cannot parse
     * fall back to the config platform id and to 0.
     */
    private HashMap<String, Object> createBaseNewEvent() {
        int platformId = adPlatConfig.platId;
        int pPlatId = 0;
        HashMap<String, Object> reportHashMap = getExtraReportParameter();
        if (reportHashMap != null) {
            if (reportHashMap.containsKey("platformId"))
                platformId = StringUtils.toInt(reportHashMap.get("platformId"), adPlatConfig.platId);

            if (reportHashMap.containsKey("pPlatId"))
                pPlatId = StringUtils.toInt(reportHashMap.get("pPlatId"), 0);
        }
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("appId", AdsFacade.getInstance().appId);
        map.put("adzId", adzConfig.adzId);
        map.put("platId", platformId);
        map.put("pplatid", pPlatId);
        map.put("adzCode", getNewEventAdzCode());
        map.put("setId", adzConfig.setId);
        map.put("flowGroupId", adzConfig.flowGroupId);
        map.put("rotaId", adzConfig.rotaId);
        return map;
    }

    /**
     * 只上报点击(3)、填充(4)、完成(5)
     */
    public void adsOnNewEvent(int merloctype, int reClick) {
        // Only types 3, 4 and 5 produce an event. Any other type, such as 0 or 1, returns without
        // tracking.
        if (merloctype == 3 || merloctype == 4 || merloctype == 5) {
            HashMap<String, Object> map = createBaseNewEvent();
            map.put("jhsdk", jhsdk_key[adzConfig.adzUnionType]);
            // "int_video" is added for clicks and completions on video-related zones only when
            // video cache optimisation is on. It is 1 when an interstitial zone runs as video.
            if ((merloctype == 3 || merloctype == 5) &&
                    (isIntToVideo() || TextUtils.equals(adzConfig.adzCode, "VIDEO"))
                    && AdsFacade.getInstance().isOpenVideoCacheOptimization())
                map.put("int_video", isIntToVideo() ? 1 : 0);


            // Clicks add the inline-install flag for the API platform unless DeviceInfo's channel
            // check is true, plus reClick, video_int, creative_id and game value parameters. Other
            // types get only the game info from EventFilter.
            if (merloctype == 3) {

                if (!DeviceInfo.isAmazonChannel() && isApiPlat(adPlatConfig.platId))
                    map.put("utm_source_inline_install", canOnlineInstall ? "1" : "0");

                map.put("reClick", reClick);
                if ((isVideoToInt() || TextUtils.equals(adzConfig.adzCode, "INTERSTITAL"))
                        && AdsFacade.getInstance().isOpenInterCacheOptimization())
                    map.put("video_int", isVideoToInt() ? 1 : 0);
                map.put("creative_id", creativeId);

                map.putAll(AdsReporter.getInstance().getGameValueParam(adzConfig.adzCode));
            } else {
                map.putAll(EventFilter.getInstance().buildGameInfo());
            }
            // The event name is chosen by indexing EVENT_NAMES with the type code, so the code
            // must be a valid index into that array.
            EventTracker.trackEvent(AdEventConstants.EVENT_NAMES[merloctype], map, 1, 4);
        }
    }

    /**
     * Emits the event stored at EVENT_NAMES[2]. An interstitial zone running as video is reported
     * with adz_type 4.
     */
    private void adsOnAdShowNewEvent() {

        HashMap<String, Object> map = createBaseNewEvent();
        map.put("jhsdk", jhsdk_key[adzConfig.adzUnionType]);
        map.put("adz_type", isIntToVideo() ? 4 : adzConfig.adzType);
        map.put("creative_id", creativeId);
        if ((isIntToVideo() || TextUtils.equals(adzConfig.adzCode, "VIDEO")) && AdsFacade.getInstance().isOpenVideoCacheOptimization())
            map.put("int_video", isIntToVideo() ? 1 : 0);
        if (DeviceInfo.isAmazonChannel()) {

        } else {
            if (isApiPlat(adPlatConfig.platId)) {
                map.put("utm_source_inline_install", canOnlineInstall ? "1" : "0");
            }
        }

        map.putAll(AdsReporter.getInstance().getGameValueParam(adzConfig.adzCode));
        EventTracker.trackEvent(AdEventConstants.EVENT_NAMES[2], map, 1, 4);

    }

    /**
     * Compares the real platform id with 528 after DeviceInfo.getRealPlatId maps it.
     */
    private boolean isApiPlat(int fbId) {
        return DeviceInfo.getRealPlatId(fbId) == 528;
    }

    /**
     * True for adzType 1 or a VIDEO zone shown as interstitial, and never while an interstitial
     * zone runs as video.
     */
    private boolean canReportInterLevel() {
        return !isIntToVideo() && (adzConfig.adzType == 1 || isVideoToInt());
    }

    /**
     * Type 6 events are dropped unless EventFilter.isAdReportPass() allows them. Other types
     * always send the error code and message.
     */
    public void adsOnNewEventError(int merloctype, int errorCode, String errMsg) {
        if (merloctype == 6 && !EventFilter.getInstance().isAdReportPass())
            return;
        HashMap<String, Object> map = createBaseNewEvent();
        map.put("jhsdk", jhsdk_key[adzConfig.adzUnionType]);
        map.put("adzErrorCode", errorCode);
        map.put("adzErrorMsg", errMsg);
        map.putAll(EventFilter.getInstance().buildGameInfo());
        EventTracker.trackEvent(AdEventConstants.EVENT_NAMES[merloctype], map, 1, 4);
    }


    /**
     * Sampled by ratio: the event is sent only when the zone's "audio_request_report_ratio" is
     * positive and the user's ratio does not exceed it. Ratio 10 sends for user value 7 but not
     * for 15, and a missing parameter parses to 0 and disables it.
     */
    public void adsOnEventDeviceVolume() {
        int audioRequesRatio = StringUtils.toInt(adzConfig.customParams.get("audio_request_report_ratio"), 0);
        int vaue = EventFilter.getInstance().getUserRatio();
        if (audioRequesRatio > 0 && vaue <= audioRequesRatio) {

            HashMap<String, Object> map = createBaseNewEvent();
            map.put("jhsdk", jhsdk_key[adzConfig.adzUnionType]);
            map.put("adz_type", adzConfig.adzType);
            map.put("ringer_mode", DevicesUtils.getRingerMode());
            map.put("media_volume", DevicesUtils.getMediaVolume());
            map.putAll(AdsReporter.getInstance().getGameValueParam(adzConfig.adzCode));
            EventTracker.trackEvent("device_volume", map, 1, 4);
        }
    }

    public void adsOnAdTimeOutShowNewEvent(int type) {
        HashMap<String, Object> map = createBaseNewEvent();
        map.put("jhsdk", jhsdk_key[adzConfig.adzUnionType]);
        map.put("adz_type", adzConfig.adzType);
        map.put("creative_id", creativeId);
        map.put("show_type", type);
        map.putAll(AdsReporter.getInstance().getGameValueParam(adzConfig.adzCode));
        EventTracker.trackEvent("ads_ad_show_timeout", map, 1, 4);
    }

    /**
     * Same event as the one-argument overload, plus the two comparison prices and this adapter's
     * getAdPrice().
     */
    public void adsOnAdTimeOutShowNewEvent(int type, double show_video_price, double show_int_price) {
        HashMap<String, Object> map = createBaseNewEvent();
        map.put("jhsdk", jhsdk_key[adzConfig.adzUnionType]);
        map.put("adz_type", adzConfig.adzType);
        map.put("creative_id", creativeId);
        map.put("show_type", type);
        map.put("video_show_price", show_video_price);
        map.put("int_best_price", show_int_price);
        map.put("price", getAdPrice());
        map.putAll(AdsReporter.getInstance().getGameValueParam(adzConfig.adzCode));
        EventTracker.trackEvent("ads_ad_show_timeout", map, 1, 4);
    }

    private void adsOnAdTimeOutShowNewEvent() {
        HashMap<String, Object> map = createBaseNewEvent();
        map.put("jhsdk", jhsdk_key[adzConfig.adzUnionType]);
        map.put("adz_type", adzConfig.adzType);
        map.put("creative_id", creativeId);
        map.put("show_type", showType);
        map.putAll(AdsReporter.getInstance().getGameValueParam(adzConfig.adzCode));
        EventTracker.trackEvent("ads_ad_show_timeout", map, 1, 4);
    }

    /**
     * The close event carries mode difficulty only when it is not -1, and the interstitial name
     * only when non-empty.
     */
    public void adsOnInsertCloseNewEvent() {
        if (!canReportData) return;

        HashMap<String, Object> map = createBaseNewEvent();
        if (EventFilter.getInstance().getModeDifficulty() != -1) {
            map.put("mode_difficulty", EventFilter.getInstance().getModeDifficulty());
        }
        if (!TextUtils.isEmpty(AdsFacade.getInstance().mInterName)) {
            map.put("inter_name", AdsFacade.getInstance().mInterName);
        }
        if (AdShowManager.getInstance().isInt1OrVideo1(adzConfig.adzCode) && AdsFacade.getInstance().isOpenInterCacheOptimization())
            map.put("video_int", isVideoToInt() ? 1 : 0);
        map.putAll(AdsReporter.getInstance().getGameParam(adzConfig.adzCode));
        EventTracker.trackEvent("insert_close", map, 1, 4);


    }

    /**
     * An interstitial zone running as video is redirected to the generic ad-show event, so it
     * never emits "insert_show".
     */
    private void adsOnInsertShowNewEvent() {
        if (isIntToVideo()) {
            adsOnAdShowNewEvent();
            return;
        }
        HashMap<String, Object> map = createBaseNewEvent();
        if (!TextUtils.isEmpty(AdsFacade.getInstance().mInterName)) {
            map.put("inter_name", AdsFacade.getInstance().mInterName);
        }
        if (EventFilter.getInstance().getModeDifficulty() != -1) {
            map.put("mode_difficulty", EventFilter.getInstance().getModeDifficulty());
        }
        map.put("creative_id", creativeId);
        if (DeviceInfo.isAmazonChannel()) {

        } else {
            if (isApiPlat(adPlatConfig.platId)) {
                map.put("utm_source_inline_install", canOnlineInstall ? "1" : "0");
            }
        }
        if (AdShowManager.getInstance().isInt1OrVideo1(adzConfig.adzCode) && AdsFacade.getInstance().isOpenInterCacheOptimization())
            map.put("video_int", isVideoToInt() ? 1 : 0);

        map.putAll(AdsReporter.getInstance().getGameValueParam(adzConfig.adzCode));
        EventTracker.trackEvent("insert_show", map, 1, 4);

    }

    public void setCanOnlineInstall(boolean canOnlineInstall) {
        this.canOnlineInstall = canOnlineInstall;
    }

    /**
     * The per-levelType counter in SharedPreferences grows by one on every call and persists
     * across sessions. An event fires only on exact matches in ads_clcik_nums, so the 3rd call
     * emits level 2 and the 4th emits nothing.
     */
    private void handleAdsLevel(String levelType) {
        int reClikCount = SharedPreferencesUtil.getInstance().getInt(levelType, 0);
        ++reClikCount;
        SharedPreferencesUtil.getInstance().setInt(levelType, reClikCount);

        int levelValue = -1;
        for (int i = 0; i < ads_clcik_nums.length; ++i) {
            if (reClikCount == ads_clcik_nums[i]) {
                levelValue = i;
                break;
            }
        }

        if (levelValue == -1) return;

        onEventByAdsClickNum(levelType, ads_clcik_levels[levelValue]);
    }

    /**
     * One statistics event with the level as a parameter, plus AppsFlyer and Firebase events named
     * type_level, such as "inters_click_level_3".
     */
    private void onEventByAdsClickNum(String type, int level) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("level", level);
        StatisticHelper.trackEventWithParams(type, map, 1);
        String eventType = type + '_' + level;
        AppsFlyerHelper.trackEvent(eventType);
        FirebaseHelper.trackEvent(eventType);
    }

    /**
     * Fresh map per call with zone, platform, rota and reserved-key fields, device info and scene.
     * Callers may add to or overwrite it freely.
     */
    private HashMap<String, Object> getBaseReportParam() {
        HashMap<String, Object> mparams = new HashMap<>();
        mparams.put("adzType", adzConfig.adzType);
        mparams.put("platformId", adPlatConfig.platId);
        mparams.put("adzPlat", adPlatConfig.adzPlat);
        mparams.put("adIdVals", adPlatConfig.adIdVals);
        mparams.put("adzId", adzConfig.adzId);
        mparams.put("setId", adzConfig.setId);
        mparams.put("flowGroupId", adzConfig.flowGroupId);
        mparams.put("rotaId", adzConfig.rotaId);

        // 上报一下主键是否重复的问题
        mparams.put("adzReserved", adzConfig.adzReserved); // 渠道流量配置的主键key
        mparams.put("setReserved", adzConfig.setReserved); // 系列竞单rule流量配置的主键key
        mparams.put("flowGroupReserved", adzConfig.flowGroupReserved); // 竞单流量配置的主键key
        mparams.put("rotaReserved", adzConfig.rotaReserved); // 竞单流量配置的主键key

        mparams.put("sdkVer", 2.55);
        mparams.put("device_memory_size", DeviceInfo.getDevMemory());
        mparams.put("life_first", DeviceInfo.isNewUser());
        mparams.put("error_msg", ErrorReporter.getInstance().getErrorMsgJson());
        DeviceInfo.putApiSourceMessage(mparams);
        mparams.put("scene", AdShowManager.getInstance().getSceneAdzCode(adzConfig.adzCode));
        return mparams;
    }

    public HashMap<String, Object> getExtraReportParameter() {
        return null;
    }

    /**
     * Mixed-mode zones have their scene rewritten for this type before sending. upType 3 uses the
     * real-time path and every other type the normal path.
     */
    private void reportEventSever(HashMap<String, Object> reportHasMap, int type) {
        if (isIntToVideo() || isVideoToInt()) { // 强制处理混刷的情况，不支持加混刷，那么上报的时候只能场景上报
            AdShowManager.getInstance().updateSceneAdzCode(reportHasMap, type);
        }
        reportHasMap.put("upType", type);
        if (type == 3)
            AdsReporter.getInstance().reportEventSeverRealTime(reportHasMap); // 展示实时上报
        else
            AdsReporter.getInstance().reportEventSever(reportHasMap);
    }

    /**
     * Same as reportEventSever except every type, upType 3 included, goes through the normal path.
     */
    private void reportEventSeverUnion(HashMap<String, Object> reportHasMap, int type) {
        if (isIntToVideo() || isVideoToInt()) { // 强制处理混刷的情况，不支持加混刷，那么上报的时候只能场景上报
            AdShowManager.getInstance().updateSceneAdzCode(reportHasMap, type);
        }
        reportHasMap.put("upType", type);
        AdsReporter.getInstance().reportEventSever(reportHasMap);
    }

    public void reportFilledValueEvent(String adNetworkName, String placementId, double errorRevenue) {
        HashMap<String, Object> map = new HashMap<>(5);
        map.put("adzCode", adzConfig.adzCode);
        map.put("flowGroupId", adzConfig.flowGroupId);
        map.put("platId", adPlatConfig.platId);
        map.put("adNetworkName", adNetworkName);
        map.put("placementId", placementId);
        map.put("error_revenue", errorRevenue);
        EventTracker.trackEvent("max_filled_value", map, 1);
    }

    /**
     * Runs only when the zone's "maxbid_report" parameter equals 1 and all inputs are non-empty.
     * Each entry needs a placement, a network name and a non-negative revenue. A bidding winner is
     * skipped here, and other winners are sent with winPrice while losers are sent with losePrice,
     * both as upType 18.
     */
    public void reportMaxBidPriceRequestSuccess(List<HashMap<String, Object>> list, String winPlacement, String adUnitId) {
        if (StringUtils.toLong(adzConfig.customParams.get("maxbid_report"), 0L) != 1L) {
            return;
        }
        if (list == null || list.isEmpty() || TextUtils.isEmpty(winPlacement) || TextUtils.isEmpty(adUnitId)) {
            return;
        }
        for (HashMap<String, Object> map : list) {
            if (map == null || map.isEmpty()) {
                continue;
            }
            String placement = StringUtils.getString(map.get("network_placement"), "");
            String networkName = StringUtils.getString(map.get("network_name"), "");
            if (TextUtils.isEmpty(placement) || TextUtils.isEmpty(networkName)) {
                continue;
            }
            double revenue = StringUtils.parseDouble(map.get("revenue"), -1.0);
            if (revenue < 0) {
                continue;
            }
            boolean isWinner = TextUtils.equals(placement, winPlacement);
            // 竞价时胜出者已单独上报
            if (isBidding() && isWinner) {
                continue;
            }
            HashMap<String, Object> extraMessage = getMaxPriceExtraMessage(networkName, placement, adUnitId);
            if (extraMessage == null) {
                continue;
            }
            double bidOrWfFloorPrice = getBidOrWfFloorPrice();
            // For this one network name, matched case-insensitively, a revenue below the floor or
            // equal to 0 is raised to the floor. Revenue 0 with floor 0.3 is reported as 0.3.
            if ("Facebook".equalsIgnoreCase(networkName) && (revenue < bidOrWfFloorPrice || revenue == 0)) {
                revenue = bidOrWfFloorPrice;
            }
            HashMap<String, Object> reportHasMap = getReportNoExtraParameterHasMapParam();
            reportHasMap.putAll(extraMessage);
            if (isWinner) {
                reportHasMap.put("winPrice", String.format(Locale.US, "%.8f", revenue));
            } else {
                reportHasMap.put("losePrice", String.format(Locale.US, "%.8f", revenue));
            }
            reportEventSever(reportHasMap, 18);
        }
    }

    /**
     * Three outcomes. The exchange name maps to getMaxExchangePlatId() as a sub-platform. The
     * plain network name gets an empty map, so the entry is reported with this adapter's own ids.
     * Any other name needs a virtual-id config with bidding == 1, or the entry is dropped through
     * null.
     */
    private HashMap<String, Object> getMaxPriceExtraMessage(String networkName, String placement, String adUnitId) {
        if (TextUtils.isEmpty(networkName) || TextUtils.isEmpty(placement) || TextUtils.isEmpty(adUnitId)) {
            return null;
        }
        HashMap<String, Object> map = new HashMap<>();
        if (networkName.equals("APPLOVIN_EXCHANGE")) {
            map.put("platformId", getMaxExchangePlatId());
            map.put("isSubPlat", 3);
            map.put("pPlatId", adPlatConfig.platId);
            return map;
        }
        if (networkName.equals("AppLovin")) {
            return map;
        }
        AdConfig2 virIds = BiddingReportManager.getInstance().getMaxVirIdsByUnitid(placement, adUnitId);
        if (virIds == null || virIds.bidding != 1) {
            return null;
        }
        map.put("platformId", virIds.platformId);
        map.put("adzPlat", virIds.adzPlat);
        map.put("adIdVals", virIds.virId);
        map.put("isSubPlat", 3);
        map.put("pPlatId", adPlatConfig.platId);
        return map;
    }

    /**
     * 缓存是否已超过一小时
     *
     * @return
     */

    public boolean isReachMaxCacheTime() {

        // True once more than an hour has passed since cacheBannerTime. A value set 3,600,001 ms
        // ago qualifies, and exactly one hour does not.
        return System.currentTimeMillis() - cacheBannerTime > 3600 * 1000;
    }

    public void setCacheBannerTime(long cacheBannerTime) {
        this.cacheBannerTime = cacheBannerTime;
    }

    public long getShowBannerTime() {
        return showBannerTime;
    }

    public void setShowTime(long showBannerTime) {
        this.showBannerTime = showBannerTime;
    }


    /**
     * The interval record is keyed platId_adzType_adzId, and reqInter is truncated to int.
     */
    public void recordAdReqInterReceiveMessage(boolean isSuccess) {
        String uniqueId = getAdPlatId() + "_" + adzConfig.adzType + "_" + adzConfig.adzId;
        AdShowManager.getInstance().recordAdReqInterReceiveMessage(uniqueId, isSuccess, (int) adPlatConfig.reqInter);
    }

    /**
     * Sends one bid-request report per virtual id with bidding == 1. isSubPlat comes from
     * getMediationType(), so with the default 0 the sub-platform keys are left out.
     */
    public void reportChildBidRequest() {
        List<AdConfig2> list = adPlatConfig.admobPlatVirIds;
        if (null != list && !list.isEmpty()) {
            for (AdConfig2 virIds : list) {
                if (virIds.getBidding() == 1) {//只处理议价
                    reportBidPriceRequest(virIds.getPlatformId(), virIds.getAdzPlat(), virIds.getVirId(), getMediationType(), adPlatConfig.platId);
                }
            }
        }
    }

    public void reportBidPriceRequest(int platformId, int adzPlat, String virId, int isSubPlat, int platIdTop) {
        if (!canReportBidding) {
            return;
        }
        HashMap<String, Object> reportHasMap = getReportHasMapParam(platformId, adzPlat, virId);
        // The sub-platform keys are added only when both values are non-zero.
        if (isSubPlat != 0 && platIdTop != 0) {
            reportHasMap.put("isSubPlat", isSubPlat);
            reportHasMap.put("pPlatId", platIdTop);
        }
        reportEventSever(reportHasMap, 17);
    }

    /**
     * Same fields as getBaseReportParam, but the platform, adzPlat and ad id come from the
     * arguments. Creative id and extra parameters are not added.
     */
    private HashMap<String, Object> getReportHasMapParam(int platformId, int adzPlat, String virId) {
        HashMap<String, Object> reportHasMap = new HashMap<>();
        reportHasMap.put("adzType", adzConfig.adzType);

        reportHasMap.put("platformId", platformId);
        reportHasMap.put("adzPlat", adzPlat);
        reportHasMap.put("adIdVals", virId);

        reportHasMap.put("adzId", adzConfig.adzId);
        reportHasMap.put("setId", adzConfig.setId);
        reportHasMap.put("flowGroupId", adzConfig.flowGroupId);
        reportHasMap.put("rotaId", adzConfig.rotaId);

        // 上报一下主键是否重复的问题
        reportHasMap.put("adzReserved", adzConfig.adzReserved); // 渠道流量配置的主键key
        reportHasMap.put("setReserved", adzConfig.setReserved); // 系列竞单rule流量配置的主键key
        reportHasMap.put("flowGroupReserved", adzConfig.flowGroupReserved); // 竞单流量配置的主键key
        reportHasMap.put("rotaReserved", adzConfig.rotaReserved); // 竞单流量配置的主键key

        reportHasMap.put("sdkVer", 2.55);
        reportHasMap.put("device_memory_size", DeviceInfo.getDevMemory());
        reportHasMap.put("life_first", DeviceInfo.isNewUser());
        reportHasMap.put("error_msg", ErrorReporter.getInstance().getErrorMsgJson());
        DeviceInfo.putApiSourceMessage(reportHasMap);
        reportHasMap.put("scene", AdShowManager.getInstance().getSceneAdzCode(adzConfig.adzCode));
        return reportHasMap;
    }

    public void saveUserValueGroupPrice(double price) {
        UserValueGroupManager.getInstance().saveEcpmValue(adzConfig.adzType, price);
    }

    /**
     * True only when the global video-to-int mode is on and this zone's code is "VIDEO".
     * isIntToVideo mirrors this for "INTERSTITAL".
     */
    public boolean isVideoToInt() {
        return AdsFacade.getInstance().isVideoToInt() && TextUtils.equals(adzConfig.adzCode, "VIDEO");
    }

    public boolean isIntToVideo() {
        return AdsFacade.getInstance().isIntToVideo() && TextUtils.equals(adzConfig.adzCode, "INTERSTITAL");
    }

    /**
     * Zones running in swapped mode are reported under the other code, so an interstitial zone
     * shown as video reports as "VIDEO".
     */
    public String getNewEventAdzCode() {
        if (isIntToVideo()) {
            return "VIDEO";
        }
        if (isVideoToInt()) {
            return "INTERSTITAL";
        }
        return adzConfig.adzCode;
    }

    /**
     * 0 for the VIDEO zone and -1 otherwise. reportAdvAppPurchase uses it when int-to-video is
     * off, and getVideoToIntDefault plays the same role for INTERSTITAL.
     */
    public int getIntToVideoDefault() {
        return TextUtils.equals(adzConfig.adzCode, "VIDEO") ? 0 : -1;
    }

    public int getVideoToIntDefault() {
        return TextUtils.equals(adzConfig.adzCode, "INTERSTITAL") ? 0 : -1;
    }

    public Integer getMaxExchangePlatId() {
        return 0;
    }

    public abstract void onPause();

    public abstract void onResume();

    public void switchRootView(View rootView) {
    }


    public boolean isLoaded() {
        return false;
    }

    public void reportJhAdvPrice() {

    }

    public boolean isRequestingC2SInstanceAds() {
        return false;
    }

    public double getAdmobSDKPrice() {
        return 0;
    }

    public void addFullScreenView() {
    }

    public String getBannerClickPos() {
        return "";
    }


    public boolean isLoadBidBanner() {
        return isLoadBidBanner;
    }

    public void setLoadBidBanner(boolean loadBidBanner) {
        isLoadBidBanner = loadBidBanner;
    }

    public boolean isOutPlatC2SShowAdapter() {
        return isOutPlatC2SShowAdapter;
    }

    public void setIsOutPlatC2SShowAdapter(boolean markChar) {
        this.isOutPlatC2SShowAdapter = markChar;
    }


    public boolean isMaxPlat() {
        return AdShowManager.getInstance().isMaxId(DeviceInfo.getRealPlatId(adPlatConfig.platId));
    }

    /**
     * For MAX platforms the order is max_bid_price_adz_plat if non-zero, then a non-zero "adzPlat"
     * from the extra parameters, then the configured adzPlat. Other platforms always use the
     * configured value.
     */
    public int getPriceAdzPlat() {
        if (isMaxPlat()) {
            if (max_bid_price_adz_plat != 0) return max_bid_price_adz_plat;
            HashMap<String, Object> parameterMap = getExtraReportParameter();
            if (null != parameterMap) {
                int extraAdzPlat = StringUtils.toInt(parameterMap.get("adzPlat"), 0);
                if (extraAdzPlat != 0) return extraAdzPlat;
            }
        }
        return adPlatConfig.adzPlat;
    }

    public int getMaxPriceAdzPlat(AdConfig2 adConfig2) {
        // The given config's adzPlat is used only when it is non-null and canReportData is false.
        // Otherwise the adapter's own adzPlat is returned, and getMaxPricePlatId follows the same
        // rule for the platform id.
        if (null != adConfig2 && !canReportData) {
            return adConfig2.adzPlat;
        }
        return adPlatConfig.adzPlat;
    }

    public int getMaxPricePlatId(AdConfig2 adConfig2) {
        if (null != adConfig2 && !canReportData) {
            return adConfig2.platformId;
        }
        return adPlatConfig.platId;
    }

    public int getReqOutTime() {
        return reqOutTime;
    }

    public void setReqOutTime(int reqOutTime) {
        this.reqOutTime = reqOutTime;
    }

    public boolean isTimeOut() {
        return isTimeOut;
    }

    public double getLosePrice() {
        return losePrice;
    }

    public void setLosePrice(double losePrice) {
        this.losePrice = losePrice;
    }

    public int getLosePlat() {
        return losePlat;
    }

    public void setLosePlat(int losePlat) {
        this.losePlat = losePlat;
    }

    public void setCreativeId(String creativeId) {
        this.creativeId = creativeId;
    }

    public double getStartRotaRequestTime() {
        return startRotaRequestTime;
    }

    public void setStartRotaRequestTime(double startRotaRequestTime) {
        this.startRotaRequestTime = startRotaRequestTime;
    }

    public void setRotaRequestTime() {
        startRotaRequestTime = System.currentTimeMillis();
    }

    public List<HashMap<String, Object>> getMaxPriceSuccessPlat() {
        return maxPriceSuccessPlat;
    }

    public void setMaxPriceSuccessPlat(List<HashMap<String, Object>> maxPriceSuccessPlat) {
        this.maxPriceSuccessPlat = maxPriceSuccessPlat;
    }

    /**
     * These accessors log every read and write through LogUtil's debug logging.
     */
    public double getMaxSecondPrice() {
        LogUtil.LogDByDebug(" getMaxSecondPrice " + maxSecondPrice);
        return maxSecondPrice;
    }

    public void setMaxSecondPrice(double maxSecondPrice) {
        LogUtil.LogDByDebug(" setMaxSecondPrice " + maxSecondPrice);
        this.maxSecondPrice = maxSecondPrice;
    }

    public double getMaxSecondPriceBackUp() {
        LogUtil.LogDByDebug(" getMaxSecondPriceBackUp " + maxSecondPriceBackUp);
        return maxSecondPriceBackUp;
    }

    public void setMaxSecondPriceBackUp(double maxSecondPriceBackUp) {
        LogUtil.LogDByDebug(" setMaxSecondPriceBackUp " + maxSecondPriceBackUp);
        this.maxSecondPriceBackUp = maxSecondPriceBackUp;
    }

    /**
     * The first argument becomes second_max_bid_price, the second its backup, and adzplat the
     * max-bid adzPlat that getPriceAdzPlat prefers.
     */
    public void setSecondPriceMax(double first, double second, int adzplat) {
        second_max_bid_price = first;
        second_max_bid_price_backup = second;
        max_bid_price_adz_plat = adzplat;
    }

    /**
     * Never returns null. When AdShowManager gives no bean, a bean holding only the chosen adzPlat
     * and platform id is built.
     */
    @NonNull
    public MaxPriceBean getMaxPriceBean(Object object, AdConfig2 adConfig2, double leftLoss) {
        MaxPriceBean maxPriceBean = AdShowManager.getInstance().getMaxPriceBean(object, adzConfig, isBidding(), getMaxPricePlatId(adConfig2), getMaxPriceAdzPlat(adConfig2), leftLoss);
        if (null == maxPriceBean) {
            maxPriceBean = new MaxPriceBean(getMaxPriceAdzPlat(adConfig2), getMaxPricePlatId(adConfig2));
        }
        return maxPriceBean;
    }

    /**
     * The default empty name keeps "priceError" out of the union fill and bid-success reports.
     */
    public String getAdNetworkName() {
        return "";
    }
}
