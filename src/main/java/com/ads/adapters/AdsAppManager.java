/*
 * Keeps a singleton registry of platform app adapters and also serves as the base type those
 * adapters extend. getAllAppPlatId creates each class the facade lists under "app" through its
 * no-argument constructor. It then maps every id from that instance's getPLAT_IDS to the instance
 * and notes the ids whose adapter reports isFastApp. setConfigPlatIdApp looks configured platform
 * ids up in that map, so getAllAppPlatId must run first or nothing matches. Subclasses override
 * the hooks (initAdsSdk, addUnitId, isFastApp, PLAT_IDS and others).
 */
package com.ads.adapters;

import android.app.Application;
import android.text.TextUtils;

import com.common.common.CommonEventSender;

import config.AdzConfig;
import ads.manager.AdsFacade;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AdsAppManager {
    private static String TAG = "DAUAdsApp";

    public static AdsAppManager instance = null;

    public static AdsAppManager getInstance() {
        if (instance == null) {
            synchronized (AdsAppManager.class) {
                if (instance == null) {
                    instance = new AdsAppManager();
                }
            }
        }
        return instance;
    }

    /**
     * Keyed by platform id; several ids can point at the same adapter instance when it reports
     * more than one.
     */
    private HashMap<Integer, AdsAppManager> mAllAppList = new HashMap<Integer, AdsAppManager>();

    /**
     * Each adapter that received config, paired with the adApps string from the first config call
     * that reached it.
     */
    private HashMap<AdsAppManager, String> mAppsMap = new HashMap<AdsAppManager, String>();

    private HashMap<AdsAppManager, String> mFastAppsMap = new HashMap<AdsAppManager, String>();

    private ArrayList<Integer> FAST_PLAT_IDS = new ArrayList<>();

    public int[] getPLAT_IDS() {
        return PLAT_IDS;
    }

    /**
     * Empty in the base class, so a plain AdsAppManager registers no ids.
     */
    public int[] PLAT_IDS = new int[]{
    };

    public void getAllAppPlatId() {

        List<Class<?>> list = AdsFacade.getInstance().getAdapterClass().get("app");
        if (list == null || list.size() < 1) {
            return;
        }
        Class[] cl = new Class[]{};
        for (int i = 0; i < list.size(); i++) {
            try {
                Class<?> adapterClass = list.get(i);
                // Each listed class needs a public no-argument constructor and must extend this
                // class; any exception, including a failed cast, skips that class quietly.
                AdsAppManager app = (AdsAppManager) adapterClass.getConstructor(cl).newInstance();
                for (int j = 0; j < app.getPLAT_IDS().length; j++) {
                    mAllAppList.put(app.getPLAT_IDS()[j], app);
                    if (app.isFastApp()) {
                        FAST_PLAT_IDS.add(app.getPLAT_IDS()[j]);
                    }
                }
            } catch (Exception e) {
                continue;
            }
        }
    }

    public void initAdsSdk(Application application, String appId) {
    }

    public void updatePrivacyStates() {
    }

    public void returnAge() {
        updatePrivacyStates();
    }


    public void setConfigPlatIdApp(int platId, String adApps, AdzConfig adzConfig) {
        // Ids above 10000 are cut down by integer division, e.g. 32701 becomes 327, so variant ids
        // resolve to their base platform id.
        if (platId > 10000) {
            platId = platId / 100;
        }
        if (mAllAppList.containsKey(platId)) {
            AdsAppManager dauAdsApp = mAllAppList.get(platId);
            dauAdsApp.addUnitId(platId, adApps, adzConfig);
            // Later calls for an already recorded adapter still reach addUnitId but do not replace
            // its stored adApps string.
            if (!mAppsMap.containsKey(dauAdsApp)) {
                mAppsMap.put(dauAdsApp, adApps);
                if (FAST_PLAT_IDS.contains(platId)) {
                    mFastAppsMap.put(dauAdsApp, adApps);
                }
            }
        }

    }

    public void addUnitId(int platId, String adApps, AdzConfig adzConfig) {

    }

    public HashMap<Integer, AdsAppManager> getAllApps() {
        return mAllAppList;
    }

    public HashMap<AdsAppManager, String> getAppsMap() {
        return mAppsMap;
    }

    /**
     * Builds a new list on every call, so callers can change it without touching the map.
     */
    public List<AdsAppManager> getDAUAdsAppList() {
        List<AdsAppManager> list = new ArrayList<AdsAppManager>();
        for (AdsAppManager app : mAppsMap.keySet()) {
            if (app != null) {
                list.add(app);
            }
        }
        return list;
    }

    public HashMap<AdsAppManager, String> getFastAppsMap() {
        return mFastAppsMap;
    }

    public boolean isFastApp() {
        return false;
    }

    public boolean splashInitAdvance() {
        return false;
    }

    public boolean specialDelayInit(String key) {
        String config = CommonEventSender.getOnlineConfigParams(key);
        // Returns true for any other value, e.g. "1" gives true, while a missing or empty value or
        // "0" gives false.
        if (TextUtils.isEmpty(config) || "0".equals(config)) {
            return false;
        }
        return true;
    }
}
