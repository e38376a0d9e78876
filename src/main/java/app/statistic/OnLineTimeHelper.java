/*
 * Reports playtime milestones. init restores how many levels were already sent and registers a
 * listener with PlayTimeTracker. On each tick the listener sends an "app_run" event with the run
 * time, then checks whether a configured threshold falls inside the time just played. The reported
 * count is persisted, so one threshold is sent per crossing and the work stops after all have been
 * sent.
 */
package app.statistic;

import android.content.Context;

import com.common.common.utils.SharedPreferencesUtil;

import app.util4.DevLogger;
import tracker.PlayTimeTracker;

import java.util.ArrayList;
import java.util.HashMap;

public class OnLineTimeHelper {

    /**
     * Persisted under "liveTimeUpedCount" after each report and restored in init.
     */
    private int reportedCount = 0;
    private ArrayList<LiveTimeItem> liveTimeConfigs;

    private void reportLiveTimeConfig(long liveTime, int runTime) {
        if (liveTimeConfigs == null) {
            liveTimeConfigs = ReportIntervalTable.getInstance().getIntervals();
        }
        // Once the count reaches the table size, the list is emptied. From then on size 0 <= count
        // keeps every later tick returning here.
        if (liveTimeConfigs.size() <= reportedCount) {
            liveTimeConfigs.clear();
            DevLogger.debug("COM-OnLineTimeHelper", "数据已上报完成");
            return;
        }

        for (LiveTimeItem liveTimeItem : liveTimeConfigs) {
            // A threshold matches when it lies in the window (liveTime - runTime, liveTime]. For
            // example, a 5-minute item is 300 s; with liveTime 310 and runTime 60 the window is
            // (250, 310], so it is reported.
            long seconds = liveTimeItem.getMinutes() * 60;
            if (seconds <= liveTime - runTime || seconds > liveTime) {
                continue;
            }
            DevLogger.debug("COM-OnLineTimeHelper", "捕获配置数据与当前在线时长一致开始统计");
            StatisticHelper.trackAppRunLevel(liveTimeItem.getLevel());
            reportedCount++;
            SharedPreferencesUtil.getInstance().setString("liveTimeUpedCount", String.valueOf(reportedCount));
            DevLogger.debug("COM-OnLineTimeHelper", "总上报的数量：" + reportedCount + " 剩余报的数量：" + (liveTimeConfigs.size() - reportedCount));
            // At most one threshold is reported per tick, even if several fall in the window.
            break;
        }
    }

    private void reportRunDuration(int runTime) {
        HashMap<String, Object> params = new HashMap<>(4);
        params.put("_duration", runTime);
        StatisticHelper.trackEventWithParams("app_run", params);
    }

    private void onLiveTimeTick(Long liveTime, int runTime) {
        reportRunDuration(runTime);
        reportLiveTimeConfig(liveTime, runTime);
    }



    public void init(Context context) {
        String upedCount = SharedPreferencesUtil.getInstance().getString("liveTimeUpedCount", "0");
        // Integer.parseInt throws if the stored value is not a number.
        reportedCount = Integer.parseInt(upedCount);
        DevLogger.debug("COM-OnLineTimeHelper", "appRunLevel 已上传的数据条数:" + upedCount);
        PlayTimeTracker.getInstance().setOnLineTimeListener((liveTime, runTime) -> onLiveTimeTick(liveTime, runTime));
    }

}
