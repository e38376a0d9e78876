package ad.policy;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.common.common.CommonEventSender;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.payment.config.UserAppHelper;
import app.util4.ChannelUtil;

/**
 * Device and install facts attached to the ad reports, and platform id helpers.
 */
public final class DeviceInfo {
    /** Platform id of the in-house API ads. */
    private static final int API_ADS_PLAT_ID = 528;
    private static final Map<String, String> launchParams = new ConcurrentHashMap<>();

    private DeviceInfo() {
    }

    /** Total device memory in MB; 0 when unknown. */
    public static long getDevMemory() {
        Context context = UserAppHelper.getApplication();
        if (context == null) {
            return 0;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return 0;
        }
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        // Bytes to MB, rounded down. For example, 4,294,967,296 bytes gives 4096.
        return info.totalMem / (1024 * 1024);
    }

    /** True on the day the app was installed. */
    public static boolean isNewUser() {
        Context context = UserAppHelper.getApplication();
        if (context == null) {
            return false;
        }
        try {
            long installTime = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
            // Compared against the current local day, so a user who installed late yesterday is no
            // longer new.
            return DateUtils.isToday(installTime);
        } catch (Exception e) {
            // Any failure to read the package info counts as not new.
            return false;
        }
    }

    /** The API ad source fields; this build has no API ad source, so nothing is added. */
    public static void putApiSourceMessage(HashMap<String, Object> params) {
    }

    /** The online parameter as first read in this process, so a slot keeps one value per launch. */
    public static String getOnlineParamsFormLaunch(String key) {
        // The first value read is kept for the whole process. Later online config changes are not
        // seen through this method.
        String value = launchParams.get(key);
        if (value == null) {
            value = CommonEventSender.getOnlineConfigParams(key);
            // A null is stored as "", so the key is not fetched again.
            if (value == null) {
                value = "";
            }
            launchParams.put(key, value);
        }
        return value;
    }

    public static boolean isAmazonChannel() {
        String channel = ChannelUtil.getInstance().getChannelName();
        // Case-insensitive substring match, so any channel name containing "amazon" counts.
        return !TextUtils.isEmpty(channel) && channel.toLowerCase(Locale.US).contains("amazon");
    }

    /** Ids above 10000 carry a two-digit suffix: 52801 is platform 528. */
    public static int getRealPlatId(int platId) {
        // 10000 itself and lower ids pass through unchanged.
        return platId > 10000 ? platId / 100 : platId;
    }

    public static boolean isApiAdsPlatId(int platId) {
        return getRealPlatId(platId) == API_ADS_PLAT_ID;
    }

    /** Rewarded video positions (adzCode VIDEO, VIDEO2, ...). */
    public static boolean isVideoPromotionPosition(String adzCode) {
        // Case-sensitive prefix, so "video1" does not match.
        return adzCode != null && adzCode.startsWith("VIDEO");
    }
}
