package com.mbridge.msdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.mbridge.msdk.out.SDKInitStatusListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Mintegral (MBridge) SDK object. It behaves like the network in test mode:
 * init succeeds at once, loads fill after a post to the main looper (and fail when the unit id is
 * empty or before init); a test can switch the network to no-fill here.
 */
public class MBridgeSDK {
    public static final String TAG = "MBridgeSDK";
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static boolean initialized;
    private static boolean noFill;

    public Map<String, String> getMBConfigurationMap(String appId, String appKey) {
        Map<String, String> map = new HashMap<>();
        map.put("appId", appId);
        map.put("appKey", appKey);
        return map;
    }

    public void init(Map<String, String> config, Context context, SDKInitStatusListener listener) {
        Log.d(TAG, "init " + config);
        setInitialized(true);
        if (listener != null) {
            listener.onInitSuccess();
        }
    }

    /**
     * This stub only logs the privacy and consent settings here and below, unlike the real SDK,
     * which keeps them for its requests.
     */
    public void setUserPrivateInfoType(Context context, String key, int status) {
        Log.d(TAG, "setUserPrivateInfoType " + key + "=" + status);
    }

    public void setConsentStatus(Context context, int status) {
        Log.d(TAG, "setConsentStatus " + status);
    }

    public void setCoppaStatus(Context context, boolean status) {
        Log.d(TAG, "setCoppaStatus " + status);
    }

    private static synchronized void setInitialized(boolean value) {
        initialized = value;
    }

    /** Test switch: every load and bid of the network ends in no-fill. */
    public static synchronized void setTestNoFill(boolean enabled) {
        noFill = enabled;
    }

    /** The error a load of the unit ends in, or null when it fills. */
    public static synchronized String loadError(String unitId) {
        if (TextUtils.isEmpty(unitId)) {
            return "EXCEPTION_UNIT_ID_EMPTY";
        }
        if (!initialized) {
            return "EXCEPTION_SDK_NOT_INIT";
        }
        return noFill ? "no ads available" : null;
    }

    /** Runs the SDK's answer on the main looper, after the current message. */
    public static void post(Runnable answer) {
        MAIN.post(answer);
    }
}
