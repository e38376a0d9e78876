package ad.policy;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Ad test mode switch and the SDK init states collected for the test panel.
 */
public class AdsTestConfig {
    private static final AdsTestConfig INSTANCE = new AdsTestConfig();
    public boolean isOpenAdsTest = false;
    /**
     * Linked, so the test panel lists SDKs in the order of their first report. A later state
     * replaces the earlier one in place.
     */
    private final Map<String, String> initSdkInfo = new LinkedHashMap<>();

    public static AdsTestConfig getInstance() {
        return INSTANCE;
    }

    /** Records the last init state ("init", "success", "fail") of one SDK manager. */
    public synchronized void addInitSDKInfo(String sdkName, String state) {
        initSdkInfo.put(sdkName, state);
        LogUtil.LogDByDebug("sdk init " + sdkName + " " + state);
    }

    /**
     * Returns a copy, so callers can read and keep it without holding the lock.
     */
    public synchronized Map<String, String> getInitSDKInfo() {
        return new LinkedHashMap<>(initSdkInfo);
    }
}
