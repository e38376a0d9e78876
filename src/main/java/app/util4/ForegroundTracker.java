/*
 * Tracks whether the app is in the foreground by counting started activities through one
 * ActivityLifecycleCallbacks object, which the caller must register with the Application via
 * getLifecycleCallbacks before anything is tracked. When the count rises from zero it marks
 * foreground, ends background timing, then notifies AppStateNotifier, StatisticHelper and each
 * listener's onInit. When the count falls to zero it marks background, starts timing, and notifies
 * the same parties, with onRelease for listeners. It also keeps created activities newest first,
 * so getTopActivity gives the most recently created activity that is not yet destroyed.
 */
package app.util4;

import app.payment.config.LifecycleCallback;

import app.state.AppStateNotifier;

import app.statistic.StatisticHelper;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 用于监听应用的前后台状态切换
 */
public class ForegroundTracker {

    private static final String TAG = "COM-ActivityLifecycleCallbackUtils";

    /**
     * Created lazily on the first getInstance call; only the Context from that first call is kept,
     * and later calls ignore theirs.
     */
    private static ForegroundTracker instance;
    /**
     * 是否在后台
     */
    private boolean background;
    /**
     * Passed to StatisticHelper on every foreground and background switch.
     */
    private Context context;
    /**
     * A set, so a listener added twice is still notified only once per switch.
     */
    private Set<LifecycleCallback> listeners;
    /**
     * Index 0 holds the newest created activity that is still alive.
     */
    private List<Activity> activities;
    private Application.ActivityLifecycleCallbacks lifecycleCallbacks;
    /**
     * Number of activities between onActivityStarted and onActivityStopped; only the transitions
     * to and from zero change the foreground state.
     */
    private int startedCount;
    /**
     * Length of the last completed background stretch; it stays 0 until the first return from
     * background and keeps its value until the next one.
     */
    private static int backgroundDuration; // 后台时长(毫秒)
    /**
     * A value of 0 means no background stretch has begun yet, so the first foreground switch at
     * launch records no duration.
     */
    private long backgroundStartTime; // 进入后台的时间戳(毫秒)

    public static ForegroundTracker getInstance(Context context) {
        DevLogger.debug(TAG, "getInstance");
        if (instance == null) {
            instance = new ForegroundTracker(context);
        }
        return instance;
    }

    private ForegroundTracker(final Context context) {
        listeners = new HashSet<LifecycleCallback>();
        activities = new ArrayList<Activity>();
        backgroundStartTime = 0;
        // Starts as background, so isBackground is true until the first activity is started.
        this.background = true;
        this.context = context;
        // None of these callbacks run until this object is registered with the Application.
        lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                DevLogger.debug(TAG, activity.getClass().getName() + ", onActivityCreated");
                reportActivityEvent(activity, "act_onCreate");
                if (activities != null) {
                    // Inserting at the front keeps the list ordered newest first, which
                    // getTopActivity relies on.
                    activities.add(0, activity);
                }
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                DevLogger.debug(TAG, activity.getClass().getName() + ", onActivityDestroyed");
                if (activities != null) {
                    activities.remove(activity);
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
                DevLogger.debug(TAG, activity.getClass().getName() + ", onActivityPaused");
                reportActivityEvent(activity, "act_onPause");
            }

            @Override
            public void onActivityResumed(Activity activity) {
                DevLogger.debug(TAG, activity.getClass().getName() + ", onActivityResumed");
                reportActivityEvent(activity, "act_onResume");
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                DevLogger.debug(TAG, activity.getClass().getName() + ", onActivitySaveInstanceState");
            }

            @Override
            public void onActivityStarted(Activity activity) {
                DevLogger.debug(TAG, activity.getClass().getName() + ", onActivityStarted");
                // Example: with two started activities the count is 2; stopping one leaves 1 with
                // no switch, and the next start only raises it again.
                if (startedCount == 0) {
                    DevLogger.debug(TAG,">>>>>>>>>>>>>>>>>>>切到前台  lifecycle");
                    background = false;
                    // 结束后台时长累计计算
                    computeBackgroundDuration();
                    AppStateNotifier.getInstance().onForeground();
                    StatisticHelper.onAppForeground(context);
                    if (listeners != null && !listeners.isEmpty()) {
                        for (LifecycleCallback listener : listeners) {
                            if (listener != null) {
                                listener.onInit();
                            }
                        }
                    }
                }
                // The increment comes after the zero check, so the check sees the count from
                // before this activity.
                startedCount++;
            }

            @Override
            public void onActivityStopped(Activity activity) {
                DevLogger.debug(TAG, activity.getClass().getName() + ", onActivityStopped");
                // The decrement comes before the zero check, so the last stopped activity brings
                // the count to 0 and triggers the switch.
                startedCount--;
                if (startedCount == 0) {
                    DevLogger.debug(TAG,">>>>>>>>>>>>>>>>>>>切到后台  lifecycle");
                    background = true;
                    // 开始后台时长累计计算
                    beginBackgroundTiming();
                    AppStateNotifier.getInstance().onBackground();
                    StatisticHelper.onAppBackground(context);
                    if (listeners != null && !listeners.isEmpty()) {
                        for (LifecycleCallback listener : listeners) {
                            if (listener != null) {
                                listener.onRelease();
                            }
                        }
                    }
                }
            }
        };
    }

    /**
     * Recreates the set if it is null; a null listener can be stored but is skipped when
     * notifying.
     */
    public void addListener(LifecycleCallback listener) {
        if (listeners == null) {
            listeners = new HashSet<LifecycleCallback>();
        }
        listeners.add(listener);
    }

    /**
     * Returns null when no created activity remains.
     */
    public Activity getTopActivity() {
        if (activities != null && !activities.isEmpty()) {
            return activities.get(0);
        }
        return null;
    }

    public Application.ActivityLifecycleCallbacks getLifecycleCallbacks() {
        return lifecycleCallbacks;
    }

    private void reportActivityEvent(Activity activity, String jsEvent) {
    }

    public void removeListener(LifecycleCallback listener) {
        if (listeners != null && listener != null) {
            listeners.remove(listener);
        }
    }

    /**
     * 获取进入后台的时长
     *
     * @return 时长(毫秒)
     */
    public int getBackgroundDuration() {
        return backgroundDuration;
    }

    public boolean isBackground() {
        return this.background;
    }

    /**
     * Returns the live internal list, so changes made by a caller also change what getTopActivity
     * returns.
     */
    public List<Activity> getActivityList() {
        return this.activities;
    }

    /**
     * 记录进入后台的时间
     */
    private void beginBackgroundTiming() {
        DevLogger.debugDefault("开始后台时长累计计算");
        backgroundStartTime = SystemClock.elapsedRealtime();
    }

    /**
     * 计算后台时长
     */
    private void computeBackgroundDuration() {
        // Example: the app enters background at elapsedRealtime 10000 and returns at 15500, so the
        // stored duration is 5500 ms.
        if (backgroundStartTime > 0) {
            long backgroundEndTime = SystemClock.elapsedRealtime();
            long duration = backgroundEndTime - backgroundStartTime;
            DevLogger.debugDefault("结束后台时长累计计算后台时间：" + duration);
            // A negative difference is stored as 0 so the duration is never below zero.
            if (duration < 0) {
                backgroundDuration = 0;
            } else {
                backgroundDuration = (int) duration;
            }
        }
    }
}
