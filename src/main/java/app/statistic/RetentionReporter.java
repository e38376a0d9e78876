/*
 * Sends analytics events for retention days and for play-time milestones. reportRetention does
 * nothing until StatisticsManager has been initialized. It then computes the days since first
 * launch and keeps a per-day flag in SharedPreferences, so each day count is sent once while that
 * flag remains stored.
 */
package app.statistic;

import android.content.Context;

import com.common.common.CommonEventSender;
import com.common.common.utils.SharedPreferencesUtil;

import app.util4.DevLogger;
import app.util4.LaunchStats;
import app.util4.StringUtils;
import codec.StringDecoder;

import java.util.Locale;

public class RetentionReporter {

    public static void reportRetention(Context context) {
        if (!StatisticsManager.isInitialized()) {
            logError("旧事件未初始化，暂不上报留存事件");
            return;
        }
        int daysPassed = LaunchStats.getInstance().getDaysSinceFirstLaunch(context);
        // The flag key includes the day count, so each day number gets its own entry.
        String key = String.format(Locale.ENGLISH, StringDecoder.decode(new byte[]{}, new byte[]{}), daysPassed);
        // A missing flag reads as "false", which means not yet reported.
        String value = SharedPreferencesUtil.getInstance().getString(context, key, String.valueOf(false));
        if (!StringUtils.isTrue(value)) {
            // Example: on day 3 the event user_days is sent with "day_3_start".
            CommonEventSender.onEvent("user_days", String.format(Locale.ENGLISH,"day_%d_start",daysPassed));
            // Stored only after sending, so a repeat call on the same day takes the
            // already-reported branch.
            SharedPreferencesUtil.getInstance().setString(context, key, String.valueOf(true));
            logInfo(String.format(Locale.ENGLISH, StringDecoder.decode(new byte[]{}, new byte[]{}), daysPassed));
        } else {
            logInfo(String.format(Locale.ENGLISH, "%d日留存已经上报", daysPassed));
        }
    }

    // 统一的日志回调处理
    public static void logError(String msg) {
        DevLogger.errorTagged("COM-COMStatisticHelper", msg);
    }

    public static void logInfo(String msg) {
        DevLogger.debug("COM-COMStatisticHelper", msg);
    }

    // 上报给服务器时长累计事件
    public static void reportPlayTime(int minutes) {
        logInfo("上报给服务器时长累计事件：" + minutes);
        // Example: 30 minutes sends af_level_achieved with "time_level_30".
        StatisticsManager.onEvent("af_level_achieved", "time_level_" + minutes);
    }
}
