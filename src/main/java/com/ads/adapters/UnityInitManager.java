/*
 * Initializes the Unity Ads SDK with FIRSTID, first passing GDPR consent through Unity MetaData.
 * updatePrivacyStates writes an age-based child-directed flag the same way. initPlatforSDK commits
 * the consent metadata before calling UnityAds.initialize. The listener forwards success or
 * failure to the base class and keeps the failure details for getError and getMessage.
 */
package com.ads.adapters;

import android.content.Context;

import com.unity3d.ads.IUnityAdsInitializationListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.metadata.MetaData;

import app.payment.config.UserAppHelper;
import ad.policy.AdResourceProvider;
import ad.policy.AgeRestrictionHelper;
import ad.policy.GdprCustomHelper;

public class UnityInitManager extends AppBaseInitManager {
    private String mMessage;//错误返回信息
    public static UnityInitManager instance;

    /**
     * Creates the single instance lazily, using a second null check inside the class lock.
     */
    public static UnityInitManager getInstance() {
        if (instance == null) {
            synchronized (UnityInitManager.class) {
                if (instance == null) {
                    instance = new UnityInitManager();
                }
            }
        }
        return instance;
    }

    private UnityInitManager(){
        TAG="UnityInitManager ";
    }

    /**
     * MetaData key that setChildDirected writes the age-restriction flag under.
     */
    private final static String CHILD_DIRECTED_DATA_KEY = "user.nonbehavioral";

    private UnityAds.UnityAdsInitializationError mError = null;

    public UnityAds.UnityAdsInitializationError getError() {
        return mError;
    }

    public String getMessage() {
        return mMessage;
    }

    @Override
    public void updatePrivacyStates() {
       // Age-restricted users get true and others get false; the flag is written on every call.
       boolean isRestrictedUser = AgeRestrictionHelper.isAgeRestrictedUser();
       setChildDirected(isRestrictedUser, UserAppHelper.getApplication());
    }

    @Override
    public void initPlatforSDK(Context context) {
        // When the stable GDPR flow applies, consent metadata is written only for EEA users: true
        // if personal ads are allowed, false otherwise. Outside the EEA, no consent metadata is
        // written. When the flow does not apply, consent is always set to true.
        boolean execute = isExecuteStableGDPR(context);
        boolean isUserConsent = true;
        MetaData gdprMetaData = null;
        if (execute) {
            boolean isLocationEea = AdResourceProvider.getInstance().isLocationEea(context);
            boolean isAllow = AdResourceProvider.getInstance().isAllowPersonalAds(context);
            if (isLocationEea) {
                gdprMetaData = new MetaData(context);
                if (isAllow) {
                    //Pass key String and value Boolean
                    gdprMetaData.set("gdpr.consent", true);
                } else {
                    //Pass key String and value Boolean
                    gdprMetaData.set("gdpr.consent", false);
                    isUserConsent = false;
                }
            } else {
                isUserConsent = false;
            }
        } else {
            gdprMetaData = new MetaData(context);
            //Pass key String and value Boolean
            gdprMetaData.set("gdpr.consent", true);
        }
        // Committed before initialize so the SDK starts with the consent value.
        if (gdprMetaData != null) {
            //Save the Metadata object
           gdprMetaData.commit();
        }
        log(" UmpDialogUtil setHasUserConsent " + isUserConsent
                + " getGDPRCustom " + GdprCustomHelper.getInstance().getGDPRCustom()+ " isLocationEea " + AdResourceProvider.getInstance().isLocationEea(context) );

       UnityAds.initialize(context, FIRSTID, new IUnityAdsInitializationListener() {
        @Override
        public void onInitializationComplete() {
            OnInitSuccess("");
        }

        @Override
        public void onInitializationFailed(UnityAds.UnityAdsInitializationError error, String message) {
            // Failure details go to initErrorMsg, mError and mMessage before the base class is
            // told.
            initErrorMsg = message;
            mError = error;
            mMessage = message;
            OnInitFaile(message);
        }
      });

    }

    public void setChildDirected(boolean isChildDirected, Context context) {
        // A null context leaves the flag unset.
        if (null != context) {
           MetaData metaData = new MetaData(context);
           metaData.set(CHILD_DIRECTED_DATA_KEY, isChildDirected);
           metaData.commit();
        }
    }
}
