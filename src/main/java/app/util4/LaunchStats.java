/*
 * Tracks launch history in persistent key-value stores: a per-channel launch counter, a counter
 * keyed by the launcher-day value, the previous launch timestamp, the first-play time and play
 * count, and two derived counters of distinct days and distinct indexes. A single lazily built
 * instance loads the launch count and the previous launch time when first requested, and
 * recordLaunch then bumps the counters for the current launch. getDayCount depends on
 * firstLaunchMillis, which only getDaysSinceFirstLaunch sets. getDayCount and getVisitCount both
 * pass through initStoredIndex, which can switch tracking off for the rest of the instance's life.
 */
package app.util4;

import android.content.Context;
import android.content.res.AssetManager;

import app.payment.config.UserAppHelper;

import com.common.common.AppType;
import com.common.common.CommonEventSender;
import com.common.common.utils.SharedPreferencesUtil;

import codec.StringDecoder;

import java.io.InputStream;
import java.util.Locale;
import java.util.TimeZone;

public class LaunchStats {

    /**
     * Volatile so that the double-checked locking in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile LaunchStats instance;

    private int launchDays = 0;
    private long lastLaunchTime = 0;
    /**
     * Set by updateLaunchDays when its launcher-day counter was still zero before this launch's
     * increment.
     */
    private boolean firstLaunchToday = false;

    /**
     * Value of the launcher-day counter after updateLaunchDays increments it; zero until
     * recordLaunch runs.
     */
    private int launchDayIndex = 0;

    /**
     * These four are lazy caches of stored ints: null means not yet read from SharedPreferences,
     * and once loaded each is updated in memory and on disk together.
     */
    private Integer storedIndex ;
    private Integer dayCount;
    private Integer lastDay;
    private Integer visitCount;

    /**
     * Epoch milliseconds of first play, written only by getDaysSinceFirstLaunch; while it is zero,
     * getDayCount treats the current day as day 1.
     */
    private long firstLaunchMillis;

    /**
     * Cleared by initStoredIndex when the first index seen is not 1, and never set back to true.
     */
    private boolean enabled = true;

    /**
     * Reads the per-channel launch count without incrementing it, and records the launch timestamp
     * once per instance.
     */
    private LaunchStats() {
        Context application = UserAppHelper.getApplication();
        String channelId = UserAppHelper.getChannelId(application);
        launchDays = UserAppHelper.getInt2(StringDecoder.decode(new byte[]{}, new byte[]{}) + channelId, 0);
        recordLastLaunchTime();
    }

    /**
     * Probes for a bundled asset by opening and at once closing it; any exception, including a
     * missing file, is logged and gives false.
     */
    private static boolean assetExists(String fileName) {
        AssetManager assetManager = UserAppHelper.getApplication().getAssets();
        try {
            InputStream inputStream = assetManager.open(fileName);
            inputStream.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            DevLogger.debug("COM-AppLuncherDay",fileName + "" );
            return false;
        }
    }


    /**
     * Increments a counter stored under a key built from a decoded prefix and the launcher-day
     * value, so each distinct value gets its own counter starting at 1.
     */
    private void updateLaunchDays(Context context) {
        int launcherDays = CommonEventSender.getLauncherDays(context);
        String launchDayKey = StringDecoder.decode(new byte[]{}, new byte[]{}) + launcherDays;
        launchDayIndex = UserAppHelper.getInt2(launchDayKey, 0);
        // A zero read means this key had no count yet, so this is the first launch counted for it.
        if (launchDayIndex == 0) {
            firstLaunchToday = true;
        }
        launchDayIndex++;
        UserAppHelper.setInt2(launchDayKey, launchDayIndex);

    }

    /**
     * Returns the first-play time in epoch seconds, or 0 for a null context.
     */
    public static int getFirstPlayTime(Context context) {
        if (context == null) {
            return 0;
        }
        // For the game app type the manager's store is read, and when it is empty the current time
        // is returned without being saved, so repeated calls can return different values.
        if (AppType.C_GAME_APP.equals(UserAppHelper.getAppTypeName())) {
            ApplovinSdkManager manager = ApplovinSdkManager.getInstance(context);
            int firstPlayTime = manager.getInt("user_firstPlayTime", 0);
            if (firstPlayTime == 0) {
                firstPlayTime = (int) (System.currentTimeMillis() / 1000);
            }
            return firstPlayTime;
        } else {
            // Other app types read their own store, copy a value over from the manager's store
            // when the bundled marker asset exists, and persist the current time when still empty,
            // so later calls return the same value.
            long firstPlayTime = UserAppHelper.getInt2("user_firstPlayTime", 0);
            // Older installs keep the value in the legacy store
            if (firstPlayTime == 0 && assetExists("oldVersion.txt")) {
                ApplovinSdkManager manager = ApplovinSdkManager.getInstance(context);
                firstPlayTime = manager.getInt("user_firstPlayTime", 0);
                UserAppHelper.setInt2("user_firstPlayTime", (int)firstPlayTime);
            }
            if (firstPlayTime == 0) {
                firstPlayTime = System.currentTimeMillis() / 1000;
                UserAppHelper.setInt2("user_firstPlayTime", (int)firstPlayTime);
            }
            return (int) firstPlayTime;
        }
    }

    /**
     * Returns the stored play count, treating an absent or zero count as 1; only the non-game
     * branch writes that 1 back.
     */
    public static int getPlayTimes(Context context) {
        if (context == null) {
            return 0;
        }
        if (AppType.C_GAME_APP.equals(UserAppHelper.getAppTypeName())) {
            ApplovinSdkManager manager = ApplovinSdkManager.getInstance(context);
            int firstPlayTime = manager.getInt("user_playTimes", 0);
            if (firstPlayTime == 0) {
                firstPlayTime = 1;
            }
            return firstPlayTime;
        } else {
            int playTimes = UserAppHelper.getInt2("user_playTimes", 0);
            // Same marker-asset copy as in getFirstPlayTime, moving the manager's count into this
            // store.
            if (playTimes == 0 && assetExists("oldVersion.txt")) {
                ApplovinSdkManager manager = ApplovinSdkManager.getInstance(context);
                playTimes = manager.getInt("user_playTimes", 0);
                UserAppHelper.setInt2("user_playTimes", playTimes);
            }
            if (playTimes == 0) {
                playTimes = 1;
                UserAppHelper.setInt2("user_playTimes", playTimes);
            }
            return playTimes;
        }

    }

    /**
     * The unsynchronized check avoids locking once the instance exists; the second check inside
     * the lock stops two threads that both saw null from each building one.
     */
    public static LaunchStats getInstance() {
        if (instance == null) {
            synchronized (LaunchStats.class) {
                if (instance == null) {
                    instance = new LaunchStats();
                }
            }
        }
        return instance;
    }

    /**
     * Holds the timestamp stored by the previous launch, not this one; 0 when none was stored.
     */
    public long getLastLaunchTime() {
        return lastLaunchTime;
    }

    /**
     * Reports the launch count only when CommonEventSender says this is not the install version,
     * otherwise 0.
     */
    public int getLaunchDaysNotInstall() {
        Context application = UserAppHelper.getApplication();
        if (!CommonEventSender.isInstallVersion(application)) {
            return launchDays;
        } else {
            return 0;
        }
    }

    // Tracking is enabled only if the first stored index is 1
    public boolean initStoredIndex(int index) {
        if(!enabled) {
            return false;
        }
        // The first call while storedIndex is unset settles the state: a stored value is adopted
        // as is, a missing one (-1) is written only if index is 1, and any other first index
        // disables tracking so every later call returns false.
        if (storedIndex == null) {
            int storeIndex = SharedPreferencesUtil.getInstance().getInt(StringDecoder.decode(new byte[]{}, new byte[]{}), -1);
            if (storeIndex == -1) {
                if (index == 1) {
                    SharedPreferencesUtil.getInstance().setInt(StringDecoder.decode(new byte[]{}, new byte[]{}), index);
                    storedIndex = index;
                } else {
                    enabled = false;
                    return false;
                }
            } else {
                storedIndex = storeIndex;
            }
        }
        return true;
    }

    public boolean isReady() {
        // Both checks query OpenTimeStore with the application context, and both must hold.
        boolean hasOpenTime = OpenTimeStore.getInstance().hasOpenTime(UserAppHelper.getApplication());
        boolean openTimeReached = OpenTimeStore.getInstance().isOpenTimeReached(UserAppHelper.getApplication());
        return hasOpenTime && openTimeReached;
    }

    /**
     * Call once per launch: it increments the per-channel count and then the launcher-day counter,
     * so getLaunchDays and isFirstLaunchToday reflect this launch afterwards.
     */
    public void recordLaunch(Context context) {
        String channelId = UserAppHelper.getChannelId(context);
        String launchDayKey = StringDecoder.decode(new byte[]{}, new byte[]{}) + channelId;
        launchDays = UserAppHelper.getInt2(launchDayKey, 0);
        launchDays++;
        UserAppHelper.setInt2(launchDayKey, launchDays);
        updateLaunchDays(context);
        UserAppHelper.log2("COM-AppLuncherDay",channelId + "" + launchDays + "" + launchDayIndex + "");

    }

    /**
     * Keeps the old stored value in lastLaunchTime before overwriting it with now; the write is
     * skipped when the clock reads at or before the stored time, so a clock set back leaves the
     * later value in place.
     */
    public void recordLastLaunchTime() {

        String lastLaunchKey = StringDecoder.decode(new byte[]{}, new byte[]{});
        lastLaunchTime = SharedPreferencesUtil.getInstance().getLong(lastLaunchKey, 0);
        long curTime = System.currentTimeMillis();
        if(curTime > lastLaunchTime) {
            SharedPreferencesUtil.getInstance().setLong(lastLaunchKey, curTime);
        }
        DevLogger.debug("COM-AppLuncherDay", "appLastLaunchTime.>" + lastLaunchTime+ "<.." + "curTime.."+">" + curTime);
    }

    /**
     * Counts the distinct day numbers on which this method ran, not the elapsed day number itself;
     * returns 0 when initStoredIndex refuses index.
     */
    public int getDayCount(int index) {
        if(!initStoredIndex(index)) {
            return 0;
        }
        long distanceNow = 0;
        int dayCount = 1;
        if (firstLaunchMillis != 0) {
            distanceNow = System.currentTimeMillis() - firstLaunchMillis;
            // Whole days since first play plus one: 30 hours elapsed is 108000000 ms, divided by
            // 86400 gives 1250, divided by 1000 gives 1, so day 2.
            dayCount = (int) (distanceNow / (24 * 60 * 60) / 1000) + 1;
            if (dayCount <= 0) {
                dayCount = 1;
            }
        }
        // The first stored lastDay is the current day number, so the counter does not step on the
        // day it starts.
        if (lastDay == null) {
            int last = SharedPreferencesUtil.getInstance().getInt(StringDecoder.decode(new byte[]{}, new byte[]{}), -1);
            if (last == -1) {
                SharedPreferencesUtil.getInstance().setInt(StringDecoder.decode(new byte[]{}, new byte[]{}), dayCount);
                lastDay = dayCount;
            } else {
                lastDay = last;
            }
        }
        if (this.dayCount == null) {
            int dayCount1 = SharedPreferencesUtil.getInstance().getInt(StringDecoder.decode(new byte[]{}, new byte[]{}), -1);
            if (dayCount1 == -1) {
                SharedPreferencesUtil.getInstance().setInt(StringDecoder.decode(new byte[]{}, new byte[]{}), 1);
                dayCount1 = 1;
            }
            this.dayCount = dayCount1;
        }
        // Each time the day number passes the last recorded one, the counter rises by exactly one
        // however many days were skipped: lastDay 2 and day 5 give lastDay 5 and one more counted
        // day.
        if (dayCount > lastDay) {
            lastDay = dayCount;
            SharedPreferencesUtil.getInstance().setInt(StringDecoder.decode(new byte[]{}, new byte[]{}), dayCount);
            this.dayCount = ++this.dayCount;
            SharedPreferencesUtil.getInstance().setInt(StringDecoder.decode(new byte[]{}, new byte[]{}), this.dayCount);
        }
        return this.dayCount;
    }

    public boolean isFirstLaunchToday() {
        return firstLaunchToday;
    }

    public int getLaunchDays() {
        return launchDays;
    }

    /**
     * Counts how many times a higher index has been seen, starting at 1; returns 0 when
     * initStoredIndex refuses index.
     */
    public int getVisitCount(int index) {
        if(!initStoredIndex(index)) {
            return 0;
        }
        if (visitCount == null) {
            int visitCount = SharedPreferencesUtil.getInstance().getInt(StringDecoder.decode(new byte[]{}, new byte[]{}), -1);
            if (visitCount == -1) {
                SharedPreferencesUtil.getInstance().setInt(StringDecoder.decode(new byte[]{}, new byte[]{}), 1);
                visitCount = 1;
            }
            this.visitCount = visitCount;
        }
        // storedIndex 1 followed by index 3 gives storedIndex 3 and a count one higher; equal or
        // lower indexes leave both unchanged.
        if (index > storedIndex) {
            storedIndex = index;
            SharedPreferencesUtil.getInstance().setInt(StringDecoder.decode(new byte[]{}, new byte[]{}), index);
            this.visitCount = ++this.visitCount;
            SharedPreferencesUtil.getInstance().setInt(StringDecoder.decode(new byte[]{}, new byte[]{}), this.visitCount);
        }
        return this.visitCount;
    }

    /**
     * Returns the 1-based day number since first play, falling back to the application for a null
     * context, and sets firstLaunchMillis for getDayCount.
     */
    public int getDaysSinceFirstLaunch(Context context) {
        if (context == null) {
            context = UserAppHelper.getApplication();
        }
        if (context == null) {
            return 0;
        }

        long firstPlayTime = 0;
        if (AppType.C_GAME_APP.equals(UserAppHelper.getAppTypeName())) {
            ApplovinSdkManager manager = ApplovinSdkManager.getInstance(context);
            firstPlayTime = manager.getInt("user_firstPlayTime", 0);
            // Stored values are epoch seconds, and both branches convert them to milliseconds.
            firstPlayTime = firstPlayTime * 1000;
        } else {
            firstPlayTime = UserAppHelper.getInt2("user_firstPlayTime", 0);
            if (firstPlayTime == 0 && assetExists("oldVersion.txt")) {
                ApplovinSdkManager manager = ApplovinSdkManager.getInstance(context);
                firstPlayTime = manager.getInt("user_firstPlayTime", 0);
                UserAppHelper.setInt2("user_firstPlayTime", (int)firstPlayTime);
            }
            if (firstPlayTime == 0) {
                firstPlayTime = System.currentTimeMillis() / 1000;
                UserAppHelper.setInt2("user_firstPlayTime", (int)firstPlayTime);
            }
            firstPlayTime = firstPlayTime * 1000;
        }
        firstLaunchMillis = firstPlayTime;
        long curTime = System.currentTimeMillis();
        TimeZone timeZone = TimeZone.getTimeZone("Asia/Shanghai");
        // Only the game branch can reach this, when its store has no first-play time; that case
        // counts as day 1.
        if (firstPlayTime == 0) {
            String firstTs = CommonUtil.formatTime(curTime, "yyyy-MM-dd HH:mm:ss", timeZone);
            UserAppHelper.log2("COM-AppLuncherDay", String.format(Locale.ENGLISH, "首次运行，记录时间:%s", firstTs));
            return 1;
        }
        if (firstPlayTime > 0) {
            // The +1 turns a day difference into a 1-based day number.
            int dayCount = CommonUtil.getDaysBetween(firstPlayTime, curTime) + 1;
            String firstTs = CommonUtil.formatTime(firstPlayTime, "yyyy-MM-dd HH:mm:ss", timeZone);
            String curTs = CommonUtil.formatTime(curTime, "yyyy-MM-dd HH:mm:ss", timeZone);
            UserAppHelper.log2("COM-AppLuncherDay", String.format(Locale.ENGLISH, "获取启动日期，首次运行时间:%s, 当前时间:%s", firstTs, curTs));
            return dayCount;
        }
        // Reached only for a negative first-play value.
        return 0;
    }
}
