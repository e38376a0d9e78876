/*
 * Decides whether each ad format may be shown or requested by combining remote slot configs from
 * AdsFacade with close timestamps kept in this singleton. Most show checks first call
 * canConfigLimit, which applies play-time delays and the base request cap, and then compare the
 * whole seconds since the relevant close events with configured spacings. The close setters and
 * pause() write the timestamps that those checks read, so they must be called when ads close or
 * the app pauses, or the spacing rules never engage. Request gating uses level-unlock flags saved
 * in SharedPreferences and an in-memory map of the last response time and consecutive failure
 * count per placement. Pricing helpers scale eCPM by a percentage and pull per-network revenue out
 * of an AppLovin ad object by reflection.
 */
package ad.policy;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.applovin.impl.oe;
import com.common.common.CommonEventSender;
import com.common.common.utils.SharedPreferencesUtil;
import com.jh.bean.MaxPriceBean;

import config.AdCallbackConfig;
import config.AdPriceInfo;
import config.AdzConfig;
import config.AdzConfig2;
import config.AdConfig2;
import app.payment.config.PayConstantReader;
import app.payment.config.UserAppHelper;
import ads.manager.AdsFacade;
import ads.manager.AdsReporter;
import ads.mediation.NetworkIdMap;
import tracker.PlayTimeTracker;
import app.util4.CommonUtil;
import app.util4.StringUtils;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdShowManager {
    private static final String TAG = "AdsUtil  ";
    /**
     * Clamp bounds in seconds for getShowOutTime.
     */
    private final static int MAX_SHOW_OUT_TIME = 10;
    private final static int MIN_SHOW_OUT_TIME = 2;
    /**
     * Epoch millis of the last normal interstitial close. It stays 0 until set, so the elapsed
     * time is huge at first and spacing checks pass.
     */
    private long mInterCloseTime = 0;
    /**
     * Stamped by setIntersClose for game-time interstitials. Read by the normal, game-time,
     * banner3 and collapsible-banner checks.
     */
    private long mGamePlayInterCloseTime = 0;
    /**
     * Written by pause(). canShowSplash measures the hot-splash spacing from this moment.
     */
    private long mPlayInterPauseTime = 0;
    /**
     * Also read by canShowIntertitial, which blocks interstitials for a while after a video
     * closes.
     */
    private long mVideoCloseTime = 0;
    private long mInsertVideoCloseTime = 0;
    private long mCustomVideoCloseTime = 0;
    /**
     * Read by both canShowCollaspBanner and canShowBanner3.
     */
    private long mCollaspBannerCloseTime = 0;
    private long mBanner3CloseTime = 0;
    /**
     * Created lazily by getInstance.
     */
    public static AdShowManager instance;
    /**
     * Unlock flags for interstitial loading, mirrored to SharedPreferences by their setters. Once
     * true, the load checks pass without reading the level config.
     */
    private boolean mCanIntersReq = false;
    private boolean mCanGameIntersReq = false;
    /**
     * Matched against adsCode in setIntersClose.
     */
    private static final String PLAY_SHOW_INTERSTITIAL = "time";
    /**
     * Matched against enabledStatus to route to game-time interstitial logic.
     */
    private static final String GAME_TIME_INTER_TYPE = "1";
    // 按请求键记录 "上次请求时间_连续失败次数"
    private final ConcurrentHashMap<String, String> reqInterMessages = new ConcurrentHashMap<>();

    /**
     * Creates the single instance on first use, under a class lock.
     */
    public static AdShowManager getInstance() {
        if (instance == null) {
            synchronized (AdShowManager.class) {
                if (instance == null) {
                    instance = new AdShowManager();
                }
            }
        }
        return instance;
    }

    private AdShowManager() {
    }

    /**
     * Returns false while play time is below delayTime minutes, or saved play time is below
     * dayDelayTime minutes, or the base request cap is reached. A null config gives zero delays,
     * so only the limiter decides. Example: delayTime 2 needs 120 seconds of play.
     */
    private boolean canConfigLimit(AdzConfig adzConfig){
        float delayTime = 0;
        float dayDelayTime = 0;
        if (adzConfig != null){
            delayTime = (float) adzConfig.delayTime;
            dayDelayTime = (float) adzConfig.dayDelayTime;
        }
        if (isShowDelay(delayTime)){
            return false;
        }
        if (isShowDayDelay(dayDelayTime)){
            return false;
        }
        if (!ConfigRequestLimiter.getInstance().canBaseConfigReqMaxNum(adzConfig)){
            return false;
        }
        return true;
    }

    /**
     * Gates the normal interstitial (type 1, status 0). It needs the config limits, the first-play
     * delay, and two spacings: one since the last normal close and one since the last game-time
     * close.
     */
    private boolean canInterShow() {
        //插屏限流
        AdzConfig adCallbackConfig = AdsFacade.getInstance().getIntersConfig(1, 0);
        if(!canConfigLimit(adCallbackConfig))return false;
        //首次延迟播放
        if (!canShowDelayInter())return false;
        // Elapsed time is truncated to whole seconds. Example: 40.9 s since close against spacing
        // 40 passes.
        int between1 = (int) ((System.currentTimeMillis() - mInterCloseTime) / 1000);
        int interShowInterTime = getInterSpaceTime();
        int between2 = (int) ((System.currentTimeMillis() - mGamePlayInterCloseTime) / 1000);
        int interOtherShowInterTime = getPlayInterOtherTime(0);
        return between1 >= interShowInterTime && between2 >= interOtherShowInterTime;
    }

    /**
     * Gates the game-time interstitial (status 3) without the first-play delay. Spacing from the
     * normal close uses the status-3 interOtherItst, and spacing from its own close uses the
     * status-3 spaceTime.
     */
    private boolean canGamePlayInterShow(){
        //插屏限流
        AdzConfig adCallbackConfig = AdsFacade.getInstance().getIntersConfig(1, 3);
        if(!canConfigLimit(adCallbackConfig))return false;
        int between1 = (int) ((System.currentTimeMillis() - mInterCloseTime) / 1000);
        int interShowInterTime = getPlayInterOtherTime(3);
        int between2 = (int) ((System.currentTimeMillis() - mGamePlayInterCloseTime) / 1000);
        int gameInterShowInterTime = (int) getInterConfigSpace(1,3);
        return between1 >= interShowInterTime && between2 >= gameInterShowInterTime;
    }

    /**
     * Returns false when price exceeds a positive maxPrice or its string form is listed as
     * invalid. A reward missing from the map is always reportable.
     */
    public static boolean canReportPurchase(double price, String rewardName,
                                            HashMap<String, AdPriceInfo> rewardNames) {
        boolean canReport = true;
        AdPriceInfo rewardNamePrice = rewardNames.get(rewardName);
        if (null != rewardNamePrice) {
            double maxPrice = rewardNamePrice.getMaxPrice();
            if (maxPrice > 0 && price > maxPrice) {
                canReport = false;
                return canReport;
            }
            List<String> invalidPricing = rewardNamePrice.getInvalidPrice();
            // The list is compared with Double's string form, so a price of 1 only matches an
            // entry "1.0", not "1".
            if (null != invalidPricing && invalidPricing.contains(price + "")) {
                canReport = false;
                return canReport;
            }
        }
        return canReport;
    }

    /**
     * Needs saved play time strictly above InterstititalDelayTime. With the default 0, any
     * recorded time above zero passes.
     */
    private boolean canShowDelayInter() {
        //配置,延迟多少秒后执行插屏
        int delayNum = PayConstantReader.getInt("InterstititalDelayTime", 0);
        if (ConfigRequestLimiter.getInstance().getSavePlayTime() > delayNum) {
            return true;
        }
        return false;
    }

    /**
     * Online margin in dp. Values below 0 or above 30, or unparseable ones, become 0; others are
     * converted to pixels. Example: "12" gives dp2px(12), "45" gives 0.
     */
    public static int getAdmobBannerBottomMargin() {
        String bottomMarginValue = CommonEventSender.getOnlineConfigParams("admob_banner_bottom_margin");
        int bottomMargin = StringUtils.parseInt(bottomMarginValue, 0);
        if (bottomMargin < 0 || bottomMargin > 30) {
            bottomMargin = 0;
        }
        if (bottomMargin != 0) {
            return CommonUtil.dp2px(UserAppHelper.getApplication(), bottomMargin);
        }
        return bottomMargin;
    }

    /**
     * Online percentage scale. Values 1 to 100 map to value/100, so "75" gives 0.75; missing, 0,
     * negative or above-100 values give 1.
     */
    public static double getAdmobBannerScale() {
        String scaleValueStr = CommonEventSender.getOnlineConfigParams("admob_banner_scale");
        int scaleValue = StringUtils.parseInt(scaleValueStr, 0);
        //scaleValue 100 表示原始尺寸，返回1
        if (scaleValue == 100) {
            return 1;
        }
        //大于100或者小于0均返回默认不缩放
        if (scaleValue > 0 && scaleValue <= 100) {
            return scaleValue / 100.0;
        }
        return 1;
    }

    /**
     * Returns the mapping for the first key that is a substring of the lowercased name. When
     * several keys match, the key set's order decides. Returns "" when none match. The name must
     * not be null.
     */
    public static String getAdzPlatByName(String NetworkName) {
        String networkName = NetworkName.toLowerCase();
        Set<String> adzCodeKeys = NetworkIdMap.networkIds.keySet();
        for (String adzCodeKey : adzCodeKeys) {
            if (networkName.contains(adzCodeKey)) {
                return NetworkIdMap.networkIds.get(adzCodeKey);
            }
        }
        return "";
    }

    /**
     * Interval in seconds from "chapin_time_v2". It falls back to InterstititalIntervalTime
     * (default 30) when that value is missing or unparseable.
     */
    private int getOnlineInterTime() {
        //默认值,配置key从服务器拿,从inPay拿
        final int PLAY_INTERSTITIAL = PayConstantReader.getInt("InterstititalIntervalTime", 30);
        Context context = UserAppHelper.getApplication();
        String params = CommonEventSender.getOnlineConfigParams(context, "chapin_time_v2");
        int onlineGamePlayInterTime = StringUtils.parseInt(params, PLAY_INTERSTITIAL);
        return onlineGamePlayInterTime;
    }

    /**
     * Fixed numbers for five slot codes; any other code gives -1. The code must not be null,
     * because the switch dereferences it.
     */
    public int getAdzCodeNum(String adsCode) {
        switch (adsCode) {
            case "INTERSTITAL" -> {
                return 6;
            }
            case "VIDEO" -> {
                return 1;
            }
            case "VIDEO3" -> {
                return 3;
            }
            case "SPLASH2" -> {
                return 14;
            }
            case "INTERSTITAL5" -> {
                return 10;
            }
        }
        return -1;
    }

    /**
     * Builds a MaxPriceBean from value2 and value, then fills its per-network revenue list and
     * second-price fields from the ad's internal JSON. Reporting stays on when maxbid_report is
     * missing, since the default is 1; any other number returns the bare bean.
     */
    public MaxPriceBean getMaxPriceBean(Object ad, AdzConfig adzConfig, boolean isBidding, int value, int value2, double bidMax) {
        MaxPriceBean maxPriceBean = new MaxPriceBean(value2, value);
        List<HashMap<String, Object>> maxPriceSucPlatList = maxPriceBean.getMaxPriceSuccessPlat();
        if (StringUtils.parseLong(adzConfig.customParams.get("maxbid_report"), 1) != 1) {
            return maxPriceBean;
        }
        try {
            // field.get fails when ad is not an instance of that class. The catch below then
            // empties the list.
            Field[] declaredFields = oe.class.getDeclaredFields();
            JSONObject applovinAdInfo = null;
            for (Field field : declaredFields) {
                field.setAccessible(true);
                Object object = field.get(ad);
                if (object instanceof JSONObject) {
                    JSONObject temp = (JSONObject) object;
                    if (temp.has("ads")) {
                        applovinAdInfo = temp;
                        break;
                    }
                }
            }
            if (null != applovinAdInfo) {
                String ad_unit_id = applovinAdInfo.optString("ad_unit_id");
                // Without an ad unit id, the bean is returned with an empty list.
                if(TextUtils.isEmpty(ad_unit_id))return maxPriceBean;
                JSONArray ads = applovinAdInfo.optJSONArray("ads");
                if(null != ads){
                    for (int i = 0 ; i < ads.length(); i++) {
                        Object o = ads.get(i);
                        if(o instanceof JSONObject){
                            JSONObject jsonObject = (JSONObject)o;
                            String ads_name = jsonObject.optString("name");
                            // Entries need a name and a network name. An empty placement is
                            // tolerated only for two network names matched by substring.
                            if(TextUtils.isEmpty(ads_name))continue;
                            String networkName = jsonObject.optString("network_name");
                            if(TextUtils.isEmpty(networkName))continue;
                            String networkPlacement = jsonObject.optString("network_placement");
                            if(TextUtils.isEmpty(networkPlacement)){
                                if(!networkName.toLowerCase().contains("bidmachine") && !networkName.toLowerCase().contains("amazon")){
                                    continue;
                                }
                            }
                            // Computed for every entry but used only in the else branch.
                            String maxBiddingReportPid = BiddingReportManager.getInstance().getMaxBiddingReportPid(networkName,networkPlacement,adzConfig,ad_unit_id,isBidding);
                            boolean isBiddingNetwork = false;
                            int adzPlatId;
                            // AppLovin's own entries that have a placement use plat 41; every
                            // other entry must map to a AdConfig2 with bidding == 1, else it is
                            // skipped, and its placement is replaced by the report pid.
                            if(ads_name.toUpperCase().contains("APPLOVIN") && !TextUtils.isEmpty(networkPlacement)){
                                adzPlatId = 41;
                                // Whether this counts as the bidding network depends on the
                                // requesting platform id being in the isMaxId set.
                                isBiddingNetwork = isMaxId(value);
                            }else{
                                // Non-AppLovin entries resolve through the report pid. Their
                                // placement is then replaced by that pid, which can be empty.
                                AdConfig2 currentNetWorkBidPrice = BiddingReportManager.getInstance().getMaxVirIdsByUnitid(maxBiddingReportPid,ad_unit_id);
                                if(null != currentNetWorkBidPrice && currentNetWorkBidPrice.bidding == 1){
                                    isBiddingNetwork = currentNetWorkBidPrice.platformId == value;
                                    adzPlatId = currentNetWorkBidPrice.adzPlat;
                                    networkPlacement = maxBiddingReportPid;
                                }else continue;
                            }
                            // Catches an empty report pid substituted in the else branch.
                            if(TextUtils.isEmpty(networkPlacement))continue;
                            JSONObject revenue_parameters = jsonObject.optJSONObject("revenue_parameters");
                            if(null == revenue_parameters)continue;
                            // A missing revenue defaults to -1 and is skipped.
                            double revenue = revenue_parameters.optDouble("revenue", -1);
                            if(revenue < 0)continue;
                            HashMap<String, Object> sucPlat = new HashMap<>();
                            sucPlat.put("network_placement",networkPlacement);
                            sucPlat.put("network_name",networkName);
                            sucPlat.put("revenue",revenue);
                            // Each surviving entry is listed, including the bidding network's own,
                            // before the second-price checks.
                            maxPriceSucPlatList.add(sucPlat);
                            // The second price is the highest non-bidding revenue not above
                            // bidMax. Example: bidMax 5 with revenues 6, 4 and 3 gives 4. The
                            // backup also excludes entries whose plat equals value2.
                            if(revenue <= bidMax && !isBiddingNetwork && revenue > maxPriceBean.getSecondBidPrice()){
                                maxPriceBean.setSecondBidPrice(revenue);
                            }
                            if(revenue <= bidMax && !isBiddingNetwork && adzPlatId != value2 && revenue > maxPriceBean.getSecondBidPriceBackUp()){
                                //备用的更大次价
                                maxPriceBean.setSecondBidPriceBackUp(revenue);
                            }
                        }
                    }
                }
            }
        }catch (Exception e){
            // Only the list is cleared; second prices already set on the bean remain.
            maxPriceSucPlatList.clear();
        }
        return maxPriceBean;
    }

    /**
     * A nonzero configured spaceTime wins; otherwise the online interval applies.
     */
    private int getInterSpaceTime() {
        int interShowInterTime = (int) getInterConfigSpace(1, 0);
        if (interShowInterTime != 0)return interShowInterTime;
        return getOnlineInterTime();
    }

    /**
     * Hot splash spacing (type 2, status 1), with the same fallback as the interstitial.
     */
    private int getHotSplashSpaceTime() {
        int splashSpace = (int) getSplashConfigSpace(2,1);
        if (splashSpace !=0)return splashSpace;
        return getOnlineInterTime();
    }

    /**
     * These three return 0 when no config exists, which disables that spacing.
     */
    private double getVideoConfigSpace(int type,int CLOSE_STATUS){
        AdzConfig config = AdsFacade.getInstance().getVideoConfig(type, CLOSE_STATUS);
        if (config == null)return 0;
        return config.spaceTime;
    }

    private double getInterConfigSpace(int type,int CLOSE_STATUS){
        AdzConfig config = AdsFacade.getInstance().getIntersConfig(type, CLOSE_STATUS);
        if (config == null)return 0;
        return config.spaceTime;
    }

    private double getSplashConfigSpace(int type, int showStatus){
        AdzConfig config = AdsFacade.getInstance().getSplashConfig(type, showStatus);
        if (config == null)return 0;
        return config.spaceTime;
    }

    /**
     * Uses interOtherItst truncated to int. Zero or a missing config falls back to
     * OtherShowIntersTime (default 30), so 0.5 also falls back.
     */
    private int getPlayInterOtherTime(int CLOSE_STATUS) {
        AdCallbackConfig interConfig = AdsFacade.getInstance().getIntersConfig(1,CLOSE_STATUS );
        int expenseTimeSpace = 0;
        if (interConfig !=null){
            expenseTimeSpace = (int) interConfig.interOtherItst;
        }
        if (expenseTimeSpace !=0)return expenseTimeSpace;
        return PayConstantReader.getInt("OtherShowIntersTime", 30);
    }

    /**
     * Clamps seconds to 2..10 and returns milliseconds. Example: 15 gives 10000, 0 gives 2000.
     */
    public int getShowOutTime(int outTime) {
        if (MIN_SHOW_OUT_TIME > outTime)
            outTime = MIN_SHOW_OUT_TIME;
        else if (outTime > MAX_SHOW_OUT_TIME)
            outTime = MAX_SHOW_OUT_TIME;
        return outTime * 1000;
    }

    /**
     * The id is first mapped through DeviceInfo.getRealPlatId and then checked against a fixed
     * set.
     */
    public boolean isMaxId(int platId) {
        int adzPalt = DeviceInfo.getRealPlatId(platId);
        return  adzPalt == 657 ||
                adzPalt == 658 ||
                adzPalt == 659 ||
                adzPalt == 760 ||
                adzPalt == 805 ||
                adzPalt == 786 ||
                adzPalt == 859 ||
                adzPalt == 145 ||
                adzPalt == 243 ||
                adzPalt == 242;
    }

    /**
     * Collapses any code containing INTERSTITAL8 or VIDEO8 to that base; other codes pass through.
     * Example: "INTERSTITAL8_2" gives "INTERSTITAL8". Empty or null gives "".
     */
    public String getSceneAdzCode(String mUnit){
        if(TextUtils.isEmpty(mUnit)){
            return "";
        }
        if(mUnit.contains("INTERSTITAL8")){
            return "INTERSTITAL8";
        }else if(mUnit.contains("VIDEO8")){
            return "VIDEO8";
        }else {
            return mUnit;
        }
    }

    /**
     * For the listed scene ids, sets "scene" according to isIntToVideo. Other scenes and null maps
     * are left untouched.
     */
    public void updateSceneAdzCode(HashMap<String,Object>params,int mSceneId){
        if(null == params){
            return;
        }
        boolean intToVideo = AdsFacade.getInstance().isIntToVideo();
        boolean mSupport = mSceneId == 3
                || mSceneId == 4
                || mSceneId == 13
                || mSceneId == 16
                || mSceneId == 22
                ||mSceneId == 24;
        if(mSupport){
            params.put("scene", intToVideo?"VIDEO":"INTERSTITAL");
        }
    }

    /**
     * Exact match only, so "INTERSTITAL5" or "VIDEO3" gives false.
     */
    public boolean isInt1OrVideo1(String mAdsCode){
        boolean isInt = TextUtils.equals(mAdsCode,"INTERSTITAL");
        boolean isVideo = TextUtils.equals(mAdsCode,"VIDEO");
        return isInt || isVideo;
    }

    // 判断是否可展示Banner3
    public boolean canShowBanner3() {
        //banner拼接插屏限流
        AdzConfig2 banner3CloseBanStatus = AdsFacade.getInstance().getBannerConfig(0,2);
        // A missing banner3 config blocks display.
        if (banner3CloseBanStatus == null) return false;
        if(!canConfigLimit(banner3CloseBanStatus))return false;
        // All five conditions must hold, including the full normal-interstitial gate. The
        // interOtherItst spacing applies to both interstitial close times.
        int between0 = (int) ((System.currentTimeMillis() - mBanner3CloseTime) / 1000);
        int bannerMixInterSpaceTime = (int) banner3CloseBanStatus.spaceTime;
        int between1 = (int) ((System.currentTimeMillis() - mInterCloseTime) / 1000);
        int between2 = (int) ((System.currentTimeMillis() - mGamePlayInterCloseTime) / 1000);
        int interBaseTime = (int) banner3CloseBanStatus.interOtherItst;
        int collaspBannerShowIntrTime = (int) banner3CloseBanStatus.banShowInterTime; // 收起窗关闭后需要插屏判定
        int between3 = (int) ((System.currentTimeMillis() - mCollaspBannerCloseTime) / 1000); // 收起窗口关闭间隔
        //判断是否满足展示插屏的时间条件
        return between0 >= bannerMixInterSpaceTime &&
                between1 >= interBaseTime &&
                between2 >= interBaseTime &&
                between3 >= collaspBannerShowIntrTime &&
                canInterShow();
    }

    // 判断是否可展示收起窗
    public boolean canShowCollaspBanner() {
        //banner拼接插屏限流
        AdzConfig2 bannerCloseBanStatus = AdsFacade.getInstance().getBannerConfig(0,1);
        // Requires its own spacing plus interOtherItst since both interstitial closes, but no
        // interstitial gate.
        if(null == bannerCloseBanStatus)return false;
        if(!canConfigLimit(bannerCloseBanStatus))return false;
        int between0 = (int) ((System.currentTimeMillis() - mCollaspBannerCloseTime) / 1000);
        int bannerMixInterSpaceTime = (int) bannerCloseBanStatus.spaceTime;
        int between1 = (int) ((System.currentTimeMillis() - mInterCloseTime) / 1000);
        int between2 = (int) ((System.currentTimeMillis() - mGamePlayInterCloseTime) / 1000);
        int interBaseTime = (int) bannerCloseBanStatus.interOtherItst;
        return between0 >= bannerMixInterSpaceTime &&
                between1 >= interBaseTime &&
                between2 >= interBaseTime;
    }

    public boolean canShowNormalBanner() {
        //banner限流
        AdzConfig2 banner = AdsFacade.getInstance().getBannerConfig(0,0);
        // A missing config blocks display; otherwise only the config limits apply.
        if (banner == null)return false;
        return canConfigLimit(banner);
    }

    /**
     * enabledStatus "1" or adsCode "time" stamps the game-time close, and anything else stamps the
     * normal close. Callers must pass the same values they use for the show check.
     */
    public void setIntersClose(String adsCode,String enabledStatus) {
        if (GAME_TIME_INTER_TYPE.equals(enabledStatus))
            mGamePlayInterCloseTime = System.currentTimeMillis();
        else if(PLAY_SHOW_INTERSTITIAL.equals(adsCode))
            mGamePlayInterCloseTime = System.currentTimeMillis();
        else
            mInterCloseTime = System.currentTimeMillis();
    }

    public void setVideoClose() {
        mVideoCloseTime = System.currentTimeMillis();
    }

    public void setCollaspBannerClose() {
        mCollaspBannerCloseTime = System.currentTimeMillis();
    }

    public void setBanner3Close() {
        mBanner3CloseTime = System.currentTimeMillis();
    }

    /**
     * Insert video (type 4, status 1). A null config passes canConfigLimit's delays and yields
     * zero spacing.
     */
    public boolean canShowInsertVideo(Context context) {
        AdsFacade facade = AdsFacade.getInstance();
        AdzConfig videoInsConfig = facade.getVideoConfig(4,1);
        if(!canConfigLimit(videoInsConfig))return false;
        int between = (int) ((System.currentTimeMillis() - mInsertVideoCloseTime) / 1000);
        int interVideoShowInterstialTime = (int) getVideoConfigSpace(4, 1);
        if (between < interVideoShowInterstialTime)return false;
        return true;
    }

    public boolean canShowVideo(Context context) {
        AdsFacade facade = AdsFacade.getInstance();
        // Status 0 spacing is measured from setVideoClose.
        AdzConfig videoInsConfig = facade.getVideoConfig(4,0);
        if(!canConfigLimit(videoInsConfig))return false;
        //视频拼接限流
        int between = (int) ((System.currentTimeMillis() - mVideoCloseTime) / 1000);
        int interVideoShowInterstialTime = (int) getVideoConfigSpace(4, 0);
        if (between < interVideoShowInterstialTime)return false;
        return true;
    }

    /**
     * "home" means a hot start (status 1). A cold start returns after the config limits.
     */
    public boolean canShowSplash(String showStatus) {
        boolean isHot = TextUtils.equals(showStatus,"home");
        int status = isHot ? 1 : 0;
        AdzConfig splashConfig = AdsFacade.getInstance().getSplashConfig(2,status);
        if(!canConfigLimit(splashConfig))return false;
        if (!isHot)
            return true;
        // A hot splash also respects interstitial spacing and the time since the last pause().
        // Example: spacing 30 with a pause 20 s ago gives false.
        int between1 = (int) ((System.currentTimeMillis() - mInterCloseTime) / 1000);
        int interShowInterTime = getInterSpaceTime();
        if (between1 < interShowInterTime)return false;
        int splashShowSpaceTime = getHotSplashSpaceTime();
        if (splashShowSpaceTime == 0)return true;
        int between2 = (int) ((System.currentTimeMillis() - mPlayInterPauseTime) / 1000);
        return between2 >= splashShowSpaceTime;
    }

    /**
     * Stamp that the hot-splash check measures from.
     */
    public void pause() {
        mPlayInterPauseTime = System.currentTimeMillis();
    }

    public void resume() {
    }

    /**
     * 定制视频开关
     */
    public boolean canShowCustomVideo(Context context) {
        // Custom video (status 2), spaced from setCustomVideoClose.
        AdsFacade facade = AdsFacade.getInstance();
        AdzConfig videoInsConfig = facade.getVideoConfig(4,2);
        if(!canConfigLimit(videoInsConfig))return false;
        int between = (int) ((System.currentTimeMillis() - mCustomVideoCloseTime) / 1000);
        int interVideoShowInterstialTime = (int) getVideoConfigSpace(4, 2);
        return between >= interVideoShowInterstialTime;
    }

    /**
     * 记录定制视频关闭时间
     */
    public void setCustomVideoClose() {
        mCustomVideoCloseTime = System.currentTimeMillis();
    }

    /**
     * 记录插屏视频关闭时间
     */
    public void setInsertVideoClose() {
        mInsertVideoCloseTime = System.currentTimeMillis();
    }

    /**
     * 限流播放时间 单位分钟  0 表示不限流
     */
    private boolean isShowDelay(float delay) {
        // Play time is parsed as whole seconds. An unparseable value counts as 0, so any positive
        // delay then blocks.
        int playingTime = 0;
        try {
            String dev_times = PlayTimeTracker.getInstance().getPlayTime();
            playingTime = Integer.parseInt(dev_times);
        } catch (Exception e) {
        }
        // A delay of 0 gives 0 < 0, which is false, so no limit applies.
        return playingTime < (delay * 60);
    }

    /**
     * 限流播放时间 单位分钟  0 表示不限流
     */
    private boolean isShowDayDelay(float delay) {
        // Uses the limiter's saved play time instead of the tracker.
        return ConfigRequestLimiter.getInstance().getSavePlayTime() < (delay * 60);
    }

    public boolean canShowIntertitial(Context context, String adsCode,String enabledStatus) {
        // Both elapsed times must reach video_inter_space_time (default 30) seconds before any
        // interstitial is allowed.
        int videoInterstitialTime = (int) ((System.currentTimeMillis() - mVideoCloseTime) / 1000);
        int customVideoInterstitialTime = (int) ((System.currentTimeMillis() - mCustomVideoCloseTime) / 1000);
        int inpayValue  = StringUtils.parseInt(CommonEventSender.getOnlineConfigParams(UserAppHelper.getApplication(), "video_inter_space_time"), 30);
        if (videoInterstitialTime < inpayValue || customVideoInterstitialTime < inpayValue) return false;
        // Game-time requests skip the normal interstitial gate.
        if (GAME_TIME_INTER_TYPE.equals(enabledStatus))return canGamePlayInterShow();
        if (canInterShow())return true;
        return false;
    }

    /**
     * Returns true when the current game and mode match a config entry and the current level
     * reaches its level. Example: config level 5 and current level 7 gives true.
     */
    private boolean isGameConditionMet(List<HashMap<String, Object>> gameIntersModeConfig){
        HashMap<String, Object> gameParamsMap = AdsReporter.getInstance().getGameParam();
        String gameName = StringUtils.parseString(gameParamsMap.get("game_name"), "undefine");
        String modeName = StringUtils.parseString(gameParamsMap.get("mode_name"), "undefine");
        int modelLevel = StringUtils.parseInt(gameParamsMap.get("mode_level"), -1);
        gameName = gameName.strip();
        modeName = modeName.strip();
        log(" gameName "+gameName+" modeName "+modeName + " modelLevel "+modelLevel);
        // An unknown game, unknown mode or negative level never matches.
        if(("undefine".equals(gameName) || "undefine".equals(modeName)) || modelLevel<=-1){
            return false;
        }
        log(" 服务器配置 "+ gameIntersModeConfig);
        for (HashMap<String, Object> gameIntersMode : gameIntersModeConfig) {
            // Entries with fewer than four keys are ignored. Config names are compared without
            // stripping.
            if (null == gameIntersMode || gameIntersMode.size() < 4)continue;
            String configGameName = StringUtils.parseString(gameIntersMode.get("gameName"), "undefine");
            String configModeName = StringUtils.parseString(gameIntersMode.get("modeName"), "undefine");
            if (!gameName.equals(configGameName) || !modeName.equals(configModeName))continue;
            int configModelLevel = StringUtils.parseInt(gameIntersMode.get("modelLevel"), -1);
            if (configModelLevel > -1 && modelLevel >= configModelLevel) {
                log(" 达到请求关卡开始请求");
                return true;
            }
        }
        return false;
    }

    /**
     * Restores the saved unlock; call it before canGameIntersLoad so an earlier unlock survives
     * restarts.
     */
    public void initGameIntersReqStatus(){
        boolean gameIntersReqStatus = SharedPreferencesUtil.getInstance().getBoolean("game_inters_request_status", false);
        mCanGameIntersReq = gameIntersReqStatus;
    }

    public void initIntersReqStatus(){
        boolean intersReqStatus = SharedPreferencesUtil.getInstance().getBoolean("inters_request_status", false);
        mCanIntersReq = intersReqStatus;
    }

    /**
     * Met conditions are saved, so later calls short-circuit even if the config changes. An empty
     * config allows loading without saving.
     */
    public boolean canGameIntersLoad(){
        log(" Game插屏是否可请求 "+mCanGameIntersReq);
        if(mCanGameIntersReq){
            return true;
        }
        List<HashMap<String, Object>> gameIntersModeConfig = AdsFacade.getInstance().getGameIntersModeConfig();
        if(null == gameIntersModeConfig || gameIntersModeConfig.isEmpty()){
            log("无配置参数 直接请求");
            return true;
        }
        if(isGameConditionMet(gameIntersModeConfig)){
            setGameIntersReqStatus(true);
            return true;
        }
        return false;
    }

    /**
     * Same flow as canGameIntersLoad, using the plain interstitial mode config and flag.
     */
    public boolean canIntersLoad(){
        log(" 插屏是否可请求 "+mCanIntersReq);
        if(mCanIntersReq){
            return true;
        }
        List<HashMap<String, Object>> gameIntersModeConfig = AdsFacade.getInstance().getIntersModeConfig();
        if(null == gameIntersModeConfig || gameIntersModeConfig.isEmpty()){
            log("无配置参数 直接请求");
            return true;
        }
        if(isGameConditionMet(gameIntersModeConfig)){
            setIntersReqStatus(true);
            return true;
        }
        return false;
    }

    private static void log(String msg){
    }

    // 请求关卡
    public void setIntersReqStatus(boolean intersReqStatus){
        // Skips the preferences write when the value is unchanged.
        if(mCanIntersReq == intersReqStatus){
            return;
        }
        mCanIntersReq = intersReqStatus;
        SharedPreferencesUtil.getInstance().setBoolean("inters_request_status", intersReqStatus);
    }

    public void setGameIntersReqStatus(boolean gameIntersReqStatus){
        if(mCanGameIntersReq == gameIntersReqStatus){
            return;
        }
        mCanGameIntersReq = gameIntersReqStatus;
        SharedPreferencesUtil.getInstance().setBoolean("game_inters_request_status", gameIntersReqStatus);
    }

    /**
     * Treats platId as a percentage from 1 to 99 and divides by (1 - p/100). Example: 2.0 with 20
     * gives 2.5. Values outside that range pass through.
     */
    public double getReceiveBidPrice(double oddsHistory,int platId){
        if(platId <= 0 || platId >=100){
            return oddsHistory;
        }
        return (oddsHistory/(1-(platId/100.0)));
    }

    /**
     * Inverse of getReceiveBidPrice. Example: 2.5 with 20 gives 2.0.
     */
    public double getAdRealPrice(double ecpm, int platId) {
        if(platId <= 0 || platId >=100){
            return ecpm;
        }
        return ecpm*(1-(platId/100.0));
    }

    /**
     * 根据请求规则判断该点位当前是否可以请求广告
     */
    public boolean canReqInterAd(int adzType, int sceneId, String adzId, int reqInterRule) {
        // Key format "type_scene_id". recordAdReqInterReceiveMessage must receive the same key for
        // failure counts to accumulate.
        String scene = adzType + "_" + sceneId + "_" + adzId;
        return canReqInterAd(scene, reqInterRule, sceneId);
    }

    /**
     * A rule of 0 or below allows the request and clears history, and 999 always blocks. Other
     * rules mean seconds since the last recorded result, with a strict comparison.
     */
    private boolean canReqInterAd(@NonNull String placementId, int reqInterRule,int sceneId) {
        if(reqInterRule <= 0){
            reqInterMessages.remove(placementId);
            return true;
        }
        if(reqInterRule == 999){
            return false;
        }
        long lastReqTime = 0;
        int lastReqFailCount = 0;
        String lastMsg = reqInterMessages.get(placementId);
        // Malformed or missing history counts as none and allows the request.
        if (!TextUtils.isEmpty(lastMsg) && lastMsg.split("_").length >= 2){
            String[] messageInfos = lastMsg.split("_");
            lastReqTime = StringUtils.parseLong(messageInfos[0],0);
            lastReqFailCount = StringUtils.parseInt(messageInfos[1],0);
        }
        if(lastReqTime == 0 || (reqInterRule == 99 && lastReqFailCount == 0)){
            return true;
        }
        // 规则99：间隔随连续失败次数递增，超过2次后固定1800秒
        if(reqInterRule == 99){
            // Example: scene 4 with 2 failures waits 120 s, and scene 7 with 1 failure waits 30 s.
            boolean isHighLevel = (sceneId == 4 || sceneId == 1);
            int apartReqSec = isHighLevel?60:30;
            if(lastReqFailCount<=2){
                reqInterRule = lastReqFailCount*apartReqSec;
            }else{
                reqInterRule = 1800;
            }
        }
        return System.currentTimeMillis() - lastReqTime > reqInterRule*1000;
    }

    /**
     * Stores "now_failcount": success resets the count to 0 and failure adds 1. A rule of 0 or
     * below drops the entry.
     */
    public void recordAdReqInterReceiveMessage(@NonNull String placementId, boolean isSuc,int reqInterRule) {
        if(reqInterRule<=0){
            reqInterMessages.remove(placementId);
            return;
        }
        String lastMsg = reqInterMessages.get(placementId);
        String newMsg = null;
        if (!TextUtils.isEmpty(lastMsg) && lastMsg.split("_").length >= 2) {
            String[] msgs = lastMsg.split("_");
            int failedCount = isSuc ? 0 : StringUtils.parseInt(msgs[1], 0) + 1;
            newMsg = System.currentTimeMillis() + "_" + failedCount;
        } else {
            newMsg = System.currentTimeMillis() + "_" + (isSuc ? 0 : 1);
        }
        reqInterMessages.put(placementId, newMsg);
    }
}
