/*
 * Initializes the Vungle SDK through a lazily created singleton and applies privacy settings.
 * initPlatforSDK starts Vungle with the application context and, on success, sets GDPR consent
 * before reporting success to the base init manager; errors are stored and reported as failures.
 * updatePrivacyStates forwards the age-restriction check to Vungle's COPPA flag.
 */
package com.ads.adapters;

import android.content.Context;

import androidx.annotation.NonNull;

import app.payment.config.UserAppHelper;
import ad.policy.AdResourceProvider;
import ad.policy.AgeRestrictionHelper;
import ad.policy.GdprCustomHelper;

import com.vungle.ads.InitializationListener;
import com.vungle.ads.VungleAds;
import com.vungle.ads.VungleError;
import com.vungle.ads.VunglePrivacySettings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class VungleInitManager extends AppBaseInitManager {

    private static VungleInitManager instance = null;

    private List<String> firstInitPidList = Collections.synchronizedList(new ArrayList<String>());

    private VungleInitManager() {
        this.TAG = "VungleInitManager ";
    }

    public static VungleInitManager getInstance() {
        if (instance == null) {
            synchronized (VungleInitManager.class) {
                if (instance == null) {
                    instance = new VungleInitManager();
                }
            }
        }
        return instance;
    }

    @Override
    public void initPlatforSDK(Context context) {
        try {
            // Vungle gets the application context from UserAppHelper; the passed context is used
            // only for the consent lookups below.
            VungleAds.init(UserAppHelper.getApplication().getApplicationContext(), FIRSTID, new InitializationListener() {

                @Override
                public void onError(@NonNull VungleError vungleError) {
                    if (vungleError != null) {
                        // The error text is kept in initErrorMsg before the failure is reported.
                        initErrorMsg = vungleError.getErrorMessage();
                    }
                    OnInitFaile(vungleError);
                }

                @Override
                public void onSuccess() {
                    boolean hasConsent = true;
                    // When isExecuteStableGDPR holds, users in the EEA have their personal-ads
                    // choice sent to Vungle, and elsewhere no GDPR status is sent and only the
                    // logged flag becomes false; otherwise consent is sent as granted.
                    boolean londonMark = isExecuteStableGDPR(context);
                    if (londonMark) {
                        boolean locationEea = AdResourceProvider.getInstance().isLocationEea(context);
                        boolean allowPersonalAds = AdResourceProvider.getInstance().isAllowPersonalAds(context);
                        if (locationEea) {
                            VunglePrivacySettings.setGDPRStatus(allowPersonalAds, "");
                        } else {
                            hasConsent = false;
                        }
                    } else {
                        VunglePrivacySettings.setGDPRStatus(hasConsent, "");
                    }

                    log(" UmpDialogUtil setHasUserConsent " + hasConsent + " getGDPRCustom "
                            + GdprCustomHelper.getInstance().getGDPRCustom()
                            + " isLocationEea " + AdResourceProvider.getInstance().isLocationEea(context));
                    // Success is reported only after the privacy settings above are applied.
                    OnInitSuccess("");
                }
            });
        } catch (Exception e) {
            // If the init call throws, the exception is only logged and neither success nor
            // failure is reported.
            log(e.getLocalizedMessage());
        }
    }

    public void setChildDirected(boolean isCoppa) {
        VunglePrivacySettings.setCOPPAStatus(isCoppa);
    }

    /**
     * 更新隐私设置状态
     */
    @Override
    public void updatePrivacyStates() {
        // Age-restricted users are flagged to Vungle as child-directed.
        setChildDirected(AgeRestrictionHelper.isAgeRestrictedUser());
    }

}
