/*
 * Keeps one lazily created manager that starts the Maticoo ads SDK with the app key in FIRSTID and
 * any stored extras, then reports the outcome through the base class's OnInitSuccess and
 * OnInitFaile hooks. Before init it finds an Activity, either the given context or the current top
 * activity, and sets the SDK's GDPR consent from the stored privacy settings. Call setLocalParam
 * before initPlatforSDK if the extras should reach the configuration.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;

import com.maticoo.sdk.InitConfiguration;
import com.maticoo.sdk.ad.nativead.NativeAdOptions;
import com.maticoo.sdk.core.InitCallback;
import com.maticoo.sdk.core.MaticooAds;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import ad.policy.AdResourceProvider;
import ad.policy.GdprCustomHelper;
import app.payment.config.UserAppHelper;

public class MaticooInitManager extends AppBaseInitManager {
    private static MaticooInitManager instance;
    /**
     * Extra key/value pairs handed to the SDK as local extras; when null, no extras are added.
     */
    private Map<String, Object> localParams;

    /**
     * Builds the instance at most once while holding the class lock; every later call returns that
     * same object.
     */
    public static MaticooInitManager getInstance() {
        if (instance == null) {
            synchronized (MaticooInitManager.class) {
                if (instance == null) {
                    instance = new MaticooInitManager();
                }
            }
        }

        return instance;
    }

    private MaticooInitManager() {
        TAG = "Z" + "MaticooInitManager ";
    }

    /**
     * Returns a new list on each call, naming title, call-to-action and description in that order.
     */
    public List<NativeAdOptions.AdElement> getElementList() {
        List<NativeAdOptions.AdElement> required = new ArrayList();
        required.add(NativeAdOptions.AdElement.TITLE);
        required.add(NativeAdOptions.AdElement.CALL_TO_ACTION);
        required.add(NativeAdOptions.AdElement.DESCRIBE);
        return required;
    }


    @Override
    public void initPlatforSDK(Context context) {

        InitConfiguration.Builder builder = new InitConfiguration.Builder()
                .appKey(FIRSTID)
                .logEnable(false);
        if (localParams != null) {
            builder.localExtra(localParams);
        }
        InitConfiguration configuration = builder.build();

        // SDK init needs an Activity, so when the context is only an application context the
        // current top activity is used.
        Activity activity;
        if (context instanceof Activity) {
            activity = (Activity) context;
        } else {
            activity = UserAppHelper.getTopActivity();
        }
        // Without a usable activity, init fails at once with an empty message and the SDK is never
        // started.
        if (activity == null || activity.isFinishing()) {
            OnInitFaile("");
            return;
        }
        // Under the stable GDPR rule, consent goes to true only for EEA users who allow
        // personalised ads and to false for other EEA users. Non-EEA users get no setGDPRConsent
        // call, and the logged value stays false. Outside that rule, consent is always set to
        // true.
        boolean executeStableGDPR = isExecuteStableGDPR(context);
        boolean gdprConsent = false;
        if (executeStableGDPR) {
            boolean isLocationEea = AdResourceProvider.getInstance().isLocationEea(context);
            boolean isAllowPersonalAds = AdResourceProvider.getInstance().isAllowPersonalAds(context);
            if (isLocationEea) {//欧盟
                if (isAllowPersonalAds) {
                    gdprConsent = true;
                    MaticooAds.setGDPRConsent(true);
                } else {
                    gdprConsent = false;
                    MaticooAds.setGDPRConsent(false);
                }
            }
        } else {
            gdprConsent = true;
            MaticooAds.setGDPRConsent(true);
        }
        log(" UmpDialogUtil setHasUserConsent "
                + gdprConsent
                + " getGDPRCustom "
                + GdprCustomHelper.getInstance().getGDPRCustom()
                + " isLocationEea "
                + AdResourceProvider.getInstance().isLocationEea(context));

        // The result comes back later: onError hands the SDK's error object to OnInitFaile, and
        // onSuccess reports success with an empty message.
        MaticooAds.init(activity, configuration, new InitCallback() {
            @Override
            public void onError(com.maticoo.sdk.utils.error.InternalError internalError) {
                OnInitFaile(internalError);
            }

            @Override
            public void onSuccess() {
                OnInitSuccess("");
            }
        });
    }

    /**
     * The map is read only while initPlatforSDK builds the configuration, so set it before that
     * call.
     */
    public void setLocalParam(Map<String, Object> localParams) {
        this.localParams = localParams;
    }
}
