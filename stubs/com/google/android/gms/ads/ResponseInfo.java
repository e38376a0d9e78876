package com.google.android.gms.ads;

/** Stand-in for the Google Mobile Ads response info: served by AdMob itself in test mode. */
public class ResponseInfo {
    static final String ADMOB_ADAPTER = "com.google.ads.mediation.admob.AdMobAdapter";
    private final String responseId;

    ResponseInfo(String responseId) {
        this.responseId = responseId;
    }

    public static ResponseInfo forUnit(String unitId) {
        return new ResponseInfo("test-" + unitId);
    }

    /**
     * Always the AdMob adapter here.
     */
    public String getMediationAdapterClassName() {
        return ADMOB_ADAPTER;
    }

    public String getResponseId() {
        return responseId;
    }
}
