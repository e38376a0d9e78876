package ad.policy;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.text.TextUtils;

import java.util.Calendar;

import app.util4.StringUtils;
import config.AdzConfig;

/**
 * Ad frequency counters and caps. setNumCount(key) counts one event (keys end in the event type:
 * 0 request, 1 fill, 2 show, 3 click) per day, week, month and in all; a timesLimit
 * "day,week,month,all" caps the shows of a slot or of one platform in a slot (0 = no cap). It also
 * keeps today's play time between resume and pause.
 */
public class ConfigRequestLimiter {
    /**
     * Counts are stored here, so they survive restarts. Each entry holds "stamp,count" under
     * "<key>_p<period>".
     */
    private static final String PREFS = "ads_num_count";
    private static final String SHOW_TYPE = "2";
    private static final String PLAY_TIME_KEY = "play_time_today";
    private static final ConfigRequestLimiter INSTANCE = new ConfigRequestLimiter();

    /**
     * Null until initUtil runs. Until then nothing is counted, no play time is saved, and every
     * count reads 0.
     */
    private SharedPreferences prefs;
    private long resumeElapsed = -1;

    public static ConfigRequestLimiter getInstance() {
        return INSTANCE;
    }

    public void initUtil(Application application) {
        prefs = application.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Counts one event under the key in every period. */
    public synchronized void setNumCount(String key) {
        if (prefs == null) {
            return;
        }
        SharedPreferences.Editor editor = prefs.edit();
        // Periods 0 to 3 are day, week, month and all time. For example, the third show today
        // writes "<year>d<dayOfYear>,3" under "<key>_p0".
        for (int period = 0; period < 4; period++) {
            editor.putString(key + "_p" + period, periodStamp(period) + "," + (count(key, period) + 1));
        }
        editor.apply();
    }

    /** Count of the key in all time. */
    public int getNumCount(String key) {
        return count(key, 3);
    }

    public void setClusterShowNumInDay(String adzCode) {
        setNumCount("cluster_" + adzCode);
    }

    public void setClusterShowNumAllLife(String adzCode) {
        setNumCount("cluster_life_" + adzCode);
    }

    /** False once the slot's shows reach a cap of its timesLimit. */
    public boolean canBaseConfigReqMaxNum(AdzConfig adzConfig) {
        if (adzConfig == null) {
            return true;
        }
        // The slot-wide key has "all" where the per-platform key has the platform id. For example,
        // adzType 1 and adzId 5 count under "1_5_all_2", and platform 7 counts under "1_5_7_2".
        return underLimit(adzConfig.adzType + "_" + adzConfig.adzId + "_all_" + SHOW_TYPE, adzConfig.timesLimit);
    }

    /** False once one platform's shows in the slot reach a cap of the given timesLimit. */
    public boolean canReqMaxNum(AdzConfig adzConfig, String timesLimit, int platId) {
        if (adzConfig == null) {
            return true;
        }
        return underLimit(adzConfig.adzType + "_" + adzConfig.adzId + "_" + platId + "_" + SHOW_TYPE, timesLimit);
    }

    /** Seconds played today. */
    public synchronized long getSavePlayTime() {
        // Only the day entry is read, so play time starts again from 0 on each new day.
        long saved = count(PLAY_TIME_KEY, 0);
        if (resumeElapsed >= 0) {
            // Adds the running session in whole seconds. elapsedRealtime is not moved by
            // wall-clock changes.
            saved += (SystemClock.elapsedRealtime() - resumeElapsed) / 1000;
        }
        return saved;
    }

    public synchronized void resume() {
        resumeElapsed = SystemClock.elapsedRealtime();
    }

    public synchronized void pause() {
        if (resumeElapsed < 0 || prefs == null) {
            return;
        }
        // Read before resumeElapsed is reset, so the running session is included in the saved
        // total.
        long seconds = getSavePlayTime();
        resumeElapsed = -1;
        // Only the day entry is written. Once the day changes, count reads it as 0.
        prefs.edit().putString(PLAY_TIME_KEY + "_p0", periodStamp(0) + "," + seconds).apply();
    }

    /** Drops the in-memory state (the stored counts stay). */
    public synchronized void clear() {
        resumeElapsed = -1;
    }

    private boolean underLimit(String key, String timesLimit) {
        if (TextUtils.isEmpty(timesLimit)) {
            return true;
        }
        String[] caps = timesLimit.split(",");
        // Fields past the fourth are ignored, and missing ones leave their periods uncapped. For
        // example, "3,0" allows 3 shows per day with no weekly cap.
        for (int period = 0; period < caps.length && period < 4; period++) {
            // A field that does not parse becomes 0, which means no cap for that period.
            int cap = StringUtils.parseInt(caps[period].trim(), 0);
            if (cap > 0 && count(key, period) >= cap) {
                return false;
            }
        }
        return true;
    }

    /** Count of the key in the current period; a count of an earlier period is 0. */
    private int count(String key, int period) {
        if (prefs == null) {
            return 0;
        }
        String stored = prefs.getString(key + "_p" + period, "");
        int comma = stored.indexOf(',');
        // A stamp from an earlier period reads as 0. This is how counts reset; the next
        // setNumCount overwrites the stale entry.
        if (comma < 0 || !stored.substring(0, comma).equals(periodStamp(period))) {
            return 0;
        }
        return StringUtils.parseInt(stored.substring(comma + 1), 0);
    }

    private static String periodStamp(int period) {
        Calendar now = Calendar.getInstance();
        switch (period) {
            case 0:
                return now.get(Calendar.YEAR) + "d" + now.get(Calendar.DAY_OF_YEAR);
            case 1:
                // The year is the calendar year, so a week that spans the new year gets a new
                // stamp on its first day in the new year, and its count restarts.
                return now.get(Calendar.YEAR) + "w" + now.get(Calendar.WEEK_OF_YEAR);
            case 2:
                return now.get(Calendar.YEAR) + "m" + now.get(Calendar.MONTH);
            default:
                return "all";
        }
    }
}
