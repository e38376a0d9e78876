package app.util4;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import app.payment.config.UserAppHelper;

import com.common.common.utils.SharedPreferencesUtil;

/**
 * The app's identity values: the Umeng app key from the manifest (the pay channel), the saved
 * app id ("aid") the servers receive, the company name and the AppsFlyer id.
 */
public class AppIdentity {

    private static final String AID_KEY = "app_identity_aid";
    /**
     * volatile so the double-checked lock below publishes a fully built instance.
     */
    private static volatile AppIdentity instance;
    /**
     * Cached after the first read; an absent key caches "", so the manifest is not read again.
     */
    private String umengAppKey;

    public static AppIdentity getInstance() {
        if (instance == null) {
            synchronized (AppIdentity.class) {
                if (instance == null) {
                    instance = new AppIdentity();
                }
            }
        }
        return instance;
    }

    /** Manifest meta-data UMENG_APPKEY, "" when absent. */
    public String getUmengAppKey() {
        if (umengAppKey == null) {
            umengAppKey = readMetaData(UserAppHelper.getApplication(), "UMENG_APPKEY");
        }
        return umengAppKey;
    }

    public static void saveSecondaryValue(Context context, String value) {
        // Stored under AID_KEY; getSecondaryValue and getSdkChannel read it back, and give ""
        // until it is saved.
        SharedPreferencesUtil.getInstance().setString(context, AID_KEY, value);
    }

    public static String getSecondaryValue(Context context) {
        return SharedPreferencesUtil.getInstance().getString(context, AID_KEY, "");
    }

    /** SDK builds have no key of their own in the manifest: the saved app id stands for it. */
    public static String getSdkChannel(Context context) {
        return getSecondaryValue(context);
    }

    /** Manifest meta-data COMPANY_NAME, "" when absent. */
    public static String getCompanyName() {
        return readMetaData(UserAppHelper.getApplication(), "COMPANY_NAME");
    }

    /** The AppsFlyer id the AppsFlyer integration saved, "" before it did. */
    public static String getAppsFlyerId(Context context) {
        // The key must match the one the AppsFlyer integration writes under; this class only reads
        // it.
        return SharedPreferencesUtil.getInstance().getString(context, "APPSFLY_ID", "");
    }

    private static String readMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            // A missing meta-data bundle and a missing key both give ""; a numeric value becomes
            // its text, e.g. 123 gives "123".
            Object value = metaData == null ? null : metaData.get(key);
            return value == null ? "" : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
