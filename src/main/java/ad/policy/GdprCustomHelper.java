package ad.policy;

import com.common.common.CommonEventSender;

/**
 * The online switch that forces the strict GDPR path for ad SDKs ("1" = on).
 */
public class GdprCustomHelper {
    private static final GdprCustomHelper INSTANCE = new GdprCustomHelper();

    public static GdprCustomHelper getInstance() {
        return INSTANCE;
    }

    /**
     * Read afresh on every call, unlike the per-launch values kept by DeviceInfo.
     */
    public String getGDPRCustom() {
        return CommonEventSender.getOnlineConfigParams("GDPR_CUSTOM");
    }
}
