/*
 * Holds four process-wide integer settings, named splash, reward, brand and other, each starting
 * at 10, which parseConfig overwrites from a JSON object and the getters read back. One registered
 * ConfigListener can be told of a change through notifyCallback. parseConfig does not call
 * notifyCallback itself, so a caller that wants listeners told must call it after parsing. init
 * starts the SDK and, on older Android releases only, the permission helper.
 */
package app.config;

import listener.ConfigListener;

import android.content.Context;
import android.os.Build;

import org.json.JSONObject;

import permission.PermissionHelper;
import sdk.SdkInitializer;

public class AdConfig2 {
    /**
     * Only one listener is held: a later setCallback replaces the earlier one, and passing null
     * turns notification off.
     */
    private static ConfigListener callback;
    public static int splashConfig = 10;
    public static int rewardConfig = 10;
    public static int brandConfig = 10;
    public static int otherConfig = 10;


    public static void setCallback(ConfigListener callback) {
        AdConfig2.callback = callback;
    }

    public static void notifyCallback() {
        if (null != callback) {
            callback.onConfigUpdated();
        }
    }

    public static int getSplashConfig() {
        return splashConfig;
    }

    public static int getRewardConfig() {
        return rewardConfig;
    }

    public static int getBrandConfig() {
        return brandConfig;
    }

    public static int getOtherConfig() {
        return otherConfig;
    }

    public static void parseConfig(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        // optInt returns 10 when a key is absent or its value cannot be read as a number.
        int splash = jsonObject.optInt("splash",10);
        int reward = jsonObject.optInt("reward", 10);
        int brand = jsonObject.optInt("brand", 10);
        int other = jsonObject.optInt("other", 10);
        try {
            splashConfig = splash;
            rewardConfig = reward;
            brandConfig = brand;
            otherConfig = other;

            // Only negative values are reset to 10, while zero and positive values are kept. For
            // example, {"splash":-3,"reward":0} leaves splash at 10 and reward at 0.
            if (splashConfig < 0) { // 容错
                splashConfig = 10;
            }
            if (rewardConfig < 0) {
                rewardConfig = 10;
            }
            if (brandConfig < 0) {
                brandConfig = 10;
            }
            if (otherConfig < 0) {
                otherConfig = 10;
            }
        } catch (Throwable e) {
            e.getMessage();
        }
    }

    public static void init(Context mContext) {
        SdkInitializer.init(mContext);
        int e = android.os.Build.VERSION.SDK_INT;
        // LOLLIPOP_MR1 is API level 22, so the helper runs only on Android 5.1 and earlier.
        if (e <= android.os.Build.VERSION_CODES.LOLLIPOP_MR1) {
            PermissionHelper.init();
        }
    }

}
