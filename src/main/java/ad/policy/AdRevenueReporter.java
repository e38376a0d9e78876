/*
 * Builds the "ads_revenue" analytics event for one ad revenue callback and, when the revenue is
 * accepted, passes it on to purchase reporting and to the game. Each report method first records
 * the raw amount in RevenueStats. It then copies the fields of an AdRevenueData into a HashMap,
 * adds the video name and cache-swap flags when they apply, and sends the map through
 * StatisticHelper.trackEventWithParams. canReportAdmobPurchase makes the accept decision itself
 * and returns it, reportAdvAppPurchaseIfCan and reportMaxAppPurchase take it from the caller, and
 * reportIrsAppPurchase and reportTradplusAppPurchase forward unconditionally. Rejected revenue is
 * sent as 0, with the raw amount under "outlier".
 */
package ad.policy;

import app.bridge.PurchaseReportHelper;

import config.AdPriceInfo;
import ad.revenue.RevenueMonitor;
import ad.revenue.RevenueStats;

import ads.manager.AdsFacade;
import ads.manager.AdsReporter;

import app.statistic.EventFilter;
import app.statistic.StatisticHelper;

import android.text.TextUtils;

import com.common.common.utils.DevicesUtils;

import java.util.HashMap;

public class AdRevenueReporter {
    /**
     * Parameter keys shared by every report method, so all sources fill the same event schema; the
     * value side of each key comes from AdRevenueData or from the facades called below.
     */
    private static String EVENT_ID = "ads_revenue";
    private static String KEY_PLATID = "platId";
    private static String KEY_ADZCODE = "adzCode";
    private static String KEY_CLASSNAME = "ad_class_name";
    private static String KEY_REVENUT = "revenue";
    private static String KEY_OUTLIER = "outlier";
    private static String KEY_PRECISION = "precision_type";
    private static final String KEY_INT_TO_VIDEO = "int_video";
    private static final String KEY_INT_TO_VIDEO_BEST_PRICE = "special_video_price";
    private static final String KEY_VIDEO_TO_INT = "video_int";
    private static final String KEY_VIDEO_TO_INT_BEST_PRICE = "special_int_price";
    private static String KEY_IS_INVALID_REVENUE = "is_invalid_revenue";
    private static final String KEY_MEDIA_VALUME = "media_volume";
    private static final String KEY_RINGER_MODE = "ringer_mode";
    private static String KEY_SETID = "setId";
    private static String KEY_FLOWGROUPID = "flowGroupId";
    private static String KEY_ROTAID = "rotaId";
    /**
     * Lazily created single instance returned by getInstance; it holds no per-report state, so
     * every report builds its own map.
     */
    public static AdRevenueReporter instance;
    private static String KEY_CREATIVEID = "creative_id";
    private static String KEY_CREATIVEID_THIRD = "creative_id_third";
    private static final String KEY_SHOW_TYPE = "show_type";
    private static final String KEY_SECOND_PRICE_MAX = "second_price_max";
    private static final String KEY_SECOND_PRICE_BACKUP = "second_price_backup";


    /**
     * Double-checked creation: the outer null test skips locking once the instance exists, and the
     * inner test stops two threads that both passed the outer test from each creating an instance.
     */
    public static AdRevenueReporter getInstance() {
        if (instance == null) {
            synchronized (AdRevenueReporter.class) {
                if (instance == null) {
                    instance = new AdRevenueReporter();
                }
            }
        }
        return instance;
    }

    /**
     * Decides whether this revenue is accepted, reports the event either way, and returns the
     * decision so the caller can act on it; info.className must be non-null because it is split
     * here.
     */
    public boolean canReportAdmobPurchase(AdRevenueData info, HashMap<String, AdPriceInfo> adPrices) {
        RevenueStats.getInstance().record(info.revenut);
        // The regex-escaped dot splits a fully qualified name, so "a.b.FooAdapter" gives
        // "FooAdapter"; a name with no dot is kept whole.
        String[] classNameArr = info.className.split("\\.");
        String className = classNameArr[classNameArr.length - 1].toString();
        boolean canReportRevenue;
        double finalRevenue = info.revenut;
        // With no configured prices there is nothing to compare against, so every amount is
        // accepted.
        if (adPrices.isEmpty()) {
            canReportRevenue = true;
        } else {
            // The platform is looked up from the short class name, and the check against the price
            // table is left to AdShowManager.
            canReportRevenue = AdShowManager.canReportPurchase(info.revenut, AdShowManager.getAdzPlatByName(className), adPrices);
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put(KEY_PLATID, info.platId);
        params.put(KEY_ADZCODE, info.adzCode);
        params.put(KEY_CLASSNAME, className);
        params.put(KEY_PRECISION, info.precisionType);
        params.put(KEY_CREATIVEID, info.creativeId);
        params.put(KEY_CREATIVEID_THIRD, info.creativeIdPrimary);
        params.put(KEY_SETID, info.setId);
        params.put(KEY_FLOWGROUPID, info.flowGroupId);
        params.put(KEY_ROTAID, info.rotaId);
        // putAll replaces any earlier key it shares with the game-value map, while the two
        // second-price keys put afterwards take precedence over it.
        params.putAll(AdsReporter.getInstance().getGameValueParam(info.adzCode));
        params.put(KEY_SECOND_PRICE_MAX, info.second_price_max);
        params.put(KEY_SECOND_PRICE_BACKUP, info.second_price_backup);


        // Only accepted revenue reaches purchase reporting, the game and
        // RevenueMonitor.recordAdRevenue; the event itself is sent in both branches.
        if (canReportRevenue) {
            params.put(KEY_REVENUT, finalRevenue);
            PurchaseReportHelper.getInstance().reportAdsRevenue((float) finalRevenue, info.platId, info.adzCode, info.className, info.precisionType);
            AdResourceProvider.getInstance().reportAdsRevenueToGame(info.adzCode, finalRevenue);
            RevenueMonitor.getInstance().recordAdRevenue(finalRevenue, info.adzCode);
        } else {
            // Rejected revenue is still tracked, but the revenue key holds an Integer 0 and the
            // real amount moves to "outlier", so totals that sum the revenue key leave it out.
            params.put(KEY_REVENUT, 0);
            params.put(KEY_OUTLIER, finalRevenue);
        }

        params.put(KEY_IS_INVALID_REVENUE, info.isInvalidRevenue);

        // The video name is attached only when it is non-empty and the ad position counts as a
        // video promotion position; otherwise the key is absent, not empty.
        String videoName = EventFilter.getInstance().getVideoName();
        if (!TextUtils.isEmpty(videoName) && DeviceInfo.isVideoPromotionPosition(info.adzCode)) {
            params.put("video_name", videoName);
        }

        // -1 is the AdRevenueData default and means the flag was never set. The flag is sent only
        // when the video cache optimization switch is on, but the best price below depends only on
        // the flag being 1. Example: intToVideo = 1 with the switch off sends special_video_price
        // without int_video.
        if (info.intToVideo != -1 && AdsFacade.getInstance().isOpenVideoCacheOptimization()) {
            params.put(AdRevenueReporter.KEY_INT_TO_VIDEO, info.intToVideo);
        }
        if (info.intToVideo == 1) {
            params.put(AdRevenueReporter.KEY_INT_TO_VIDEO_BEST_PRICE, AdsFacade.getInstance().getVideoBestPrice());
        }

        // The same rule applies in the opposite direction: the video_int flag needs the
        // interstitial cache switch, and special_int_price needs only videoToInt == 1.
        if (info.videoToInt != -1 && AdsFacade.getInstance().isOpenInterCacheOptimization()) {
            params.put(AdRevenueReporter.KEY_VIDEO_TO_INT, info.videoToInt);
        }
        if (info.videoToInt == 1) {
            params.put(AdRevenueReporter.KEY_VIDEO_TO_INT_BEST_PRICE, AdsFacade.getInstance().getInterBestPrice());
        }

        // The event goes out after every optional key is in place, so nothing added later in this
        // method reaches it.
        StatisticHelper.trackEventWithParams(EVENT_ID, params, 1);

        return canReportRevenue;
    }

    /**
     * The caller supplies the accept decision. Unlike canReportAdmobPurchase, this path sends no
     * class name key, passes "" as the class name to purchase reporting, adds rate and currency,
     * and does not call RevenueMonitor.
     */
    public void reportAdvAppPurchaseIfCan(AdRevenueData info, boolean canReportRevenue) {

        RevenueStats.getInstance().record(info.revenut);

        int precisionType = info.precisionType;
        HashMap<String, Object> extra = new HashMap<>();
        extra.put(KEY_PLATID, info.platId);
        extra.put(KEY_ADZCODE, info.adzCode);
        extra.put(KEY_PRECISION, precisionType);
        extra.put(KEY_CREATIVEID, info.creativeId);
        extra.put(KEY_CREATIVEID_THIRD, info.creativeIdPrimary);
        extra.put(KEY_SETID, info.setId);
        extra.put(KEY_FLOWGROUPID, info.flowGroupId);
        extra.put(KEY_ROTAID, info.rotaId);
        extra.put(KEY_SECOND_PRICE_MAX, info.second_price_max);
        extra.put(KEY_SECOND_PRICE_BACKUP, info.second_price_backup);
        // The rate is taken from info.rate as set through setRate, and is 0.0 when never set.
        extra.put("rate", info.rate);
        //增加货币类型
        extra.put("currency","USD");
        // Here the game-value entries come after every fixed key, so on any shared key the game
        // value wins.
        extra.putAll(AdsReporter.getInstance().getGameValueParam(info.adzCode));
        // Accepted revenue is forwarded to purchase reporting and the game. Rejected revenue keeps
        // the 0 revenue key and the "outlier" key, the same convention as canReportAdmobPurchase.
        if (canReportRevenue) {
            extra.put(KEY_REVENUT, info.revenut);
            PurchaseReportHelper.getInstance().reportAdsRevenue((float) info.revenut, info.platId, info.adzCode, "", precisionType);
            AdResourceProvider.getInstance().reportAdsRevenueToGame(info.adzCode, info.revenut);
        } else {
            extra.put(KEY_REVENUT, 0);
            extra.put(KEY_OUTLIER, info.revenut);
        }

        String videoName = EventFilter.getInstance().getVideoName();
        if (!TextUtils.isEmpty(videoName) && DeviceInfo.isVideoPromotionPosition(info.adzCode)) {
            extra.put("video_name", videoName);
        }

        if (info.intToVideo != -1 && AdsFacade.getInstance().isOpenVideoCacheOptimization()) {
            extra.put(AdRevenueReporter.KEY_INT_TO_VIDEO, info.intToVideo);
        }
        if (info.intToVideo == 1) {
            extra.put(AdRevenueReporter.KEY_INT_TO_VIDEO_BEST_PRICE, AdsFacade.getInstance().getVideoBestPrice());
        }

        if (info.videoToInt != -1 && AdsFacade.getInstance().isOpenInterCacheOptimization()) {
            extra.put(AdRevenueReporter.KEY_VIDEO_TO_INT, info.videoToInt);
        }
        if (info.videoToInt == 1) {
            extra.put(AdRevenueReporter.KEY_VIDEO_TO_INT_BEST_PRICE, AdsFacade.getInstance().getInterBestPrice());
        }

        // The ringer mode and media volume are added only when the platform id, mapped through
        // DeviceInfo.getRealPlatId, equals 359.
        if (DeviceInfo.getRealPlatId(info.platId) == 359) {
            extra.put(KEY_RINGER_MODE, DevicesUtils.getRingerMode());
            extra.put(KEY_MEDIA_VALUME, DevicesUtils.getMediaVolume());
        }

        extra.put(KEY_IS_INVALID_REVENUE, info.isInvalidRevenue);

        StatisticHelper.trackEventWithParams(EVENT_ID, extra, 1);
    }

    /**
     * No accept check here: the amount is tracked and then always forwarded. precisionTypeStr must
     * be set beforehand, because a switch on a null String throws NullPointerException.
     */
    public void reportIrsAppPurchase(AdRevenueData info) {

        RevenueStats.getInstance().record(info.revenut);

        double moneyPay = info.revenut;
        String adzCode = info.adzCode;
        int platId = info.platId;
        String className = info.className;
        int precisionType = 0;
        // Only the exact string "BID" maps to precision 3; every other value, including different
        // letter case, maps to 2.
        switch (info.precisionTypeStr) {
            case "BID":
                precisionType = 3;
                break;
            default:
                precisionType = 2;
                break;
        }

        HashMap<String, Object> extra = new HashMap<>();
        // The raw amount is the revenue value in every case. This path sends no creative ids and
        // no "outlier" key.
        extra.put(KEY_REVENUT, moneyPay);
        extra.put(KEY_PLATID, platId);
        extra.put(KEY_ADZCODE, adzCode);
        extra.put(KEY_CLASSNAME, className);
        extra.put(KEY_PRECISION, precisionType);
        extra.put(KEY_SETID, info.setId);
        extra.put(KEY_FLOWGROUPID, info.flowGroupId);
        extra.put(KEY_ROTAID, info.rotaId);
        extra.put(KEY_SECOND_PRICE_MAX, info.second_price_max);
        extra.put(KEY_SECOND_PRICE_BACKUP, info.second_price_backup);
        extra.putAll(AdsReporter.getInstance().getGameValueParam(adzCode));


        String videoName = EventFilter.getInstance().getVideoName();
        if (!TextUtils.isEmpty(videoName) && DeviceInfo.isVideoPromotionPosition(info.adzCode)) {
            extra.put("video_name", videoName);
        }

        if (info.intToVideo != -1 && AdsFacade.getInstance().isOpenVideoCacheOptimization()) {
            extra.put(AdRevenueReporter.KEY_INT_TO_VIDEO, info.intToVideo);
        }
        if (info.intToVideo == 1) {
            extra.put(AdRevenueReporter.KEY_INT_TO_VIDEO_BEST_PRICE, AdsFacade.getInstance().getVideoBestPrice());

        }
        if (info.videoToInt != -1 && AdsFacade.getInstance().isOpenInterCacheOptimization()) {
            extra.put(AdRevenueReporter.KEY_VIDEO_TO_INT, info.videoToInt);
        }
        if (info.videoToInt == 1) {
            extra.put(AdRevenueReporter.KEY_VIDEO_TO_INT_BEST_PRICE, AdsFacade.getInstance().getInterBestPrice());
        }

        extra.put(KEY_IS_INVALID_REVENUE, info.isInvalidRevenue);
        // The event is tracked before the revenue is forwarded, so a failure in forwarding cannot
        // stop the event from being sent.
        StatisticHelper.trackEventWithParams(EVENT_ID, extra, 1);

        PurchaseReportHelper.getInstance().reportAdsRevenue((float) moneyPay, platId, adzCode, className, precisionType);
        AdResourceProvider.getInstance().reportAdsRevenueToGame(adzCode, moneyPay);
    }

    /**
     * Reports with a caller-supplied decision and maps the precision string to 3, 2, 1 or 0. Any
     * unknown string gets 0, the same as "undefined", and a null string throws in the switch.
     */
    public void reportMaxAppPurchase(AdRevenueData info, boolean canReportRevenue) {
        RevenueStats.getInstance().record(info.revenut);

        double moneyPay = info.revenut;
        String adzCode = info.adzCode;
        int platId = info.platId;
        String className = info.className;
        int precisionType = 0;
        switch (info.precisionTypeStr) {

            case "exact":
                precisionType = 3;
                break;
            case "publisher_defined":
                precisionType = 2;
                break;
            case "estimated":
                precisionType = 1;
                break;
            case "undefined":
                precisionType = 0;
                break;
            default:
                precisionType = 0;
                break;
        }

        HashMap<String, Object> extra = new HashMap<>();
        // This first revenue value is replaced by one of the branches below, so the event never
        // carries it unchanged when the decision is false.
        extra.put(KEY_REVENUT, moneyPay);
        extra.put(KEY_PLATID, platId);
        extra.put(KEY_ADZCODE, adzCode);
        extra.put(KEY_CLASSNAME, className);
        extra.put(KEY_CREATIVEID, info.creativeId);
        extra.put(KEY_CREATIVEID_THIRD, info.creativeIdPrimary);
        extra.put(KEY_PRECISION, precisionType);
        extra.put(KEY_SETID, info.setId);
        extra.put(KEY_FLOWGROUPID, info.flowGroupId);
        extra.put(KEY_ROTAID, info.rotaId);
        // show_type is -1 unless setShowType was called; only this method sends it.
        extra.put(KEY_SHOW_TYPE, info.showType);
        extra.put(KEY_SECOND_PRICE_MAX, info.second_price_max);
        extra.put(KEY_SECOND_PRICE_BACKUP, info.second_price_backup);
        extra.putAll(AdsReporter.getInstance().getGameValueParam(adzCode));

        // Accepted revenue is recorded through RevenueMonitor.recordMaxRevenue, not
        // recordAdRevenue, so the monitor keeps this source separately.
        if (canReportRevenue) {
            extra.put(KEY_REVENUT, moneyPay);
            PurchaseReportHelper.getInstance().reportAdsRevenue((float) moneyPay, platId, adzCode, className, precisionType);
            AdResourceProvider.getInstance().reportAdsRevenueToGame(adzCode, moneyPay);
            RevenueMonitor.getInstance().recordMaxRevenue(moneyPay, adzCode);
        } else {
            // Replaces the revenue put above with an Integer 0 and keeps the real amount under
            // "outlier".
            extra.put(KEY_REVENUT, 0);
            extra.put(KEY_OUTLIER, moneyPay);
        }

        String videoName = EventFilter.getInstance().getVideoName();
        if (!TextUtils.isEmpty(videoName) && DeviceInfo.isVideoPromotionPosition(info.adzCode)) {
            extra.put("video_name", videoName);
        }

        if (info.intToVideo != -1 && AdsFacade.getInstance().isOpenVideoCacheOptimization()) {
            extra.put(AdRevenueReporter.KEY_INT_TO_VIDEO, info.intToVideo);
        }
        if (info.intToVideo == 1) {
            extra.put(AdRevenueReporter.KEY_INT_TO_VIDEO_BEST_PRICE, AdsFacade.getInstance().getVideoBestPrice());

        }
        if (info.videoToInt != -1 && AdsFacade.getInstance().isOpenInterCacheOptimization()) {
            extra.put(AdRevenueReporter.KEY_VIDEO_TO_INT, info.videoToInt);
        }
        if (info.videoToInt == 1) {
            extra.put(AdRevenueReporter.KEY_VIDEO_TO_INT_BEST_PRICE, AdsFacade.getInstance().getInterBestPrice());
        }

        extra.put(KEY_IS_INVALID_REVENUE, info.isInvalidRevenue);

        StatisticHelper.trackEventWithParams(EVENT_ID, extra, 1);
    }

    /**
     * Always reports and forwards, with the same precision mapping as reportMaxAppPurchase. It
     * sends no video name and no creative ids, and it puts the invalid flag early rather than
     * last.
     */
    public void reportTradplusAppPurchase(AdRevenueData info) {
        RevenueStats.getInstance().record(info.revenut);

        double moneyPay = info.revenut;
        String adzCode = info.adzCode;
        int platId = info.platId;
        String className = info.className;
        int precisionType = 0;
        switch (info.precisionTypeStr) {

            case "exact":
                precisionType = 3;
                break;
            case "publisher_defined":
                precisionType = 2;
                break;
            case "estimated":
                precisionType = 1;
                break;
            case "undefined":
                precisionType = 0;
                break;
            default:
                precisionType = 0;
                break;
        }

        HashMap<String, Object> extra = new HashMap<>();
        extra.put(KEY_REVENUT, moneyPay);
        extra.put(KEY_PLATID, platId);
        extra.put(KEY_ADZCODE, adzCode);
        extra.put(KEY_CLASSNAME, className);
        extra.put(KEY_PRECISION, precisionType);
        extra.put(KEY_IS_INVALID_REVENUE, info.isInvalidRevenue);
        extra.put(KEY_SETID, info.setId);
        extra.put(KEY_FLOWGROUPID, info.flowGroupId);
        extra.put(KEY_ROTAID, info.rotaId);
        extra.put(KEY_SECOND_PRICE_MAX, info.second_price_max);
        extra.put(KEY_SECOND_PRICE_BACKUP, info.second_price_backup);

        if (info.intToVideo != -1 && AdsFacade.getInstance().isOpenVideoCacheOptimization()) {
            extra.put(AdRevenueReporter.KEY_INT_TO_VIDEO, info.intToVideo);
        }
        if (info.intToVideo == 1) {
            extra.put(AdRevenueReporter.KEY_INT_TO_VIDEO_BEST_PRICE, AdsFacade.getInstance().getVideoBestPrice());
        }
        if (info.videoToInt != -1 && AdsFacade.getInstance().isOpenInterCacheOptimization()) {
            extra.put(AdRevenueReporter.KEY_VIDEO_TO_INT, info.videoToInt);
        }
        if (info.videoToInt == 1) {
            extra.put(AdRevenueReporter.KEY_VIDEO_TO_INT_BEST_PRICE, AdsFacade.getInstance().getInterBestPrice());
        }

        // The game-value map is added after every other key here, so it wins on any key it shares
        // with them.
        extra.putAll(AdsReporter.getInstance().getGameValueParam(info.adzCode));

        StatisticHelper.trackEventWithParams(EVENT_ID, extra, 1);

        // Forwarding happens after tracking, with the precision code mapped above, not with
        // info.precisionType.
        PurchaseReportHelper.getInstance().reportAdsRevenue((float) moneyPay, platId, adzCode, className, precisionType);
        AdResourceProvider.getInstance().reportAdsRevenueToGame(adzCode, moneyPay);
    }

    private static final String TYPE_ESTIMATED = "estimated";
    private static final String TYPE_EXACT = "exact";
    private static final String TYPE_DEFINED = "publisher_defined";
    private static final String TYPE_UNDEFINED = "undefined";

    /**
     * Mutable carrier for one revenue callback: the constructors set the core fields and the
     * setters fill optional ones before the object is handed to a report method.
     */
    public static class AdRevenueData {
        public double revenut;
        public int platId;
        public String adzCode;
        public String className;
        public int intToVideo = -1;//插屏转视频的标志
        public int videoToInt = -1;//视频转插屏的标志
        public int precisionType;// 广告收益值的准确度
        /**
         * Read only by the switch-based report methods, which need it non-null; it stays null
         * unless setPrecisionTypeStr is called.
         */
        public String precisionTypeStr;
        public double rate;
        public boolean isInvalidRevenue = false;
        /**
         * Rota ids default to 0 and creative ids to "", so reports built without setRotaMessage or
         * the creative setters still send those keys.
         */
        public int setId = 0;
        public int flowGroupId = 0;
        public int rotaId = 0;
        public String creativeId = "";
        public String creativeIdPrimary = "";
        public int showType = -1;
        /**
         * Private with setters only, but the enclosing class reads them directly when building
         * each event; both stay 0 when no setter is called.
         */
        private double second_price_max = 0;
        private double second_price_backup = 0;

        /**
         * Leaves intToVideo and videoToInt at -1, so no cache-swap keys are sent for data built
         * this way.
         */
        public AdRevenueData(double revenut, int platId, String adzCode, String className) {
            this.revenut = revenut;
            this.platId = platId;
            this.adzCode = adzCode;
            this.className = className;
        }

        public boolean isInvalidRevenue() {
            return isInvalidRevenue;
        }

        /**
         * The groupId argument is stored as flowGroupId and sent under the flowGroupId key.
         */
        public void setRotaMessage(int setId,int groupId,int rotaId){
            this.setId = setId;
            this.flowGroupId = groupId;
            this.rotaId = rotaId;
        }
        public void setCreativeId(String id){
            this.creativeId=id;
        }
        public void setCreativeIdPrimary(String id){
            this.creativeIdPrimary=id;
        }
        public void setShowType(int type){
            this.showType=type;
        }

        public void setInvalidRevenue(boolean invalidRevenue) {
            isInvalidRevenue = invalidRevenue;
        }

        public void setPrecisionType(int precisionType) {
            this.precisionType = precisionType;
        }

        public void setPrecisionTypeStr(String precisionTypeStr) {
            this.precisionTypeStr = precisionTypeStr;
        }

        public void setRate(double rate) {
            this.rate = rate;
        }

        /**
         * The single cache value sets only intToVideo; videoToInt stays -1.
         */
        public AdRevenueData(double revenut, int platId, String adzCode, String className, int videoCache) {
            this.revenut = revenut;
            this.platId = platId;
            this.adzCode = adzCode;
            this.className = className;
            this.intToVideo = videoCache;
        }

        /**
         * Sets both cache-swap flags; pass -1 for a direction that does not apply so its keys are
         * left out.
         */
        public AdRevenueData(double revenut, int platId, String adzCode, String className, int intToVideo, int videoToInt) {
            this.revenut = revenut;
            this.platId = platId;
            this.adzCode = adzCode;
            this.className = className;
            this.intToVideo = intToVideo;
            this.videoToInt = videoToInt;
        }

        public void setSecond_price_max(double second_price_max) {
            this.second_price_max = second_price_max;
        }

        public void setSecond_price_backup(double second_price_backup) {
            this.second_price_backup = second_price_backup;
        }
    }

    private void log(String message) {
    }
}
