/*
 * Declares GDPR consent as a RouteService. It has an init that takes a Context, consent shown at
 * launch or in the app with a NewGDPRDelegate told the code, state and message on completion, and
 * a UMP result listener. It also has yes-or-no checks for agreement, EEA location, data use and
 * personal ads.
 */
package com.common.route.privacy;

import android.content.Context;
import route.RouteService;

/**
 * GDPR consent.
 */
public interface GDPRProvider extends RouteService {
    void showGDPRInLauncher(Context context, NewGDPRDelegate delegate);
    boolean isUseUmp();
    void setUmpResultListener(UmpResultListener listener);
    boolean isSatisfiedGDPREngagement();
    int getGDPRStateCode(Context context);
    boolean isAllowShowPersonalAds(Context context);
    boolean locationInEeaOrUnknown();
    void showGDPRInApp(Context context, int appId, String adUnitId, NewGDPRDelegate delegate);
    boolean canCollectDataInEEA(Context context);
    boolean isAlreadyAgreedGDPR();
    void init(Context context);
    boolean canUsePrivacyDataInEEA(Context context);
    boolean isShowingGDPRDialog();
}
