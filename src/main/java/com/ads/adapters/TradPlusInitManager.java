/*
 * Lazy singleton that configures and starts the TradPlus SDK and derives placement ids from
 * TradPlus ad info. initPlatforSDK sets GDPR data collection from the stored consent state,
 * registers an init listener that forwards to the base OnInitSuccess, turns off global autoload
 * and then calls initSdk with FIRSTID. getTpPlacementId builds a per-network id from an ad's
 * source fields. updatePrivacyStates pushes the current age-restriction state to the SDK.
 */
package com.ads.adapters;

import android.content.Context;

import com.tradplus.ads.base.bean.TPAdInfo;
import com.tradplus.ads.base.network.TPSettingManager;
import com.tradplus.ads.base.network.response.ConfigResponse;
import com.tradplus.ads.open.TradPlusSdk;

import ad.policy.AdResourceProvider;
import ad.policy.AgeRestrictionHelper;
import ad.policy.GdprCustomHelper;
import app.payment.config.UserAppHelper;

public class TradPlusInitManager extends AppBaseInitManager {
    private static TradPlusInitManager instance;

    private TradPlusInitManager() {
        TAG = "TradPlusInitManager ";
    }

    public static TradPlusInitManager getInstance() {
        // Double-checked creation: the lock is taken only while the instance is still null.
        if (instance == null) {
            synchronized (TradPlusInitManager.class) {
                if (instance == null) {
                    instance = new TradPlusInitManager();
                }
            }
        }
        return instance;
    }


    /**
     * The id depends on the lowercased source name. IronSource, Verve and AppLovin append the
     * identification number, so "123" with 2 becomes "1232". Mintegral uses the unit id, but only
     * when both the unit and placement ids are present. myTarget uses the slot id if one is
     * present. Every other network keeps adSourceId.
     */
    public String getTpPlacementId(TPAdInfo tpAdInfo, int identification) {
        String adSourcePid = tpAdInfo.adSourceId;
        String adSourceName = tpAdInfo.adSourceName.toLowerCase();

        if (adSourceName.contains("ironsource") || adSourceName.contains("verve") || adSourceName.contains("applovin")) {
            adSourcePid += identification;
        } else if (adSourceName.toLowerCase().contains("mintegral")) {
            ConfigResponse.WaterfallBean.ConfigBean configBean = tpAdInfo.configBean;
            if (configBean != null) {
                if (configBean.getUnitId() != null && configBean.getPlacementId() != null) {
                    adSourcePid = configBean.getUnitId();
                }
            }

        } else if (adSourceName.toLowerCase().contains("mytarget")) {
            ConfigResponse.WaterfallBean.ConfigBean configBean = tpAdInfo.configBean;
            if (configBean != null) {
                if (configBean.getSlot_id() != null) {
                    adSourcePid = configBean.getSlot_id();
                }
            }
        }

        return adSourcePid;
    }

    @Override
    public void initPlatforSDK(Context context) {
        boolean isUserConsent = false;
        boolean isStableGDPR = isExecuteStableGDPR(context);
        // In the stable GDPR path only EEA users get a setting: 1 when personal ads are not
        // allowed, otherwise 0 with consent. Users outside the EEA get no call. When the stable
        // path is off, 0 is always set. isUserConsent is only logged.
        if (isStableGDPR) {
            boolean isLocationEea = AdResourceProvider.getInstance().isLocationEea(context);
            boolean isGDPR = !AdResourceProvider.getInstance().isAllowPersonalAds(context);
            if (isLocationEea) {//欧盟用户
                if (isGDPR) {
                    TradPlusSdk.setGDPRDataCollection(context, 1);
                } else {
                    TradPlusSdk.setGDPRDataCollection(context, 0);
                    isUserConsent = true;
                }
            }
        } else {
            TradPlusSdk.setGDPRDataCollection(context, 0);
            isUserConsent = true;
        }
        log(" UmpDialogUtil setHasUserConsent " + isUserConsent + " getGDPRCustom " + GdprCustomHelper.getInstance().getGDPRCustom() + " isLocationEea " + AdResourceProvider.getInstance().isLocationEea(context));


        TradPlusSdk.setTradPlusInitListener(new TradPlusSdk.TradPlusInitListener() {
            @Override
            public void onInitSuccess() {
                OnInitSuccess("");
            }
        });
        // Autoload is disabled before initSdk so that ads load only on explicit requests.
        TPSettingManager.getInstance().setGlobalCloseAutoload(true);
        TradPlusSdk.initSdk(context, FIRSTID);
    }

    public void setChildDirected(boolean isTagFor, Context context) {
        // A null context is ignored and no COPPA flag is sent.
        if (context == null) {
            return;
        }
        TradPlusSdk.setCOPPAIsAgeRestrictedUser(context, isTagFor);
    }

    @Override
    public void updatePrivacyStates() {
        // Reads the age restriction and passes it with the application context.
        setChildDirected(AgeRestrictionHelper.isAgeRestrictedUser(), UserAppHelper.getApplication());
    }
}
