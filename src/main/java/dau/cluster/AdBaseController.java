/*
 * Abstract base for ad controllers that maps platform ids to adapter classes and sends event
 * reports. setClassPlatIdMap reads static id fields from each class in adapters by reflection and
 * files them into four maps: waterfall, C2S, BKS and S2S. init runs that scan, so subclasses must
 * set adapters before calling init, or every lookup finds nothing. Lookups treat ids above 10000
 * as a base id times 100 plus a suffix. Each report builds a parameter map from the current config
 * and tags it with an upType code before handing it to AdsReporter; the timing reports clamp
 * elapsed seconds to limitTime.
 */
package dau.cluster;

import android.content.Context;

import com.ads.adapters.AdBaseAdapter;
import com.ads.adapters.ApiPlatIds;
import com.utils.AdsBidType;

import config.AdPlatConfig;
import config.AdzConfig;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.List;
import ad.policy.AdShowManager;
import ad.policy.DeviceInfo;
import ad.policy.ErrorReporter;
import ads.manager.AdsReporter;

public abstract class AdBaseController {
    private String TAG = "DAUBaseController";
    public AdzConfig config;
    public AdzConfig newConfig;
    public String AdType;
    // 所有支持的adapter
    public List<Class<?>> adapters = null;
    /**
     * Keyed by the value of each adapter's static ADPLAT_ID to ADPLAT_ID4 fields. When two classes
     * declare the same id, the class scanned later replaces the earlier one.
     */
    private HashMap<Integer, Class<?>> mAdapterPlatId = new HashMap();
    // c2s所有支持的adapter
    private HashMap<Integer, Class<?>> mAdapterC2SPlatId = new HashMap();
    //bks所有支持的adapter
    private HashMap<Integer, Class<?>> mAdapterBKSPlatId = new HashMap();
    //s2s所有支持的adapter
    private HashMap<Integer, Class<?>> mAdapterS2SPlatId = new HashMap();

    public AdBaseAdapter adapter;

    //  Ad当前状态管理，-1：没有广告展示，具体看下面的解释
    public int AdState = -1;
    // Ad权重值赢的场景
    public int STATE_WATERFALL_WIN = 0;
    // Ad竞价赢得场景
    public int STATE_BIDDING_WIN = 1;

    /**
     * Stored in epoch milliseconds. reportRotaRequestAd resets it and reportRotaRequestAdSuccess()
     * measures from it; before any reset it holds the construction time.
     */
    public double startRotaTime = System.currentTimeMillis();
    /**
     * Cap in seconds (300) applied to fillTime and backTime.
     */
    private final double limitTime = 5 * 60;

    public AdBaseController() {
    }

    /**
     * Returns an empty map when config is null, so such reports carry only what the caller adds
     * plus upType. Every caller in this class passes 0 as platId. scene is looked up from adzCode
     * and can be overwritten by the caller afterwards.
     */
    private HashMap<String, Object> getHasMapParam(int platId) {
        HashMap<String, Object> params = new HashMap<>();

        if (config != null) {
            params.put("adzType", config.adzType);
            params.put("platformId", platId);
            params.put("adzId", config.adzId);
            params.put("setId", config.setId);
            params.put("flowGroupId", config.flowGroupId);
            params.put("rotaId", config.rotaId);

            params.put("adzReserved", config.adzReserved);
            params.put("setReserved", config.setReserved);
            params.put("flowGroupReserved", config.flowGroupReserved);
            params.put("rotaReserved", config.rotaReserved);
            params.put("sdkVer", 2.55);
            params.put("device_memory_size", DeviceInfo.getDevMemory());
            params.put("life_first", DeviceInfo.isNewUser());
            params.put("error_msg", ErrorReporter.getInstance().getErrorMsgJson());

            DeviceInfo.putApiSourceMessage(params);

            params.put("scene", AdShowManager.getInstance().getSceneAdzCode(config.adzCode));

        }
        return params;
    }

    /**
     * Adds upType to the caller's map in place, then passes that same map to AdsReporter.
     */
    private void reportEventSever(HashMap<String, Object> params, int upType) {
        params.put("upType", upType);
        AdsReporter.getInstance().reportEventSever(params);
    }

    /**
     * Only static fields are read, and setAccessible lets private constants be read too. Each
     * category accepts four field names, so one class can register up to four ids per category. A
     * field that cannot be read is skipped and the scan moves on.
     */
    private void setClassPlatIdMap() {
        if (adapters == null) {
            return;
        }
        for (Class<?> cls : adapters) {
            Field[] declaredFields = cls.getDeclaredFields();
            if (declaredFields == null || declaredFields.length < 1) {
                continue;
            }
            for (Field field : declaredFields) {
                field.setAccessible(true);
                if (Modifier.isStatic(field.getModifiers())) {
                    try {
                        switch (field.getName()) {
                            case "ADPLAT_S2S_ID":
                            case "ADPLAT_S2S_ID2":
                            case "ADPLAT_S2S_ID3":
                            case "ADPLAT_S2S_ID4":
                                mAdapterS2SPlatId.put(field.getInt(null), cls);
                                break;
                            case "ADPLAT_BKS_ID2":
                            case "ADPLAT_BKS_ID3":
                            case "ADPLAT_BKS_ID4":
                            case "ADPLAT_BKS_ID":
                                mAdapterBKSPlatId.put(field.getInt(null), cls);
                                break;
                            case "ADPLAT_C2S_ID2":
                            case "ADPLAT_C2S_ID3":
                            case "ADPLAT_C2S_ID4":
                            case "ADPLAT_C2S_ID":
                                mAdapterC2SPlatId.put(field.getInt(null), cls);
                                break;
                            case "ADPLAT_ID2":
                            case "ADPLAT_ID3":
                            case "ADPLAT_ID4":
                            case "ADPLAT_ID":
                                mAdapterPlatId.put(field.getInt(null), cls);
                                break;
                        }

                    } catch (IllegalAccessException e) {
                        // 无法读取的字段直接跳过
                    }
                }
            }

        }
    }

    /**
     * Example: 12345 becomes 123, while 10000 itself stays unchanged. If the id is not registered
     * but ApiPlatIds knows it, the class filed under id 0 is returned; this is null when no
     * adapter declared 0.
     */
    public Class<?> getClassByAdPlatId(int platId) {
        if (platId > 10000) {
            platId = platId / 100;
        }
        if (mAdapterPlatId.containsKey(platId)) {
            return mAdapterPlatId.get(platId);
        }
        if (ApiPlatIds.getApiIds(platId) != null) {
            return mAdapterPlatId.get(0);
        }
        return null;
    }

    /**
     * Checks S2S, then C2S, then BKS, so an id present in several maps resolves to the S2S class
     * first.
     */
    public Class<?> getClassByBidAdPlatId(int platId) {
        if (platId > 10000) {
            platId = platId / 100;
        }
        if (mAdapterS2SPlatId.containsKey(platId)) {
            return mAdapterS2SPlatId.get(platId);
        }
        if (mAdapterC2SPlatId.containsKey(platId)) {
            return mAdapterC2SPlatId.get(platId);
        }
        if (mAdapterBKSPlatId.containsKey(platId)) {
            return mAdapterBKSPlatId.get(platId);
        }
        return null;
    }

    /**
     * Material 0 picks S2S id 1 when sub_type is 0 and id 3 when sub_type is 1 or 4; any other
     * sub_type returns null. Any other material is used as the S2S id directly, without the
     * division by 100.
     */
    public Class<?> getClassByOrtbMaterial(int material, int sub_type) {
        switch (material) {
            case 0:
                if (sub_type == 0) {
                    return mAdapterS2SPlatId.get(1);
                } else if (sub_type == 1 || sub_type == 4) {
                    return mAdapterS2SPlatId.get(3);
                }
                break;
            default:
                return mAdapterS2SPlatId.get(material);
        }
        return null;
    }

    /**
     * Uses the same order as getClassByBidAdPlatId, so the bid type matches the class that method
     * returns. An id found only in the waterfall map, or in no map, gives WTF.
     */
    public AdsBidType getPlatIdBidType(int platId) {
        if (platId > 10000) {
            platId = platId / 100;
        }
        if (mAdapterS2SPlatId.containsKey(platId)) {
            return AdsBidType.S2S;
        }
        if (mAdapterC2SPlatId.containsKey(platId)) {
            return AdsBidType.C2S;
        }
        if (mAdapterBKSPlatId.containsKey(platId)) {
            return AdsBidType.BKS;
        }
        return AdsBidType.WTF;
    }


    /**
     * ctx is not used here; the only step is filling the id maps.
     */
    public void init(Context ctx) {
        setClassPlatIdMap();
    }

    /**
     * Matches 521 itself and, by integer division, any id from 52100 to 52199.
     */
    public boolean isOfflineAdPlatDistribConfig(AdPlatConfig adPlatConfig) {
        if (adPlatConfig.platId == 521 || adPlatConfig.platId / 100 == 521) {
            return true;
        }
        return false;
    }

    /**
     * Assigns to config; the parameter shadows the newConfig field, which is left unchanged.
     */
    public void reSetConfig(AdzConfig newConfig) {
        this.config = newConfig;
    }

    public void reportBidderRequest() {
        reportEventSever(getHasMapParam(0), 14);
    }


    public void reportPlatformBack() {
        if (config == null) {
            return;
        }
        // 激励视频聚合补量到插屏独立记录事件ID，不用这里回调
        if (config.adzType == 4) {
            return;
        }
        HashMap<String, Object> hasMap = getHasMapParam(0);
        // The game parameters are merged after the base keys, so any key with the same name
        // overwrites the base value.
        if (config.adzType == 1) {
            hasMap.putAll(AdsReporter.getInstance().getGameParam());
        }
        reportEventSever(hasMap, 6);
    }

    public void reportPlatformClick() {
        reportEventSever(getHasMapParam(0), 12);
    }

    public void reportPlatformIconClick() {
        reportEventSever(getHasMapParam(0), 5);
    }

    /**
     * Uses the same gating as reportPlatformBack but sends upType 5.
     */
    public void reportPlatformRequest() {
        if (config == null) {
            return;
        }
        // 激励视频聚合补量到插屏独立记录事件ID，不用这里回调
        if (config.adzType == 4) {
            return;
        }
        HashMap<String, Object> hasMap = getHasMapParam(0);
        if (config.adzType == 1) {
            hasMap.putAll(AdsReporter.getInstance().getGameParam());
        }
        reportEventSever(hasMap, 5);
    }

    public void reportReqOutAdFail() {
        reportEventSever(getHasMapParam(0), 11);
    }

    /**
     * The reset must come first, so that a later reportRotaRequestAdSuccess() measures from this
     * request.
     */
    public void reportRotaRequestAd() {
        startRotaTime = System.currentTimeMillis();
        reportEventSever(getHasMapParam(0), 7);
    }

    /**
     * Example: a request made 420000 ms ago gives 420 s, which is clamped to 300 s before it is
     * sent with upType 9.
     */
    public void reportRotaRequestAdFail(double requestTime) {
        double backTime = ((double) System.currentTimeMillis() - requestTime) / 1000;
        backTime = backTime > limitTime ? limitTime : backTime;
        HashMap<String, Object> hasMap = getHasMapParam(0);
        hasMap.put("backTime", backTime);
        reportEventSever(hasMap, 9);
    }

    public void reportRotaRequestAdSuccess() {
        double fillTime = ((double) System.currentTimeMillis() - startRotaTime) / 1000;
        fillTime = fillTime > limitTime ? limitTime : fillTime;
        HashMap<String, Object> hasMap = getHasMapParam(0);
        hasMap.put("fillTime", fillTime);
        reportEventSever(hasMap, 21);
    }

    /**
     * scene is overwritten after the map is built. Unlike reportPlatformBack, no adzType check
     * applies, so the event is always sent with upType 6.
     */
    public void reportVideoToIntBack() {
        HashMap<String, Object> hasMap = getHasMapParam(0);
        hasMap.put("scene", "INTERSTITAL");
        reportEventSever(hasMap, 6);
    }

    /**
     * Request counterpart of reportVideoToIntBack, with upType 5 and the same scene override.
     */
    public void reportVideoToIntRequest() {
        HashMap<String, Object> hasMap = getHasMapParam(0);
        hasMap.put("scene", "INTERSTITAL");
        reportEventSever(hasMap, 5);
    }

    public void reportlLastAdShow() {
        reportEventSever(getHasMapParam(0), 8);
    }

    /**
     * Uses the start time the caller supplies rather than startRotaTime, which stays untouched.
     * The clamp and upType 21 are the same.
     */
    public void reportRotaRequestAdSuccess(double requestTime) {
        double fillTime = ((double) System.currentTimeMillis() - requestTime) / 1000;
        fillTime = fillTime > limitTime ? limitTime : fillTime;
        HashMap<String, Object> hasMap = getHasMapParam(0);
        hasMap.put("fillTime", fillTime);
        reportEventSever(hasMap, 21);
    }

    /**
     * Discards its message; calls compile but produce no output.
     */
    private void log(String msg) {
    }
}
