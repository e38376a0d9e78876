/*
 * Initializes the MBridge SDK through a lazily created singleton built on AppBaseInitManager.
 * initPlatforSDK moves the work onto the main thread. There, initMtgSDK applies consent settings
 * from the GDPR helpers, starts SDK init with the base class ids, and forwards success or failure
 * to the base callbacks. updatePrivacyStates separately pushes the age-restriction flag as the
 * COPPA status.
 */
package com.ads.adapters;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.mbridge.msdk.MBridgeSDK;
import com.mbridge.msdk.out.MBridgeSDKFactory;
import com.mbridge.msdk.out.SDKInitStatusListener;

import java.util.Map;

import app.payment.config.UserAppHelper;
import ad.policy.AdResourceProvider;
import ad.policy.AgeRestrictionHelper;
import ad.policy.GdprCustomHelper;

public class MintegralInitManager extends AppBaseInitManager {

    private static MintegralInitManager instance = null;
    private MBridgeSDK mBridgeSDK;

    private MintegralInitManager() {
        TAG = "MintegralInitManager ";
        // The SDK handle comes from the factory at construction; setBridgeSDK can replace it
        // before init.
        mBridgeSDK = MBridgeSDKFactory.getMBridgeSDK();
    }

    public static MintegralInitManager getInstance() {
        if (null == instance) {
            synchronized (MintegralInitManager.class) {
                if (null == instance) {
                    instance = new MintegralInitManager();
                }
            }
        }
        return instance;
    }

    @Override
    public void initPlatforSDK(Context ctx) {
        // Init always runs on the main thread: directly when the caller is already there,
        // otherwise posted to a main-looper Handler.
        if (Looper.myLooper() == Looper.getMainLooper()){
            initMtgSDK(ctx);
        }else {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    initMtgSDK(ctx);
                }
            });
        }
    }

    private void initMtgSDK(Context ctx){
        boolean hasUserConsent = true;
        // With stable GDPR handling, EEA users who allow personal ads get consent 1, and EEA users
        // who do not get 0 for both settings. Non-EEA users get no SDK consent calls, and their
        // hasUserConsent false only shows in the log. Without stable GDPR handling, consent is
        // granted.
        if(isExecuteStableGDPR(ctx)) {
            boolean locationEea = AdResourceProvider.getInstance().isLocationEea(ctx);
            boolean gdprCustom = AdResourceProvider.getInstance().isAllowPersonalAds(ctx);
            if (locationEea) {
                if (gdprCustom) {
                    hasUserConsent = true;
                    mBridgeSDK.setUserPrivateInfoType(ctx, "authority_all_info", 1);
                    mBridgeSDK.setConsentStatus(ctx, 1);
                } else {
                    hasUserConsent = false;
                    mBridgeSDK.setUserPrivateInfoType(ctx, "authority_all_info", 0);
                    mBridgeSDK.setConsentStatus(ctx, 0);
                }
            } else {
                hasUserConsent = false;

            }
        }else {
            hasUserConsent = true;
            mBridgeSDK.setUserPrivateInfoType(ctx, "authority_all_info", 1);
            mBridgeSDK.setConsentStatus(ctx, 1);
        }

        log(" UmpDialogUtil setHasUserConsent " + hasUserConsent
                + " getGDPRCustom " + GdprCustomHelper.getInstance().getGDPRCustom()
                + " isLocationEea " + AdResourceProvider.getInstance().isLocationEea(ctx));

        Map<String, String> sdkMap = mBridgeSDK.getMBConfigurationMap(FIRSTID, SECONDID);
        mBridgeSDK.init(sdkMap, UserAppHelper.getApplication(), new SDKInitStatusListener() {
            @Override
            public void onInitSuccess() {
                OnInitSuccess("");
            }

            @Override
            public void onInitFail(String s) {
                // The failure message is kept in initErrorMsg before being passed to the base
                // callback.
                initErrorMsg = s;
                OnInitFaile(initErrorMsg);
            }
        });
    }

    public  void setBridgeSDK(MBridgeSDK bridgeSDK){
        this.mBridgeSDK = bridgeSDK;
    }


    public  void setChildDirected(boolean childDirected,Context context) {
        //设置年龄限制
        if(context != null){
            // This call uses the factory's SDK instance, not the mBridgeSDK field. A null context
            // sets nothing.
            MBridgeSDKFactory.getMBridgeSDK().setCoppaStatus(context,childDirected);
        }
    }

    @Override
    public void updatePrivacyStates() {
        // Reads the age restriction and applies it against the application context.
        boolean childDirected = AgeRestrictionHelper.isAgeRestrictedUser();
        setChildDirected(childDirected, UserAppHelper.getApplication());
    }
}
